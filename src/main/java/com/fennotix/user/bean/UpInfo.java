/*
 * Data of the update check: newest version code and name, package download URL and release notes,
 * all read through getters only.
 */
package com.fennotix.user.bean;

/**
 * 版本更新信息（检查更新接口的 data）
 */
public class UpInfo {
    /**
     * A primitive int, so a missing value reads 0, e.g. 0 > 5 is false and no update is offered.
     */
    private int versionCode;                                //最新版本号，大于已安装的版本号即有更新
    private String versionName;                             //最新版本名称
    private String url;                                     //安装包下载地址
    private String content;                                 //更新说明

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }
}
