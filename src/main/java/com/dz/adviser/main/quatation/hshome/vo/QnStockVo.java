/*
 * A serializable, cloneable stock record extending QnBaseStkVo, holding quote and valuation
 * figures as mutable fields behind getters and setters. Identity rests on the asset id alone:
 * equals compares getAssetId values, so two instances with different prices still match. Most
 * numeric fields start at -999999.99 and the strings at empty text, so a never-filled instance
 * reads as that sentinel rather than as zero or null. clone copies through super.clone() and
 * always returns a non-null instance.
 */
package com.dz.adviser.main.quatation.hshome.vo;

import android.text.TextUtils;

import java.io.Serializable;


public class QnStockVo extends QnBaseStkVo implements Serializable, Cloneable {

    /**
     * Two separate scales share values. The suspension pair uses 0 and 1 and the listing trio uses
     * 0, 1 and 2, so STATUS_UNSUSPENED equals STATUS_UNLISTED and STATUS_SUSPENED equals
     * STATUS_LISTED. Compare a field only against constants from its own scale.
     */
    public static final int STATUS_UNSUSPENED = 0;
    public static final int STATUS_SUSPENED = 1;
    public static final int STATUS_UNLISTED = 0;
    public static final int STATUS_LISTED = 1;
    public static final int STATUS_DELISTED = 2;

    /**
     * A single scale of six distinct codes, 0 to 5, none of them read inside this class.
     */
    public static final int DETAIL_STATUS_NORMAL = 0;
    public static final int DETAIL_STATUS_LIMIT_UP = 1;
    public static final int DETAIL_STATUS_LIMIT_DOWN = 2;
    public static final int DETAIL_STATUS_SUSPENED = 3;
    public static final int DETAIL_STATUS_DELISTED = 4;
    public static final int DETAIL_STATUS_UNLISTED = 5;
    private String pro = "";
    private String relateCct = "";
    private int stkType;
    private int stockPerNum;
    private int lotSize;
    private String price = "";
    private String hldPrc = "";
    private double hldYld = -999999.99;
    /**
     * weight starts at 0.0, unlike srcWeight and the other figures that start at the -999999.99
     * sentinel. relative starts at -1.
     */
    private double weight = 0.0d;
    private double srcWeight = -999999.99;
    private double changePct = -999999.99;
    private double mktV = -999999.99;
    private double pe = -999999.99;
    private double pb = -999999.99;
    private double fMktV = -999999.99;
    private int relative = -1;
    private double turnoverRate = -999999.99;

    public double getfMktV() {
        return fMktV;
    }

    public void setfMktV(double fMktV) {
        this.fMktV = fMktV;
    }

    public double getTurnoverRate() {
        return turnoverRate;
    }

    public void setTurnoverRate(double turnoverRate) {
        this.turnoverRate = turnoverRate;
    }

    public int getRelative() {
        return relative;
    }

    public void setRelative(int relative) {
        this.relative = relative;
    }

    public int getLotSize() {
        return lotSize;
    }

    public void setLotSize(int lotSize) {
        this.lotSize = lotSize;
    }

    /**
     * Because this uses getClass() rather than instanceof, a subclass instance never equals a
     * QnStockVo. TextUtils.equals treats two null asset ids as equal, so two records without ids
     * match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QnStockVo stockVo = (QnStockVo) o;

        return TextUtils.equals(stockVo.getAssetId(), this.getAssetId());
    }

    public double getChangePct() {
        return changePct;
    }

    public void setChangePct(double changePct) {
        this.changePct = changePct;
    }

    public double getMktV() {
        return mktV;
    }

    public void setMktV(double mktV) {
        this.mktV = mktV;
    }

    public double getPe() {
        return pe;
    }

    public void setPe(double pe) {
        this.pe = pe;
    }

    public double getPb() {
        return pb;
    }

    public void setPb(double pb) {
        this.pb = pb;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getSrcWeight() {
        return srcWeight;
    }

    public void setSrcWeight(double srcWeight) {
        this.srcWeight = srcWeight;
    }


    public double getHldYld() {
        return hldYld;
    }

    public void setHldYld(double hldYld) {
        this.hldYld = hldYld;
    }

    public String getRelateCct() {
        return relateCct;
    }

    public void setRelateCct(String relateCct) {
        this.relateCct = relateCct;
    }

    public QnStockVo() {
    }

    /**
     * The cast keeps the copy typed as QnStockVo. If super.clone() throws, the catch hands back a
     * fresh instance holding only the default field values, so callers never receive null.
     */
    @Override
    public QnStockVo clone() {
        QnStockVo stockVo;
        try {
            stockVo = (QnStockVo) super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            stockVo = new QnStockVo();
        }

        return stockVo;
    }

    public int getStkType() {
        return stkType;
    }

    public void setStkType(int stkType) {
        this.stkType = stkType;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getHldPrc() {
        return hldPrc;
    }

    public void setHldPrc(String hldPrc) {
        this.hldPrc = hldPrc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStockPerNum() {
        return stockPerNum;
    }

    public void setStockPerNum(int stockPerNum) {
        this.stockPerNum = stockPerNum;
    }
}
