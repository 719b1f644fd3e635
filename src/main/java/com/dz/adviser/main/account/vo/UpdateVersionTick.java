/*
 * Holds one version record as plain strings, filled through its setters and read through its
 * getters. It is Serializable so that a whole record can travel as one intent extra:
 * VersionUpgradeActivity.start puts it under "version_data" and the upgrade screen reads it back
 * with getSerializableExtra. On that screen only two values are used: verInfo is shown as the
 * dialog text, and verFileUrl is sent in the download broadcast. No field is parsed or checked
 * here, so numbers, flags and times stay in whatever text form they were given, and any field left
 * unset is null.
 */
package com.dz.adviser.main.account.vo;

import java.io.Serializable;

public class UpdateVersionTick implements Serializable {
    private String childProductId;

    private String createId;

    private String createTime;
    /**
     * Kept as text like every other field, so any numeric comparison must parse it first.
     */
    private String forceUpgradeVerNumber;
    /**
     * A flag kept as a String, not a boolean; callers must compare the text themselves.
     */
    private String isNewVer;
    private String notice;
    public String orgCode;
    /**
     * Sent as the "intent.url" extra of the "action.download" broadcast when the user taps
     * download on the upgrade screen.
     */
    private String verFileUrl;
    private String verId;
    /**
     * Shown as the body text of the upgrade dialog.
     */
    private String verInfo;
    private String verUploadTime;
    private String versionNumber;

    /**
     * The public no-argument constructor leaves every field null until a setter fills it.
     */
    public UpdateVersionTick() {
    }

    public String getChildProductId() {
        return childProductId;
    }

    public String getCreateId() {
        return createId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getForceUpgradeVerNumber() {
        return forceUpgradeVerNumber;
    }

    public String getIsNewVer() {
        return isNewVer;
    }

    public String getNotice() {
        return notice;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getVerFileUrl() {
        return verFileUrl;
    }

    public String getVerId() {
        return verId;
    }

    public String getVerInfo() {
        return verInfo;
    }

    public String getVerUploadTime() {
        return verUploadTime;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setChildProductId(String childProductId) {
        this.childProductId = childProductId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setForceUpgradeVerNumber(String forceUpgradeVerNumber) {
        this.forceUpgradeVerNumber = forceUpgradeVerNumber;
    }

    public void setIsNewVer(String isNewVer) {
        this.isNewVer = isNewVer;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setVerFileUrl(String verFileUrl) {
        this.verFileUrl = verFileUrl;
    }

    public void setVerId(String verId) {
        this.verId = verId;
    }

    public void setVerInfo(String verInfo) {
        this.verInfo = verInfo;
    }

    public void setVerUploadTime(String verUploadTime) {
        this.verUploadTime = verUploadTime;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }
}
