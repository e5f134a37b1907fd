package com.jalvara.cloud.bean;

import java.util.List;

/**
 * Wraps a String result and a list of Items; content stays null until set, so check it before
 * looping.
 */
public class ProjectDetailsBean {
    private String result;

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
     * One service entry. servcharge is a String, so any charge must be parsed before arithmetic,
     * and any field may be null when unset.
     */
    public class Item{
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
