/*
 * Holds one listing as two separate lists, folders in DirList and files in FileList, whose entries
 * are read-only strings. Both nested classes are static, so entries need no outer instance. Either
 * list stays null unless filled, so check each one before iterating.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * getFileList 返回的 content：当前目录下的文件夹和文件
 */
public class YunPanBean {

    private List<DirList> dirList;

    private List<FileList> fileList;

    public List<DirList> getDirList() {
        return dirList;
    }

    public List<FileList> getFileList() {
        return fileList;
    }

    /**
     * 文件夹
     */
    public static class DirList {
        private String id;
        private String name;
        /**
         * A string code; compare it with equals, not as a number.
         */
        private String state;
        private String uptime;
        private String pid;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getState() {
            return state;
        }

        public String getUptime() {
            return uptime;
        }

        public String getPid() {
            return pid;
        }
    }

    /**
     * 文件
     */
    public static class FileList {
        private String id;
        private String filename;
        private String state;
        private String uptime;
        /**
         * Kept as text, so any total needs parsing first.
         */
        private String viewsize;
        /**
         * Separate from id; keep the two apart when passing a file on.
         */
        private String yunid;
        /**
         * Matches a folder id only by value; nothing here checks that the folder exists.
         */
        private String dirid;

        public String getId() {
            return id;
        }

        public String getFilename() {
            return filename;
        }

        public String getState() {
            return state;
        }

        public String getUptime() {
            return uptime;
        }

        public String getViewsize() {
            return viewsize;
        }

        public String getYunid() {
            return yunid;
        }

        public String getDirid() {
            return dirid;
        }
    }
}
