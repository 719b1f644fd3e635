/*
 * Plain holder for one banner advert: id, name, picture, link, order number, jump flag, user type
 * and advert type, each with a getter and setter and no validation.
 */
package com.dz.adviser.main.mainpage.vo;

public class AdvBanner {


    private long adverId;
    private String adverName;
    private String adverPic;
    private String adverUrl;
    private long orderNo;
    private String jumpFlag;
    private int userType;
    private int adverType;

    public long getAdverId() {
        return adverId;
    }

    public String getAdverName() {
        return adverName;
    }

    public String getAdverPic() {
        return adverPic;
    }

    public int getAdverType() {
        return adverType;
    }

    public String getAdverUrl() {
        return adverUrl;
    }

    public String getJumpFlag() {
        return jumpFlag;
    }

    public long getOrderNo() {
        return orderNo;
    }

    public int getUserType() {
        return userType;
    }

    public void setAdverId(long adverId) {
        this.adverId = adverId;
    }

    public void setAdverName(String adverName) {
        this.adverName = adverName;
    }

    public void setAdverPic(String adverPic) {
        this.adverPic = adverPic;
    }

    /**
     * The argument, named punishType, is stored as adverType unchanged.
     */
    public void setAdverType(int punishType) {
        this.adverType = punishType;
    }

    public void setAdverUrl(String adverUrl) {
        this.adverUrl = adverUrl;
    }

    public void setJumpFlag(String jumpFlag) {
        this.jumpFlag = jumpFlag;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }


    /**
     * Renders AdvBanner{...} with name, picture and URL in single quotes, while jumpFlag, though
     * also a String, is printed bare; a null name therefore shows as 'null' and a null jumpFlag as
     * null.
     */
    @Override
    public String toString() {
        return "AdvBanner{" +
                "adverId=" + adverId +
                ", adverName='" + adverName + '\'' +
                ", adverPic='" + adverPic + '\'' +
                ", adverUrl='" + adverUrl + '\'' +
                ", orderNo=" + orderNo +
                ", jumpFlag=" + jumpFlag +
                ", userType=" + userType +
                ", adverType=" + adverType +
                '}';
    }
}
