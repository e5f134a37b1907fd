/*
 * Holds the fields of a QR code payload: app name, system, version, access type, group id, creator
 * id and creation time, all as strings.
 */
package com.jalvara.cloud.bean;

public class QRCodeBean {

    /**
     * Access type value used for adding a user to a group.
     */
    public final static String ADD_GROUD  = "addGroupUser";

    public String appName;

    public String appSystem;

    public String appVersion;

    public String accessType;

    public String  groupId;

    public String  createUserid;

    public String  createTime;

}
