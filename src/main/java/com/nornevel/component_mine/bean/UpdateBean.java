/*
 * Describes the newest version, and every field is a string, including the version code and the
 * force flag.
 */
package com.nornevel.component_mine.bean;

/**
 * 服务器上的最新版本
 */
public class UpdateBean {
    private String versionName;
    /**
     * This is a string, so comparing it with an installed numeric code needs parsing first.
     */
    private String versionCode;
    private String url;
    private String isforce;
    private String intro;

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    /**
     * "1"为强制更新
     */
    public String isIsforce() {
        return isforce;
    }

    public String getIntro() {
        return intro;
    }
}
