/*
 * Holds a result string and a list of items, each an id and a name, all read-only.
 * NewUpdateBeanItem is an inner (non-static) class, so each item is tied to an enclosing instance.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * dataCenter/allDataList 的返回: result 和资料列表
 */
public class NewUpdateBean {

    private String result;

    private List<NewUpdateBeanItem> content;

    public String getResult() {
        return result;
    }

    public List<NewUpdateBeanItem> getContent() {
        return content;
    }

    /**
     * 一条资料, id 作为 "dataid" 传给资料详情
     */
    public class NewUpdateBeanItem {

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
