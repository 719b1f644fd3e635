/*
 * Serializable quote record for one entry in the hot concept and industry lists. It carries
 * identifiers, a nested QnHotStkVo and a flat set of price and volume figures, each with a getter
 * and a setter. The list fragments read getNow and getLastclose to compute the change rate they
 * hand to HotDetailActivity along with the row itself. Fields hold exactly what was stored through
 * the setters, and no method here derives one value from another.
 */
package com.dz.adviser.main.quatation.hshome.vo;

import java.io.Serializable;

/**热股标签
 * 
 */
public class QnHotLabVo  implements Serializable {

	private String code;
	private String name;
	private String tradecode;
	/**
	 * Nested stock record, null until setStock is called, so callers must check it before use.
	 */
	private QnHotStkVo stock = null;
	
	/**
	 * Unset doubles keep Java's default of 0.0, not NaN, so the fragments' NaN check on getNow
	 * catches only a NaN that was explicitly stored.
	 */
	private double amount;
	private double avg;
	private double buyvolume;
	private double curvolume;
	private double high;
	/**
	 * Also defaults to 0.0 when never set, and the fragments pass it unchanged to
	 * PriceMath.changeRate.
	 */
	private double lastclose;
	private double lastsettle;
	private double low;
	/**
	 * market is a long while commoditymarket is an int; the matching fields in QnHotStkVo are both
	 * long.
	 */
	private long market = 0;
	private int commoditymarket = 0;
	private long millisecond = 0;
	private double now;
	private double open;
	private double riserate;
	private double sellamount;
	private double sellvolume;
	private double settle;
	/**
	 * time is kept as a String, separate from the long millisecond field above it.
	 */
	private String time;
	private double volume;
	private double volumerate;
	private int dec = 0;
	
	public double getAmount() {
		return this.amount;
	}
	public double getAvg() {
		return this.avg;
	}
	public double getBuyvolume() {
		return this.buyvolume;
	}
	public String getCode() {
		return this.code;
	}
	public int getCommoditymarket() {
		return this.commoditymarket;
	}
	public double getCurvolume() {
		return this.curvolume;
	}
	public int getDec() {
		return this.dec;
	}
	public double getHigh() {
		return this.high;
	}
	public double getLastclose() {
		return this.lastclose;
	}
	public double getLastsettle() {
		return this.lastsettle;
	}
	public double getLow() {
		return this.low;
	}
	public long getMarket() {
		return this.market;
	}
	public long getMillisecond() {
		return this.millisecond;
	}
	public String getName() {
		return this.name;
	}
	/**
	 * Read by the list fragments' click handlers, together with getLastclose.
	 */
	public double getNow() {
		return this.now;
	}
	public double getOpen() {
		return this.open;
	}
	public double getRiserate() {
		return this.riserate;
	}
	public double getSellamount() {
		return this.sellamount;
	}
	public double getSellvolume() {
		return this.sellvolume;
	}
	public double getSettle() {
		return this.settle;
	}
	public QnHotStkVo getStock() {
		return this.stock;
	}
	public String getTime() {
		return this.time;
	}
	public String getTradecode() {
		return this.tradecode;
	}
	public double getVolume() {
		return this.volume;
	}
	public double getVolumerate() {
		return this.volumerate;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setAvg(double avg) {
		this.avg = avg;
	}
	public void setBuyvolume(double buyvolume) {
		this.buyvolume = buyvolume;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCommoditymarket(int commoditymarket) {
		this.commoditymarket = commoditymarket;
	}
	public void setCurvolume(double curvolume) {
		this.curvolume = curvolume;
	}
	public void setDec(int dec) {
		this.dec = dec;
	}
	public void setHigh(double high) {
		this.high = high;
	}
	public void setLastclose(double lastclose) {
		this.lastclose = lastclose;
	}
	public void setLastsettle(double lastsettle) {
		this.lastsettle = lastsettle;
	}
	public void setLow(double low) {
		this.low = low;
	}
	public void setMarket(long market) {
		this.market = market;
	}
	public void setMillisecond(long millisecond) {
		this.millisecond = millisecond;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNow(double now) {
		this.now = now;
	}
	public void setOpen(double open) {
		this.open = open;
	}
	public void setRiserate(double riserate) {
		this.riserate = riserate;
	}
	public void setSellamount(double sellamount) {
		this.sellamount = sellamount;
	}
	public void setSellvolume(double sellvolume) {
		this.sellvolume = sellvolume;
	}
	public void setSettle(double settle) {
		this.settle = settle;
	}
	public void setStock(QnHotStkVo stock) {
		this.stock = stock;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setTradecode(String tradecode) {
		this.tradecode = tradecode;
	}
	public void setVolume(double volume) {
		this.volume = volume;
	}
	public void setVolumerate(double volumerate) {
		this.volumerate = volumerate;
	}
}
