/*
 * Holds one row of an upload list, which is either a title row or a file row. isTitle() decides
 * the kind only by whether title is non-null, so setting a title on a file row turns it into a
 * title row. A file row carries either a running transfer (handler with current and total) or a
 * finished record marked by uploadSuccess, with time and size.
 */
package com.jalvara.cloud.bean;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 上传列表的一行：标题、正在上传的任务或已上传的记录（uploadSuccess）
 */
public class UploadListBean {

    private String name;

    private String absolutePath;

    private HttpHandler<File> handler;

    /**
     * 上传时选定的 fileURI
     */
    private String url;

    /**
     * Progress is current divided by total. While total is still 0, long division throws
     * ArithmeticException and floating division gives NaN or Infinity. For example, 50 of 200
     * gives 25 percent.
     */
    private long total;

    private long current;

    private String title;

    private boolean uploadSuccess;

    private String time;

    /**
     * A display string, unlike the numeric total and current.
     */
    private String size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置了标题的就是标题行
     */
    public boolean isTitle() {
        // Any non-null title, even an empty string, makes this a title row.
        return title != null;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
