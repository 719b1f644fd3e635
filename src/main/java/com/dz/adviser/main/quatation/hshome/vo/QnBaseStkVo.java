/*
 * Serializable base record for a stock row, holding asset id, name, status, quatation text, market
 * id and stype, with a getter and a setter for each. quatation and marketId are public and the
 * rest are protected, so subclasses such as QnHotStkVo can use them directly.
 */
package com.dz.adviser.main.quatation.hshome.vo;

import java.io.Serializable;

public class QnBaseStkVo implements Serializable {
    /**
     * Strings start empty and status starts at -1, so a row that is never filled returns empty
     * strings rather than null.
     */
    protected String assetId = "";
    protected String stkName = "";
    protected int status = -1;
    public String quatation = "";
    public int marketId = 0;
    protected int stype = 0; //证券类型

    public String getAssetId() {
        return assetId;
    }

    public int getMarketId() {
        return marketId;
    }

    public String getQuatation() {
        return quatation;
    }

    public int getStatus() {
        return status;
    }

    public String getStkName() {
        return stkName;
    }

    public int getStype() {
        return stype;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    public void setQuatation(String quatation) {
        this.quatation = quatation;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStkName(String stkName) {
        this.stkName = stkName;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }


}
