/*
 * Wraps a result string and a list of service entries, each holding only an id and a servitems
 * text.
 */
package com.jalvara.cloud.bean;

import java.util.List;

public class DingZhiFuWuBean {
    private String result;

    private List<DingZhiFuWuItem> content;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<DingZhiFuWuItem> getContent() {
        return content;
    }

    public void setContent(List<DingZhiFuWuItem> content) {
        this.content = content;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing DingZhiFuWuBean. It holds
     * only these two strings.
     */
    public class DingZhiFuWuItem{



        private String id;

        private String servitems;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getServitems() {
            return servitems;
        }

        public void setServitems(String servitems) {
            this.servitems = servitems;
        }
    }

}
