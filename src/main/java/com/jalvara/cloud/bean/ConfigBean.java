package com.jalvara.cloud.bean;

public class ConfigBean {

    /**
     * These are String flags set beside a String field; compare with equals, since == on Strings
     * checks identity, not content.
     */
    public static final String MUST_UPDATE = "1";
    public static final String NOT_MUST_UPDATE = "0";
    private String androidAppUpdate;

    private String androidVersionDesc;

    /**
     * The three path fields are stored exactly as given, with no joining or checks.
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
     * English counterpart of androidVersionDesc; each is a separate String, and neither falls back
     * to the other when empty or null.
     */
    private String androidVersionDescEN;

    public String getAndroidVersionDescEN() {
        return androidVersionDescEN;
    }

    public void setAndroidVersionDescEN(String androidVersionDescEN) {
        this.androidVersionDescEN = androidVersionDescEN;
    }
}
