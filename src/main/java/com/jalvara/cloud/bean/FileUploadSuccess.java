/*
 * Record of one finished upload kept locally: an int id plus the file name, a formatted time
 * string and a formatted size string, each with a getter and a setter.
 */
package com.jalvara.cloud.bean;

/**
 * 上传成功的记录，用 DbUtils 保存在本地数据库
 */
public class FileUploadSuccess {

    private int id;

    private String fileName;

    /**
     * yyyy-MM-dd HH:mm:ss，删除记录时按它查询
     */
    private String time;

    /**
     * 格式化后的大小
     */
    private String size;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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
