/*
 * Response holder for the collection list: a result code and items. Each item records what kind of
 * thing was collected, its id and the text saved with it.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * getCollectList 的返回
 */
public class CollectBean {

    private String result;

    private List<CollectBeanItem> content;

    public String getResult() {
        return result;
    }

    public List<CollectBeanItem> getContent() {
        return content;
    }

    public static class CollectBeanItem {
        private String id;
        /**
         * 2 问题 3 资料
         */
        private String collectiontype;
        /**
         * What this id refers to depends on collectiontype, so read the two fields together.
         */
        private String collectionid;
        /**
         * 收藏时保存的文字（问题内容或资料名）
         */
        private String content;

        public String getId() {
            return id;
        }

        public String getCollectiontype() {
            return collectiontype;
        }

        public String getCollectionid() {
            return collectionid;
        }

        public String getContent() {
            return content;
        }
    }
}
