/*
 * Holds a list of shared files: a result string and items giving the file ids, sharer, name,
 * suffix, size and nickname. Every field is a read-only string.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * getGroupShare 的返回：群共享的文件
 */
public class GroupShareBean {

    private String result;

    private List<Item> content;

    public String getResult() {
        return result;
    }

    public List<Item> getContent() {
        return content;
    }

    public static class Item {
        private String id;
        /**
         * A separate value from id; keep the two apart when passing a file on.
         */
        private String yunFileID;
        /**
         * 分享人id
         */
        private String userID;
        private String fileName;
        /**
         * 带点的后缀，如 ".pdf"
         */
        private String suffix;
        /**
         * Kept as text, so any arithmetic on it needs parsing first.
         */
        private String size;
        private String nickname;

        public String getId() {
            return id;
        }

        public String getYunFileID() {
            return yunFileID;
        }

        public String getUserID() {
            return userID;
        }

        public String getFileName() {
            return fileName;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getSize() {
            return size;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
