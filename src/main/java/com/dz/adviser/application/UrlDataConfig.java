/*
 * Holds one set of configuration values, eleven strings and one int, through plain getter and
 * setter pairs. There is no validation and no logic shared between fields. Each setter stores its
 * argument exactly as given, null included, and each getter returns the stored value.
 */
package com.dz.adviser.application;

/**
 * description 配置数据
 */

public class UrlDataConfig {
    /**
     * The string fields start as null and stay null until their setters run.
     */
    private String SIGNIN_SERVER;
    private String LIKE_K_LINE;
    private String NEW_STOCK;
    private String DIA_STOCK;
    private String DDPG_SERVER;
    private String H5_SERVER;
    private String android;
    private String REPORT_URL;
    /**
     * Unlike the string fields, this int starts at 0, so its getter returns 0 rather than null
     * before any setter call.
     */
    private int GRIND_REPORT = 0;
    private String CHIP_SPREAD;
    private String PAY_SWITCH;
    private String Withdraw_cash;

    public String getWithdraw_cash() {
        return Withdraw_cash;
    }

    /**
     * The parameter differs from the field only in letter case, so the unqualified name on the
     * left resolves to the field without needing this.
     */
    public void setWithdraw_cash(String withdraw_cash) {
        Withdraw_cash = withdraw_cash;
    }

    public String getSIGNIN_SERVER() {
        return SIGNIN_SERVER;
    }

    public void setSIGNIN_SERVER(String SIGNIN_SERVER) {
        this.SIGNIN_SERVER = SIGNIN_SERVER;
    }

    public String getLIKE_K_LINE() {
        return LIKE_K_LINE;
    }

    public void setLIKE_K_LINE(String LIKE_K_LINE) {
        this.LIKE_K_LINE = LIKE_K_LINE;
    }

    public String getNEW_STOCK() {
        return NEW_STOCK;
    }

    public void setNEW_STOCK(String NEW_STOCK) {
        this.NEW_STOCK = NEW_STOCK;
    }

    public String getDIA_STOCK() {
        return DIA_STOCK;
    }

    public void setDIA_STOCK(String DIA_STOCK) {
        this.DIA_STOCK = DIA_STOCK;
    }

    public String getDDPG_SERVER() {
        return DDPG_SERVER;
    }

    public void setDDPG_SERVER(String DDPG_SERVER) {
        this.DDPG_SERVER = DDPG_SERVER;
    }

    public String getH5_SERVER() {
        return H5_SERVER;
    }

    /**
     * As with Withdraw_cash, the parameter name differs from the field only by case, so the bare
     * assignment writes the field.
     */
    public void setH5_SERVER(String h5_SERVER) {
        H5_SERVER = h5_SERVER;
    }

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    public String getREPORT_URL() {
        return REPORT_URL;
    }

    public void setREPORT_URL(String REPORT_URL) {
        this.REPORT_URL = REPORT_URL;
    }

    public int getGRIND_REPORT() {
        return GRIND_REPORT;
    }

    public void setGRIND_REPORT(int GRIND_REPORT) {
        this.GRIND_REPORT = GRIND_REPORT;
    }

    public String getCHIP_SPREAD() {
        return CHIP_SPREAD;
    }

    public void setCHIP_SPREAD(String CHIP_SPREAD) {
        this.CHIP_SPREAD = CHIP_SPREAD;
    }

    public String getPAY_SWITCH() {
        return PAY_SWITCH;
    }

    public void setPAY_SWITCH(String PAY_SWITCH) {
        this.PAY_SWITCH = PAY_SWITCH;
    }
}
