/*
 * Translates numeric market codes: 1001 (Shenzhen) gives id 0 or "SZ", and 1 (Shanghai) gives 28
 * or "SH". Every other code gives -1 or an empty string.
 */
package com.dz.adviser.main.quatation.calc;

public class MarketCodes {

	/**
	 * 市场代码转市场ID，未知市场返回 -1
	 */
	public static int toMarketId(int marketCode) {
		switch (marketCode) {
		case 1001: // 深交所
			return 0;
		case 1: // 上交所
			return 28;
		}
		return -1;
	}

	/**
	 * 获取交易所编码
	 */
	public static String toMarketCode(int marketCode) {
		switch (marketCode) {
		case 1001: // 深交所
			return "SZ";

		case 1: // 上交所
			return "SH";
		case 1008:
			return "";
		default:
			return "";
		}
	}
}
