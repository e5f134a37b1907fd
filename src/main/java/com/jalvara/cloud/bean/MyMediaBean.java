/*
 * Holds a result string and a list of media entries, each only an id and a name, all read-only.
 * The item class is static, so items need no outer instance.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * 专家的媒体库 dataCenter/getDataListByExpert
 */
public class MyMediaBean {
    private String result;

    private List<MyMediaBeanItem> content;

    public String getResult() {
        return result;
    }

    public List<MyMediaBeanItem> getContent() {
        return content;
    }

    public static class MyMediaBeanItem {
        private String id;
        private String dataname;

        public String getId() {
            return id;
        }

        public String getDataname() {
            return dataname;
        }
    }
}
