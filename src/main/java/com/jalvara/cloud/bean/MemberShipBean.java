/*
 * Holds a result string and a list of member records. goldcount and points are strings, so callers
 * parse them before doing arithmetic.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * 会员信息 user/getDetailUserInfo
 */
public class MemberShipBean {
    private String result;

    private List<MemberShipBeanItem> content;

    public String getResult() {
        return result;
    }

    public List<MemberShipBeanItem> getContent() {
        return content;
    }

    public static class MemberShipBeanItem {
        private String nickname;
        private String goldcount;    //储值
        private String companyname;
        private String companyinfo;
        /**
         * Returned exactly as stored; no base address is added in this class.
         */
        private String picurl;       //相对路径
        private String points;       //积分

        public String getNickname() {
            return nickname;
        }

        /**
         * The only setter in the item; every other field keeps the value it was filled with.
         */
        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getGoldcount() {
            return goldcount;
        }

        public String getCompanyname() {
            return companyname;
        }

        public String getCompanyinfo() {
            return companyinfo;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getPoints() {
            return points;
        }
    }
}
