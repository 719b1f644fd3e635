/*
 * Mutable holder for one version-check result: note, latest version, download url, package size,
 * md5, a check code and message, and whether the check was manual.
 */
package com.dz.adviser.common.vo;

/**
 * 版本信息对象
 */
public class UpdateInfo {

    /**
     * 是否手动检测
     */
    public boolean isManualCheck = false;
    //无新版本
    public static final int NO_NEW_VERSION = 0;
    //无需升级新版本
    public static final int HAS_NEW_VERSION_UNNECESSARY = 1;
    //建议升级新版本
    public static final int HAS_NEW_VERSION_SUGGEST = 2;
    //强制升级新版本
    public static final int HAS_NEW_VERSION_MUST = 3;
    // 更新日志
    private String note = "";
    // 最新版本
    private String lastVer = "";
    // 下载路径
    private String url = "";
    //更新包尺寸
    private String size = "";

    /**
     * Starts at -1, which equals none of the status constants 0 to 3, so an instance whose code
     * was never set does not match any of them.
     */
    private int checkCode = -1;

    private String checkMsg = "";

    /**
     * Like the other strings it starts as "", so each getter returns an empty string rather than
     * null until its setter runs.
     */
    private String md5 = "";

    public int getCheckCode() {
        return checkCode;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public String getLastVer() {
        return lastVer;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getNote() {
        return note;
    }

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public void setCheckCode(int checkCode) {
        this.checkCode = checkCode;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public void setLastVer(String lastVer) {
        this.lastVer = lastVer;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
