/*
 * Serializable holder for one activity advert as the server describes it: id, logo, remark, time
 * text, title, type, link, creation time, jump flag, order number, strategy type and user type,
 * each with a plain getter and setter. ExBannerData.copy turns one into a banner entry, reading
 * the logo, URL, title, remark, type, order number, user type and jump flag; the id, time text,
 * creation time and strateType are not read there. No setter checks its input, so string fields
 * stay null until set.
 */
package com.dz.adviser.main.mainpage.vo;

import java.io.Serializable;

public class ActiveAdData implements Serializable {

    private int activityId;
    private String activityLogo;
    private String activityRemark;
    private String activityTime;
    private String activityTitle;
    /**
     * Kept as an int here; ExBannerData.copy stores its decimal text in the banner's type field.
     */
    private int activityType;
    private String activityUrl;
    /**
     * Held as a long, unlike activityTime, which is kept as text.
     */
    private long createTime;
    private String jumpFlag;
    /**
     * Copied into ExBannerData.orderNo, where it also becomes part of the banner's cached picture
     * file name.
     */
    private long orderNo;
    private int strateType;
    private int userType;

    public int getActivityId() {
        return activityId;
    }

    public String getActivityLogo() {
        return activityLogo;
    }

    public String getActivityRemark() {
        return activityRemark;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public int getActivityType() {
        return activityType;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getJumpFlag() {
        return jumpFlag;
    }

    public long getOrderNo() {
        return orderNo;
    }

    public int getStrateType() {
        return strateType;
    }

    public int getUserType() {
        return userType;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void setActivityLogo(String activityLogo) {
        this.activityLogo = activityLogo;
    }

    public void setActivityRemark(String activityRemark) {
        this.activityRemark = activityRemark;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setJumpFlag(String jumpFlag) {
        this.jumpFlag = jumpFlag;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public void setStrateType(int strateType) {
        this.strateType = strateType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Builds a one-line bracketed dump with shortened keys such as actId and actLogo; null strings
     * print as null, and strateType comes last under the label stateType, after userType.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[actId=").append(activityId);
        sb.append(", actLogo=").append(activityLogo);
        sb.append(", actRemark=").append(activityRemark);
        sb.append(", actTime=").append(activityTime);
        sb.append(", actTitle=").append(activityTitle);
        sb.append(", actType=").append(activityType);
        sb.append(", actUrl=").append(activityUrl);
        sb.append(", createTime=").append(createTime);
        sb.append(", jumpFlag=").append(jumpFlag);
        sb.append(", orderNo=").append(orderNo);
        sb.append(", userType=").append(userType);
        sb.append(", stateType=").append(strateType);
        sb.append("]");
        return sb.toString();
    }
}
