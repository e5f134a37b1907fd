/*
 * Holds one news entry that can be set field by field, so other content can be converted into it.
 * id and createtime can be set but have no getter here. summary and headline have only getters.
 */
package com.jalvara.cloud.bean;

/**
 * 一条新闻 (news/windlist), 半月谈也转成它显示
 */
public class NewsItem {

    private String id;

    private String title;

    private String pictitle;

    private String createtime;

    private String url;

    private String summary;

    /**
     * "2" 为头条
     */
    private String headline;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPictitle() {
        return pictitle;
    }

    public void setPictitle(String pictitle) {
        this.pictitle = pictitle;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSummary() {
        return summary;
    }

    public String getHeadline() {
        return headline;
    }
}
