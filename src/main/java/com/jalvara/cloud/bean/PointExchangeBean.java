/*
 * Holds one exchange item as three read-only strings. money and points are text, so parse them
 * before comparing, e.g. when checking that a balance covers points.
 */
package com.jalvara.cloud.bean;

/**
 * 积分兑换物品 exchange/appList
 */
public class PointExchangeBean {
    private String id;
    private String money;    //兑换得到的金币
    private String points;   //需要的积分

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getPoints() {
        return points;
    }
}
