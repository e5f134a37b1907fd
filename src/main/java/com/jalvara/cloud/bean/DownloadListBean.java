/*
 * One row of the download list, in one of three forms. A title row has title set. An active
 * download holds its HttpHandler and progress counts. A finished file is known only by its name.
 * Every field has a setter, so a row is filled piece by piece rather than at construction.
 */
package com.jalvara.cloud.bean;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 下载列表的一行：标题、正在下载的任务（name 为空）或已下载的文件（只有 name）
 */
public class DownloadListBean {

    /**
     * 服务器上的文件路径，也是下载管理中的key
     */
    private String url;

    /**
     * 本地保存路径
     */
    private String dirPath;

    /**
     * Handle of the running transfer. Title rows and finished rows leave it null.
     */
    private HttpHandler<File> httpHandler;

    private long total;

    private long current;

    private String title;

    private String name;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public HttpHandler<File> getHttpHandler() {
        return httpHandler;
    }

    public void setHttpHandler(HttpHandler<File> httpHandler) {
        this.httpHandler = httpHandler;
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
        // Any non-null title, even an empty one, marks the row as a title row.
        return title != null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
