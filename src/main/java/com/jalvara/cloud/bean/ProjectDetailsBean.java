/*
 * Holds a service-detail response: a result string and a list of Item entries. Each Item describes
 * one service through case, info, charge, items and restriction texts, all kept as strings with
 * plain getters and setters.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * 定制服务详情 customizedServ/findServDetailById
 */
public class ProjectDetailsBean {
    private String result;

    /**
     * Stays null until setContent is called. Callers read the service entries from this list.
     */
    private List<Item> content;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<Item> getContent() {
        return content;
    }

    public void setContent(List<Item> content) {
        this.content = content;
    }

    /**
     * 一项服务
     */
    public class Item{
        /**
         * Every Item field is free text. servcharge in particular is not parsed as a number here.
         */
        private String servcase;



        private String servinfo;


        private String servcharge;

        private String servitems;

        private String servforbid;

        public String getServcase() {
            return servcase;
        }

        public void setServcase(String servcase) {
            this.servcase = servcase;
        }

        public String getServinfo() {
            return servinfo;
        }

        public void setServinfo(String servinfo) {
            this.servinfo = servinfo;
        }

        public String getServcharge() {
            return servcharge;
        }

        public void setServcharge(String servcharge) {
            this.servcharge = servcharge;
        }

        public String getServitems() {
            return servitems;
        }

        public void setServitems(String servitems) {
            this.servitems = servitems;
        }

        public String getServforbid() {
            return servforbid;
        }

        public void setServforbid(String servforbid) {
            this.servforbid = servforbid;
        }
    }

}
