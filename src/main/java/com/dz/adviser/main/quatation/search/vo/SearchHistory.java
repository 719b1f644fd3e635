/*
 * Holds one search-history entry for a security: code, numeric market, market code, name, an
 * Integer type and a Long time, all read and written through plain accessors. Equality looks only
 * at code and market, so two entries for the same security with different names, types or times
 * compare equal.
 */
package com.dz.adviser.main.quatation.search.vo;

import android.text.TextUtils;

public class SearchHistory {
	private String code;
	private int market;
	private String marketCode;
	private String stkName;
	private Integer type;
	private Long time;
	public String getCode() {
		return code;
	}

	/**
	 * Two entries are equal when they have the same non-empty code and the same market.
	 */
	@Override
	public boolean equals(Object o) {
		// A null or non-SearchHistory argument falls back to Object identity, which yields false
		// here.
		if (o == null || !(o instanceof SearchHistory))
			return super.equals(o);
		SearchHistory other = (SearchHistory) o;
		boolean eq = false;
		// An entry whose code is null or empty is never equal to any entry, itself included.
		if (!TextUtils.isEmpty(this.code) && this.code.equals(other.code)
				&& this.market == other.market) {
			eq = true;
		}
		return eq;
	}

	public int getMarket() {
		return market;
	}

	public String getMarketCode() {
		return marketCode;
	}

	public String getStkName() {
		return stkName;
	}

	public Long getTime() {
		return time;
	}

	public Integer getType() {
		return type;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMarketCode(String marketCode) {
		this.marketCode = marketCode;
	}

	public void setMarket(int market) {
		this.market = market;
	}
	public void setStkName(String stkName) {
		this.stkName = stkName;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
