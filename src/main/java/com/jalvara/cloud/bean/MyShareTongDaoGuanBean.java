/*
 * Extends MyShareBean with two read-only strings, sharetype and contentid, so one list typed as
 * MyShareBean can hold both kinds.
 */
package com.jalvara.cloud.bean;

/**
 * 同道馆朋友圈分享，比话题分享多了分享类型和内容id
 */
public class MyShareTongDaoGuanBean extends MyShareBean {

    /**
     * 4 资料分享
     */
    private String sharetype;

    private String contentid;

    public String getSharetype() {
        return sharetype;
    }

    public String getContentid() {
        return contentid;
    }
}
