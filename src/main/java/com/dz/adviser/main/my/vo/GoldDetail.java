/*
 * Plain bean for one gold record, with getters and setters. getGoldNum and getGoldType are
 * overridden by GoldBeanRecord, so what a caller sees depends on the runtime type.
 */
package com.dz.adviser.main.my.vo;

public class GoldDetail {
    private int customerId;
    private int recordId;
    private int goldNum; //黄金数
    private String opeatorTime;
    private int goldType;

    private String remark;

    public int getCustomerId() {
        return customerId;
    }

    /**
     * GoldBeanRecord overrides this to return 0 and getGoldType to return -1, whatever was set on
     * them.
     */
    public int getGoldNum() {
        return goldNum;
    }

    public int getGoldType() {
        return goldType;
    }

    public String getOpeatorTime() {
        return opeatorTime;
    }

    public int getRecordId() {
        return recordId;
    }

    public String getRemark() {
        return remark;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public void setGoldType(int goldType) {
        this.goldType = goldType;
    }

    public void setOpeatorTime(String opeatorTime) {
        this.opeatorTime = opeatorTime;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
