/*
 * Holds one account balance record as plain fields with getters and setters. Every value, amounts
 * and times included, is stored as a String, so any parsing, arithmetic or formatting is left to
 * callers.
 */
package com.dz.adviser.main.my.vo;

public class AccountBalanceBean {

    /**
     * The amount fields here are strings, so a blank or non-numeric value is stored as given and
     * only fails where a caller parses it.
     */
    private String fee;
    private String money;
    private String remain;
    private String recordId;
    private String remark;
    private String orderNo;
    private String accountId;
    private String opType;
    /**
     * The operation time is kept as a raw string; nothing here checks or converts its format.
     */
    private String opTime;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getOpTime() {
        return opTime;
    }

    public void setOpTime(String opTime) {
        this.opTime = opTime;
    }
}
