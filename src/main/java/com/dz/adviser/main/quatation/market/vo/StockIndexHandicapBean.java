package com.dz.adviser.main.quatation.market.vo;

/**
 * 指数盘口信息Bean类
 */
public class StockIndexHandicapBean extends BaseHandicapBean {

	/**
	 * Counts are kept as text and start as "", so an unset count reads as empty rather than 0;
	 * callers parse before any arithmetic.
	 */
	private String upNum = "";			// 上涨数
	private String evenNum = "";		// 持平数
	private String downNum = "";		// 下跌数

	/**
	 * 下跌数
	 * 
	 * @return
	 */
	public String getDownNum() {
		return downNum;
	}

	/**
	 * 持平数
	 * 
	 * @return
	 */
	public String getEvenNum() {
		return evenNum;
	}

	/**
	 * 上涨数
	 * 
	 * @return
	 */
	public String getUpNum() {
		return upNum;
	}

	/**
	 * 下跌数
	 * 
	 * @param downNum
	 */
	public void setDownNum(String downNum) {
		this.downNum = downNum;
	}

	/**
	 * 持平数
	 * 
	 * @param evenNum
	 */
	public void setEvenNum(String evenNum) {
		this.evenNum = evenNum;
	}

	/**
	 * 上涨数
	 * 
	 * @param upNum
	 */
	public void setUpNum(String upNum) {
		this.upNum = upNum;
	}

}
