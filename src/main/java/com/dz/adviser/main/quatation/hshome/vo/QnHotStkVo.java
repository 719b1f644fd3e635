/*
 * Stock row for the hot-stock rankings, extending QnBaseStkVo with price, change, heat, liveness,
 * valuation and section-header fields. Several numeric fields start at -999999.99 instead of 0, so
 * an unset figure stays distinct from a real zero. calculate derives the change and the change
 * percentage from the price string and lastclose. A row with isSection set acts as a section
 * header, and MoreLhStkFragment removes the first such row before display.
 */
package com.dz.adviser.main.quatation.hshome.vo;

import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.utils.NumberUtils;

/**
 * 热股
 * 
 */
public class QnHotStkVo extends QnBaseStkVo {
	/**
	 * These four type codes run from -1 to 2, and no method in this class reads them.
	 */
	public final static int TYPE_PCT_UP_DOWN = -1; // 涨跌幅
	public final static int TYPE_PCT_UP = 0; // 涨幅
	public final static int TYPE_PCT_DOWN = 1; // 跌幅
	public final static int TYPE_AMP_UP = 2; // 振幅

	private double stkChgPct = -999999.99; // 涨跌幅
	/**
	 * code and name are separate from the inherited assetId and stkName, so setName leaves stkName
	 * unchanged; MoreLhStkFragment opens details with getAssetId and getStkName.
	 */
	private String code;
	private String name;
	private String tradecode;
	private double heatIdx = -999999.99; // 热度指数
	private double liveness = -999999.99; // 活跃度
	private long market = 0;
	private long commoditymarket = 0;
	private double now;
	/**
	 * The price as text; calculate parses this field, not the double now.
	 */
	private String price;

	private String mktVal;
	private double lastclose;
	private String pb; // 市净率
	private String pe; // 市盈率
	private int dataType=-1;
	
	private String sectionTitle;
	private int sectionType;
	/**
	 * Unlike the other percentages, ampPct defaults to 0.0.
	 */
	private double ampPct = 0.0; // 振幅
	private double high;
	private double low;
	private double change = -999999.99; // 涨跌

	/**
	 * Marks a section header row rather than a stock; MoreLhStkFragment drops the first row with
	 * this flag set.
	 */
	private boolean isSection = false;
	private int dec = 0;
	public void calculate() {
		// change and stkChgPct are overwritten only when both the parsed price and lastclose are
		// positive. For example, a price of "0" or a lastclose of 0 leaves them at their previous
		// values, which is -999999.99 for a fresh row.
		double cur = NumberUtils.parseDoubleSafe(price);
		double last = lastclose;
		if (last > 0 && cur > 0) {
			setChange(PriceMath.difference(cur, last));
			setStkChgPct(PriceMath.changeRate(cur, last));
		}
	}
	
	public double getAmpPct() {
		return ampPct;
	}

	public double getChange() {
		return change;
	}

	public String getCode() {
		return code;
	}

	public long getCommoditymarket() {
		return commoditymarket;
	}
	
	public int getDataType() {
		return dataType;
	}

	public int getDec() {
		return dec;
	}

	public double getHeatIdx() {
		return heatIdx;
	}

	public double getHigh() {
		return high;
	}

	public double getLastclose() {
		return lastclose;
	}

	public double getLiveness() {
		return liveness;
	}

	public double getLow() {
		return low;
	}

	public long getMarket() {
		return market;
	}

	public String getMktVal() {
		return mktVal;
	}

	public String getName() {
		return name;
	}

	public double getNow() {
		return now;
	}

	public String getPb() {
		return pb;
	}

	public String getPe() {
		return pe;
	}

	public String getPrice() {
		return price;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public int getSectionType() {
		return sectionType;
	}

	public double getStkChgPct() {
		return stkChgPct;
	}

	public String getTradecode() {
		return tradecode;
	}

	public boolean isSection() {
		return isSection;
	}

	public void setAmpPct(double ampPct) {
		this.ampPct = ampPct;
	}

	public void setChange(double change) {
		this.change = change;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCommoditymarket(long commoditymarket) {
		this.commoditymarket = commoditymarket;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setDec(int dec) {
		this.dec = dec;
	}

	public void setHeatIdx(double heatIdx) {
		this.heatIdx = heatIdx;
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public void setLastclose(double lastclose) {
		this.lastclose = lastclose;
	}

	public void setLiveness(double liveness) {
		this.liveness = liveness;
	}

	public void setLow(double low) {
		this.low = low;
	}

	public void setMarket(long market) {
		this.market = market;
	}

	public void setMktVal(String mktVal) {
		this.mktVal = mktVal;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNow(double now) {
		this.now = now;
	}

	public void setPb(String pb) {
		this.pb = pb;
	}

	public void setPe(String pe) {
		this.pe = pe;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSection(boolean isSection) {
		this.isSection = isSection;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public void setSectionType(int sectionType) {
		this.sectionType = sectionType;
	}

	public void setStkChgPct(double stkChgPct) {
		this.stkChgPct = stkChgPct;
	}

	public void setTradecode(String tradecode) {
		this.tradecode = tradecode;
	}

}
