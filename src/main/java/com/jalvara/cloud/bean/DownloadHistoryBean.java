package com.jalvara.cloud.bean;

import java.util.List;

/**
 * Wraps a String result with the download records; content stays null until set, so check it
 * before looping.
 */
public class DownloadHistoryBean {
    private String result;

    private List<DownloadHistoryBeanItem> content;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<DownloadHistoryBeanItem> getContent() {
        return content;
    }

    public void setContent(List<DownloadHistoryBeanItem> content) {
        this.content = content;
    }

    /**
     * One download record. downloaddate is a String, so sorting by it gives text order, not time
     * order, unless it is parsed first.
     */
    public class DownloadHistoryBeanItem{



        private String downloaddate;

        private String dataname;

        private String dataid;

        public String getDownloaddate() {
            return downloaddate;
        }

        public void setDownloaddate(String downloaddate) {
            this.downloaddate = downloaddate;
        }

        public String getDataname() {
            return dataname;
        }

        public void setDataname(String dataname) {
            this.dataname = dataname;
        }

        public String getDataid() {
            return dataid;
        }

        public void setDataid(String dataid) {
            this.dataid = dataid;
        }
    }
}
