/*
 * Wraps a result string and a list of data entries. Each entry describes one item through its
 * path, classification, description, uploader, type, date, suffix, size, price and name, plus two
 * int flags for read-only and payment. The flags use the values 1 and 2, so an unset flag keeps
 * the int default 0, which matches none of the constants.
 */
package com.jalvara.cloud.bean;

import java.util.List;

public class DataDetailsBean {
    private String result;

    private List<DataDetailsBeanItem> content;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<DataDetailsBeanItem> getContent() {
        return content;
    }

    public void setContent(List<DataDetailsBeanItem> content) {
        this.content = content;
    }

    /**
     * A non-static inner class, so each item is tied to an enclosing DataDetailsBean instance. To
     * create one directly you must write outer.new DataDetailsBeanItem().
     */
    public class DataDetailsBeanItem{

        /**
         * READ_ONLY and NEED_MONEY both equal 2, and the two NOT_ constants both equal 1. Compare
         * isreadonly only with the read-only pair and needmoney only with the money pair, because
         * numeric equality across the pairs means nothing.
         */
        public static final int READ_ONLY = 2;
        public static final int NOT_READ_ONLY = 1;
        public static final int NEED_MONEY= 2;
        public static final int NOT_NEED_MONEY = 1;


        private String id;

        private String datapath;

        private String dataclassification;

        private String datadescribe;

        private String uploadusername;

        private String datatype;

        private String uploaddate;

        private String datasuffix;

        /**
         * 2 marks the item as read-only and 1 marks it as not read-only. If never set it stays 0,
         * which equals neither constant.
         */
        private int  isreadonly;

        /**
         * Uses the same 1/2 scheme as isreadonly: 2 means payment is needed and 1 means it is not.
         */
        private int  needmoney;

        /**
         * size and price stay strings, so any arithmetic or comparison needs parsing by the
         * caller.
         */
        private String size;

        private String price;

        private String dataname;

        public int getIsreadonly() {
            return isreadonly;
        }

        public void setIsreadonly(int isreadonly) {
            this.isreadonly = isreadonly;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDatapath() {
            return datapath;
        }

        public void setDatapath(String datapath) {
            this.datapath = datapath;
        }

        public String getDataclassification() {
            return dataclassification;
        }

        public void setDataclassification(String dataclassification) {
            this.dataclassification = dataclassification;
        }

        public String getDatadescribe() {
            return datadescribe;
        }

        public void setDatadescribe(String datadescribe) {
            this.datadescribe = datadescribe;
        }

        public String getUploadusername() {
            return uploadusername;
        }

        public void setUploadusername(String uploadusername) {
            this.uploadusername = uploadusername;
        }

        public String getDatatype() {
            return datatype;
        }

        public void setDatatype(String datatype) {
            this.datatype = datatype;
        }

        public String getUploaddate() {
            return uploaddate;
        }

        public void setUploaddate(String uploaddate) {
            this.uploaddate = uploaddate;
        }

        public int getNeedmoney() {
            return needmoney;
        }

        public void setNeedmoney(int needmoney) {
            this.needmoney = needmoney;
        }

        public String getDatasuffix() {
            return datasuffix;
        }

        public void setDatasuffix(String datasuffix) {
            this.datasuffix = datasuffix;
        }

        public String getSize() {
            return size;
        }

        public String getDataname() {
            return dataname;
        }

        public void setDataname(String dataname) {
            this.dataname = dataname;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
