package com.jalvara.cloud.bean;

/**
 * Every field, including createTime, is a plain String with no parsing.
 */
public class QRCodeBean {

    public final static String ADD_GROUD  = "addGroupUser";

    public String appName;

    public String appSystem;

    public String appVersion;

    public String accessType;

    public String  groupId;

    public String  createUserid;

    public String  createTime;

}
