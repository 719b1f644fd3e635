/*
 * Holds one quote snapshot for a security, adding price, volume, change and capital figures to
 * StockBaseBean's identity fields. Most text fields start as "" so they can be shown before any
 * data arrives, while amplitude starts as "--", lotSize as -1 and ts as 0. moneyType has no
 * initializer and stays null until it is set. Values pass in and out through plain getters and
 * setters, except the four capital doubles, which are public fields read and written directly.
 * StockAHandicapBean and StockIndexHandicapBean extend it with fields for their own markets.
 */
package com.dz.adviser.main.quatation.market.vo;

/**
 * 盘口信息基础Bean
 */
public class BaseHandicapBean extends StockBaseBean {
	private String nowPrice = "";		//当前现价
	private String hightPrice = "";		//最高
	private String lowPrice = "";		//最低
	private String openPrice = "";		//开盘
	private String closePrice = "";		//昨收
    /**
     * These four public doubles, circcapital included, have no accessors and stay 0 until a caller
     * assigns them.
     */
    public double allcapital; // 总股本
    public double circcapital;
    public double perpureasset; // 每股净资产
    public double perincome; // 每股收入
    /**
     * With no initializer, getMoneyType returns null rather than "" until setMoneyType is called.
     */
    private String moneyType;	//币种
	
	private String totalAmount = "";	//总金额
	private String totalVolume = "";	//总手数
	private String change = "";			//涨跌数
	private String changePct = "";		//涨跌百分比
	
	private String timeZone = "";		//时区
	/**
	 * A boxed Long that starts at 0; setTs accepts null, so getTs can return null after such a
	 * call.
	 */
	private Long ts = 0L;				//时间戳
    private String amplitude = "--";
    /**
     * Starts at -1 rather than 0 until setLotSize assigns a value.
     */
    private int lotSize = -1;
    private String assetStatus = "";

	/**
	 * Defaults to false and is exposed through the isPushBean/setPushBean pair, so its bean
	 * property name is pushBean.
	 */
	private boolean isPushBean = false;


    public String getAmplitude() {
		return amplitude;
	}

	public String getAssetStatus() {
		return assetStatus;
	}

	/**
	 * 涨跌数
	 * @return
	 */
	public String getChange() {
		return change;
	}

	/**
	 * 涨跌百分比
	 * @return
	 */
	public String getChangePct() {
		return changePct;
	}

	/**
	 * 昨日收盘价
	 * @return
	 */
	public String getClosePrice() {
		return closePrice;
	}

	/**
	 * 最高价
	 * @return
	 */
	public String getHightPrice() {
		return hightPrice;
	}

    public int getLotSize() {
        return lotSize;
    }

    /**
	 * 最低价
	 * @return
	 */
	public String getLowPrice() {
		return lowPrice;
	}

    public String getMoneyType() {
        return moneyType;
    }

    /**
	 * 现价
	 * @return
	 */
	public String getNowPrice() {
		return nowPrice;
	}

	/**
	 * 开盘价
	 * @return
	 */
	public String getOpenPrice() {
		return openPrice;
	}

	public String getTimeZone() {
		return timeZone;
	}

	/**
	 * 成交金额
	 * @return
	 */
	public String getTotalAmount() {
		return totalAmount;
	}

	/**
	 * 成交量，手数
	 * @return
	 */
	public String getTotalVolume() {
		return totalVolume;
	}

	/**
	 * 时间戳
	 * @return
	 */
	public Long getTs() {
		return ts;
	}

	/**
	 * 是否是推送过来的Bean
	 * @return
	 */
	public boolean isPushBean() {
		return isPushBean;
	}

	public void setAmplitude(String amplitude) {
		this.amplitude = amplitude;
	}

	public void setAssetStatus(String assetStatus) {
		this.assetStatus = assetStatus;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public void setChangePct(String changePct) {
		this.changePct = changePct;
	}

	public void setClosePrice(String closePrice) {
		this.closePrice = closePrice;
	}

	public void setHightPrice(String hightPrice) {
		this.hightPrice = hightPrice;
	}

    public void setLotSize(int lotSize) {
        this.lotSize = lotSize;
    }

    public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public void setOpenPrice(String openPrice) {
		this.openPrice = openPrice;
	}

	public void setPushBean(boolean isPushBean) {
		this.isPushBean = isPushBean;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setTotalVolume(String totalVolume) {
		this.totalVolume = totalVolume;
	}

	public void setTs(Long ts) {
		this.ts = ts;
	}

}
