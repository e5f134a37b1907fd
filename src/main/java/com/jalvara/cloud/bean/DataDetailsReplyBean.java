/*
 * Response holder for a data item's comments: a result code plus a list of Content entries, each
 * read only through getters.
 */
package com.jalvara.cloud.bean;

import java.util.List;

/**
 * dataReply/dataReplys 的返回: 资料的评论
 */
public class DataDetailsReplyBean {

    private String result;

    /**
     * This field is never assigned in this class, so it stays null unless the parser fills it.
     * Check it before iterating.
     */
    private List<Content> content;

    public String getResult() {
        return result;
    }

    public List<Content> getContent() {
        return content;
    }

    /**
     * 一条评论: 评论人昵称, 头像路径, 时间, 内容
     */
    public class Content {

        private String nickname;

        private String picurl;

        private String createtime;

        private String content;

        public String getNickname() {
            return nickname;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getContent() {
            return content;
        }
    }
}
