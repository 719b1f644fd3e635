/*
 * Carries a security's identity (name, code, market text, marketid, stkType, assetId) plus the
 * holding figures hldPrc, hldYld and weight. It is the base class of the quote and chart beans. It
 * implements Serializable so instances can pass through Java serialization. There are three
 * constructors, and each fills a different subset of fields; any field a constructor skips keeps
 * its declared default.
 */
package com.dz.adviser.main.quatation.market.vo;

import java.io.Serializable;

/**
 * 股票基础BaseBean
 */
public class StockBaseBean implements Serializable {
	
	private String stkName = "";
	private String stkCode = "";
	private String stkMarket = "";
	/**
	 * Stays -1 until a constructor or setter assigns it; stkType follows the same rule.
	 */
	private int marketid = -1;
	private int stkType = -1;
	private String assetId = "";
    private String hldPrc = "";  //成本价
    /**
     * Starts at -999999.99 rather than 0, so an unset value differs from a zero result.
     */
    private double hldYld = -999999.99;    //盈亏
    private double weight = 0;


    public StockBaseBean(){}

	/**
	 * Leaves stkMarket and assetId at "" and the holding fields at their defaults.
	 */
	public StockBaseBean(String stkName,String stkCode,int marketid,int stkType){
		this.stkName = stkName;
		this.stkCode = stkCode;
		this.marketid = marketid;
		this.stkType = stkType;
	}

	/**
	 * Fills every identity field; hldPrc, hldYld and weight still keep their defaults.
	 */
	public StockBaseBean(String stkName,String stkCode,String stkMarket,int marketid,int stkType,String assetId){
		this.stkName = stkName;
		this.stkCode = stkCode;
		this.stkMarket = stkMarket;
		this.marketid = marketid;
		this.stkType = stkType;
		this.assetId = assetId;
	}

    public String getAssetId() {
        return assetId;
    }

    public String getHldPrc() {
        return hldPrc;
    }

    public double getHldYld() {
        return hldYld;
    }

    public int getMarketid() {
        return marketid;
    }

    public String getStkCode() {
        return stkCode;
    }

    public String getStkMarket() {
        return stkMarket;
    }

    public String getStkName() {
        return stkName;
    }

    public int getStkType() {
        return stkType;
    }

    public double getWeight() {
        return weight;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setHldPrc(String hldPrc) {
        this.hldPrc = hldPrc;
    }

    public void setHldYld(double hldYld) {
        this.hldYld = hldYld;
    }

    public void setMarketid(int marketid) {
        this.marketid = marketid;
    }

    public void setStkCode(String stkCode) {
        this.stkCode = stkCode;
    }

    public void setStkMarket(String stkMarket) {
        this.stkMarket = stkMarket;
    }

    public void setStkName(String stkName) {
        this.stkName = stkName;
    }

    public void setStkType(int stkType) {
        this.stkType = stkType;
    }


    public void setWeight(double weight) {
        this.weight = weight;
    }
}
