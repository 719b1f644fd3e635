/*
 * GoldDetail subtype for bean records. The gold accessors are fixed at 0 and -1, so code that
 * reads it through GoldDetail sees no gold amount; the bean count and type have their own fields,
 * and the fee defaults to "0".
 */
package com.dz.adviser.main.my.vo;

public class GoldBeanRecord extends GoldDetail {
	private int legumesNum;
	private int legumesType;
	private String fee = "0";

	public String getFee() {
		return fee;
	}

	@Override
	public int getGoldNum() {
		return 0;
	}

	@Override
	public int getGoldType() {
		return -1;
	}

	public int getLegumesNum() {
		return legumesNum;
	}

	public int getLegumesType() {
		return legumesType;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public void setLegumesNum(int legumesNum) {
		this.legumesNum = legumesNum;
	}

	public void setLegumesType(int legumesType) {
		this.legumesType = legumesType;
	}
}
