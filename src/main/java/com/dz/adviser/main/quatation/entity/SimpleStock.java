/*
 * Describes a stock by name, code and market number, and keeps a JSONObject copy of the code and
 * market to hand out as an item. get fills that object lazily, and getMarket lets a non-empty
 * markId override the stored market.
 */
package com.dz.adviser.main.quatation.entity;

import android.text.TextUtils;

import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleStock {
    private String name; // 股票名称
    private String code; // 股票代码
    private int market;  // 市场编号
    private String markId;
    private JSONObject item;

    public SimpleStock() {
        item = new JSONObject();
    }

    public SimpleStock(String code, int market) {
        this.code = code;
        this.market = market;

        item = new JSONObject();
        try {
            item.put("market", market);
            item.put("code", code);
        } catch (Exception e) {
            Loggers.debugLogger.logException("SimpleStock", "", e);
        }
    }

    /**
     * Keys already present are never refreshed, so after new SimpleStock("600000", 1) a later
     * setCode or setMarket does not change what get returns.
     */
    public JSONObject get() {
        try {
            if (item.isNull("market")) {
                item.put("market", market);
            }

            if (item.isNull("code")) {
                item.put("code", code);
            }
        } catch (JSONException e) {
            Loggers.debugLogger.logException("SimpleStock", "", e);
        }

        return item;
    }

    public String getCode() {
        return code;
    }

    public String getMarkId() {
        return markId;
    }

    public int getMarket() {
        // The parsed markId is written back into market, but get does not call this method, so the
        // JSON item can still hold the older market.
        if (!TextUtils.isEmpty(markId)) {
            market = NumberUtils.parseIntSafe(markId);
        }
        return market;
    }

    public String getName() {
        return name;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public void setName(String name) {
        this.name = name;
    }

}
