/*
 * Holds one list item as seven read-only strings. There are no setters or constructor, so every
 * field stays null unless something fills private fields by reflection, such as a JSON parser.
 */
package com.jalvara.cloud.bean;

/**
 * 个人曝光 (exposure/getsharelist 数组中的一项)
 */
public class GeRenBaoGuangBean {

    private String id;

    private String picurl;

    private String nickname;

    private String createtime;

    private String title;

    private String content;

    /**
     * 图片地址, 以#分隔
     */
    private String url;

    public String getId() {
        return id;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
