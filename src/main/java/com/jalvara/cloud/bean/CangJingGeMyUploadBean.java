/*
 * Response holder for the uploaded-data list: a result code plus a list of items. Each item holds
 * an id, name, price, keyword, description and type id, all kept as strings.
 */
package com.jalvara.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * dataCenter/userDataList 的返回: 我上传的资料
 */
public class CangJingGeMyUploadBean {

    private String result;

    private List<Item> content;

    public String getResult() {
        return result;
    }

    public List<Item> getContent() {
        return content;
    }

    /**
     * 一条上传的资料; 编辑时放在 Intent 里 ("uploadFileInfo"), 所以可序列化
     */
    public static class Item implements Serializable {

        private String id;

        private String dataname;

        /**
         * Price is a string, not a number, so any arithmetic or numeric formatting must parse it
         * first.
         */
        private String price;

        private String keyword;

        private String datadescribe;

        private String datatypeid;

        public String getId() {
            return id;
        }

        public String getDataname() {
            return dataname;
        }

        public String getPrice() {
            return price;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getDatadescribe() {
            return datadescribe;
        }

        public String getDatatypeid() {
            return datatypeid;
        }
    }
}
