/*
 * Holds a result string and a list of experts, each with id, nickname, picture URL, province and
 * industry.
 */
package com.jalvara.cloud.bean;

import java.util.List;

public class ExpertListBean {

    public String result;

    public List<Item> content;

    public class Item{

        public String id;

        public String nickname;

        public String picurl;

        public String province;

        public String industry;

    }

}
