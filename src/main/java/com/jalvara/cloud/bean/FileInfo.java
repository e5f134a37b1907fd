/*
 * A cloud-drive entry, file or folder, filled in through setters and passed between screens as one
 * object. It carries two ids: id for rename, delete and move, and yunid for preview, download and
 * share. It also holds the parent folder id and a choose flag for selection.
 */
package com.jalvara.cloud.bean;

import java.io.Serializable;

/**
 * 云盘中的一个条目（文件夹或文件），由客户端从列表接口的数据组装，经Intent传递
 */
public class FileInfo implements Serializable {

    private boolean dir;

    /**
     * 条目id（重命名、删除、移动用）
     */
    private String id;

    private String name;

    private String state;

    private String uptime;

    /**
     * 显示用的大小（viewsize）
     */
    private String size;

    /**
     * 云端文件id（预览、下载、分享用）
     */
    private String yunid;

    /**
     * 所在目录id，"-1" 为根目录
     */
    private String pid;

    /**
     * Selection state lives on the entry itself, so every list holding this same instance sees the
     * same flag.
     */
    private boolean choose;

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getYunid() {
        return yunid;
    }

    public void setYunid(String yunid) {
        this.yunid = yunid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
