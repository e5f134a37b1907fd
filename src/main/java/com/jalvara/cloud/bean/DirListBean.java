/*
 * Flat list of folders; each DirInfo points to its parent through pid. The tree is rebuilt by
 * following those links down from the entries whose pid is "-1".
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * getDirs 的返回：用户的所有文件夹，目录树由客户端按 pid 组装
 */
public class DirListBean {

    private String result;

    private List<DirInfo> content;

    public String getResult() {
        return result;
    }

    public List<DirInfo> getContent() {
        return content;
    }

    public static class DirInfo {
        private String id;
        /**
         * 父目录id，"-1" 为根目录
         */
        private String pid;
        private String name;
        private String uptime;

        public String getId() {
            return id;
        }

        public String getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }

        public String getUptime() {
            return uptime;
        }
    }
}
