/*
 * Holds one list entry as six read-only strings. A subclass adds two fields, so the fields here
 * are shared by both types.
 */
package com.jalvara.cloud.bean;

/**
 * 我的分享（话题）列表中的一项
 */
public class MyShareBean {

    private String id;
    private String title;
    private String createtime;
    private String content;
    /**
     * A string, so compare or add counts only after parsing.
     */
    private String replycount;
    /**
     * 头像的相对路径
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
