/*
 * Records the read state of one system message, keyed by a local int id and the message's own id.
 */
package com.jalvara.cloud.bean;

public class SystemMessageRecord {

    private int id;

    /**
     * 系统消息id
     */
    private String systemMessageId;

    /**
     * 0 未读 1 已读 2 删除
     */
    private String state;


    /**
     * state holds one of these three string codes. Compare with equals, since state is a String
     * and could hold other text.
     */
    public static final String NOT_READ = "0";
    public static final String ALREADY_READ = "1";
    public static final String DELETE = "2";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSystemMessageId() {
        return systemMessageId;
    }

    public void setSystemMessageId(String systemMessageId) {
        this.systemMessageId = systemMessageId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
