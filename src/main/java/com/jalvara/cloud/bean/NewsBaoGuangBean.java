/*
 * Holds four read-only strings for one list item. There are no setters or constructor, so the
 * fields stay null unless filled by reflection.
 */
package com.jalvara.cloud.bean;

/**
 * 新闻曝光 (bgt/bgtlist 数组中的一项): 图片, 标题, 摘要, 页面地址
 */
public class NewsBaoGuangBean {

    private String title;

    private String pictitle;

    private String summary;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getPictitle() {
        return pictitle;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrl() {
        return url;
    }
}
