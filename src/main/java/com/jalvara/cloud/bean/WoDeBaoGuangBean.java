/*
 * Holds one list item as six read-only strings. There are no setters, so the values stay null
 * unless filled by reflection.
 */
package com.jalvara.cloud.bean;

/**
 * 我的曝光 (exposure/getmysharelist 数组中的一项)
 */
public class WoDeBaoGuangBean {

    private String id;

    private String title;

    private String createtime;

    private String content;

    /**
     * 评论数, String 才能直接 setText
     */
    private String replycount;

    /**
     * Returned exactly as stored; no base address is added here.
     */
    private String picurl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getContent() {
        return content;
    }

    public String getReplycount() {
        return replycount;
    }

    public String getPicurl() {
        return picurl;
    }
}
