/*
 * Holds one watch-list stock row: its identity (market plus code), display strings for price,
 * change, change percent and market value, and bookkeeping such as order index, cloud-save flag,
 * timestamp and last close. equals and hashCode both use only market and code, so beans can be
 * matched in collections. Prices are kept as strings, and calculate derives the change fields from
 * the price string and the numeric last close, so both must be set first.
 */
package com.dz.adviser.main.quatation.optional.vo;

import android.text.TextUtils;

import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.utils.NumberUtils;

public class OptionalStockBean {
    /**
     * -1 marks a user id that has not been assigned; mOrderIndex and ts use the same sentinel.
     */
    private Long mUserId = -1l;
    private String mStockName = "";
    private String mStockCode = "";

    private int mStockMarket = 0;
    private int mStockType = 0;

    private String mPrice = "";
    private String mChange = "";
    private String mChangePercent = "";
    private String mMarketValue = "";
    private String mStockStatus = "0";
    private String assetId = ""; //资产id

    private int mOrderIndex = -1;

    private boolean isSaveCloud = false;


    private long ts = -1l;//时间戳
    /**
     * Zero means no previous close is known, which makes calculate skip its update.
     */
    private double lastClose = 0;//昨收

    /**
     * Parses mPrice and overwrites mChange and mChangePercent with the PriceMath results, turned
     * into strings by concatenation, only when both the price and lastClose are above zero. For
     * example, a price of "0" or an unset last close of 0 leaves both fields as they were, either
     * the empty defaults or the values from an earlier call.
     */
    public void calculate() {
        double close = NumberUtils.parseDoubleSafe(mPrice);
        // This local hides the field of the same name; the value is read through the getter.
        double lastClose = getLastClose();
        if (lastClose > 0 && close > 0) {
            setChange("" + PriceMath.difference(close, lastClose));
            setChangePercent("" + PriceMath.changeRate(close, lastClose));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        OptionalStockBean bean = (OptionalStockBean) obj;

        // Despite its name, the flag is true when this bean's code is non-empty.
        boolean isEmpty = !TextUtils.isEmpty(this.mStockCode);

        // Two distinct beans are equal only if their markets match and this bean's code is
        // non-empty and equal to the other's, so a bean with an empty or null code equals nothing
        // but itself.
        return this.mStockMarket == bean.mStockMarket && isEmpty && this.mStockCode.equals(bean.mStockCode);
    }

    @Override
    public int hashCode() {
        // The hash comes from market and stock code, as equals does; a null code adds 0.
        if (mStockCode != null) {
            return 31 * mStockMarket + mStockCode.hashCode();
        } else {
            return 31 * mStockMarket;
        }

    }

    public Long getUserId() {
        return mUserId;
    }

    public void setUserId(Long userId) {
        this.mUserId = userId;
    }

    public String getStockName() {
        return mStockName;
    }

    public void setStockName(String stockName) {
        this.mStockName = stockName;
    }

    public String getStockCode() {
        return mStockCode;
    }

    public void setStockCode(String stockCode) {
        this.mStockCode = stockCode;
    }

    public int getStockMarket() {
        return mStockMarket;
    }

    public void setStockMarket(int stockMarket) {
        this.mStockMarket = stockMarket;
    }

    public int getStockType() {
        return mStockType;
    }

    public void setStockType(int stockType) {
        this.mStockType = stockType;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        this.mPrice = price;
    }

    public String getChange() {
        return mChange;
    }

    public void setChange(String change) {
        this.mChange = change;
    }

    public String getChangePercent() {
        return mChangePercent;
    }

    public void setChangePercent(String changePercent) {
        this.mChangePercent = changePercent;
    }


    public int getOrderIndex() {
        return mOrderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.mOrderIndex = orderIndex;
    }

    public boolean isSaveCloud() {
        return isSaveCloud;
    }

    public void setIsSaveCloud(boolean saveCloud) {
        isSaveCloud = saveCloud;
    }

    public String getMarketValue() {
        return mMarketValue;
    }

    public void setMarketValue(String marketValue) {
        mMarketValue = marketValue;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getStockStatus() {
        return mStockStatus;
    }

    public void setStockStatus(String stockStatus) {
        this.mStockStatus = stockStatus;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public double getLastClose() {
        return lastClose;
    }

    public void setLastClose(double lastClose) {
        this.lastClose = lastClose;
    }
}
