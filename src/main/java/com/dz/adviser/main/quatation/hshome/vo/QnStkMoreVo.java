/*
 * Extends QnBaseStkVo with amplitude and changePct as doubles and price, stkCode and time as
 * strings, each kept exactly as its setter received it.
 */
package com.dz.adviser.main.quatation.hshome.vo;

public class QnStkMoreVo extends QnBaseStkVo{
    /**
     * Numeric fields start at 0.0 and strings at null, unlike QnStockVo, which seeds unset numbers
     * with -999999.99 and strings with empty text.
     */
    private double amplitude;

    private double changePct;

    private String price;
    private String stkCode;
    private String time;
    public double getAmplitude() {
        return amplitude;
    }

    public double getChangePct() {
        return changePct;
    }

    public String getPrice() {
        return price;
    }

    public String getStkCode() {
        return stkCode;
    }

    public String getTime() {
        return time;
    }

    public void setAmplitude(double amplitude) {
        this.amplitude = amplitude;
    }

    public void setChangePct(double changePct) {
        this.changePct = changePct;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStkCode(String stkCode) {
        this.stkCode = stkCode;
    }

    public void setTime(String time) {
        this.time = time;
    }


}
