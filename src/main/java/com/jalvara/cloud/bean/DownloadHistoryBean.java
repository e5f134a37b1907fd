/*
 * Wraps a download history response: a result string plus a list of records, each giving the
 * download date, the data name and the data id as strings.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * getDownloadListByUserId 的返回：我的下载记录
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
     * A non-static inner class, so each record is bound to an enclosing DownloadHistoryBean
     * instance.
     */
    public class DownloadHistoryBeanItem{



        /**
         * The date is kept as the text it was set to. Any sorting or formatting is left to
         * callers.
         */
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
