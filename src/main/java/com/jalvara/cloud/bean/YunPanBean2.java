/*
 * Holds a result string and a flat list of files. YunPan has the same fields as
 * YunPanBean.FileList except state, so code shared between the two can't rely on state.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * getFileListByType 的返回：某一类型的所有文件
 */
public class YunPanBean2 {

    private String result;

    private List<YunPan> content;

    public String getResult() {
        return result;
    }

    public List<YunPan> getContent() {
        return content;
    }

    /**
     * Static and read-only. It is a separate type from FileList, so converting between the two
     * means copying fields one by one.
     */
    public static class YunPan {
        private String id;
        private String filename;
        private String uptime;
        private String viewsize;
        private String yunid;
        private String dirid;

        public String getId() {
            return id;
        }

        public String getFilename() {
            return filename;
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
