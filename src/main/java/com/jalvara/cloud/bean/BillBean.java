/*
 * Holds one bill record as strings: summary, date, operation type, order id, pay type and gold
 * amount. Each field has a getter and setter that pass the value through with no checks or
 * conversion.
 */
package com.jalvara.cloud.bean;

/**
 * 账单 bill/get
 */
public class BillBean {



    /**
     * Every field is a String, so dates and amounts stay unparsed here and callers must convert
     * them.
     */
    private String backup;
    private String operatedate;
    private String operatetype;
    private String orderid;
    private String paytype;




    /**
     * The gold amount is held as text. setVirtualgold stores whatever it is given, including null
     * or non-numeric values.
     */
    private String  virtualgold;

    /**
     * 消费摘要
     */
    public String getBackup() {
        return backup;
    }

    public void setBackup(String backup) {
        this.backup = backup;
    }

    /**
     * 消费日期
     */
    public String getOperatedate() {
        return operatedate;
    }

    public void setOperatedate(String operatedate) {
        this.operatedate = operatedate;
    }

    /**
     * 金币
     */
    public String getVirtualgold() {
        return virtualgold;
    }

    public void setVirtualgold(String virtualgold) {
        this.virtualgold = virtualgold;
    }

    /**
     * 消费类型
     */
    public String getOperatetype() {
        return operatetype;
    }

    public void setOperatetype(String operatetype) {
        this.operatetype = operatetype;
    }
    /**
     * 支付类型
     */
    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }


    /***订单号*/
    public String getOrderid() {
        return orderid;
    }
    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

}
