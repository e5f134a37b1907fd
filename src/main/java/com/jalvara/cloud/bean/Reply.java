/*
 * Stores one reply as strings: content, picture URL, message type, user type, voice length,
 * creation date and send state. Plain getters and setters pass each value through, and the class
 * constants give the message type codes.
 */
package com.jalvara.cloud.bean;

/**
 * One reply message. Which of content, picurl and voicelong carries data depends on messageType.
 */
public class Reply {

    /**
     * 图片地址
     */
    private String picurl;

    /**
     * 回复content
     */

    private String content;

    /**
     * 1 文字 2 图片  3 语音
     */
    private String messageType;

    /**
     * No constants are defined for user_type. It is stored and returned unchanged.
     */
    private String user_type;

    /**
     * messageType为3时候有效
     * 代表语音时长
     */
    private String voicelong;

    /**
     * time
     */

    private String create_date;

    /**
     * 消息发送状态
     */

    private String state;


    /**
     * Values for messageType
     */
    public static final String TEXT = "1";
    /**
     * Both messageType and these constants are Strings, so compare them with equals. For example,
     * a messageType of "2" matches IMAGE.
     */
    public static final String IMAGE = "2";
    public static final String VOICE = "3";

    /**
     * The send state is a free string, and this class defines no constants for its values.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVoicelong() {
        return voicelong;
    }

    public void setVoicelong(String voicelong) {
        this.voicelong = voicelong;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }



    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

}
