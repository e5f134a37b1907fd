/*
 * Holds app configuration values as strings: an update flag, version descriptions in two
 * languages, the latest version and three data path entries. The getters and setters pass values
 * through unchanged.
 */
package com.jalvara.cloud.bean;

public class ConfigBean {

    /**
     * These string constants are named for the required and optional update cases.
     * androidAppUpdate is a String, so compare it with equals, not ==.
     */
    public static final String MUST_UPDATE = "1";
    public static final String NOT_MUST_UPDATE = "0";
    /**
     * Stored as text, so a value other than the two constants is kept as it is.
     */
    private String androidAppUpdate;

    private String androidVersionDesc;

    /**
     * The three path fields are plain strings, and no formatting or checks are applied to them.
     */
    private String imdatapath;

    private String userdatapath;

    private String clouddatapath;

    private String androidCorpAPPCurrentVersion;//安卓最新版本



    public String getAndroidAppUpdate() {
        return androidAppUpdate;
    }

    public void setAndroidAppUpdate(String androidAppUpdate) {
        this.androidAppUpdate = androidAppUpdate;
    }

    public String getAndroidVersionDesc() {
        return androidVersionDesc;
    }

    public void setAndroidVersionDesc(String androidVersionDesc) {
        this.androidVersionDesc = androidVersionDesc;
    }

    public String getImdatapath() {
        return imdatapath;
    }

    public void setImdatapath(String imdatapath) {
        this.imdatapath = imdatapath;
    }

    public String getUserdatapath() {
        return userdatapath;
    }

    public void setUserdatapath(String userdatapath) {
        this.userdatapath = userdatapath;
    }

    public String getClouddatapath() {
        return clouddatapath;
    }

    public void setClouddatapath(String clouddatapath) {
        this.clouddatapath = clouddatapath;
    }

    public String getAndroidCorpAPPCurrentVersion() {
        return androidCorpAPPCurrentVersion;
    }

    public void setAndroidCorpAPPCurrentVersion(String androidCorpAPPCurrentVersion) {
        this.androidCorpAPPCurrentVersion = androidCorpAPPCurrentVersion;
    }

    /**
     * English counterpart of androidVersionDesc
     */
    private String androidVersionDescEN;

    public String getAndroidVersionDescEN() {
        return androidVersionDescEN;
    }

    public void setAndroidVersionDescEN(String androidVersionDescEN) {
        this.androidVersionDescEN = androidVersionDescEN;
    }
}
