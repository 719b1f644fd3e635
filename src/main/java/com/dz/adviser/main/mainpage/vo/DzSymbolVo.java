/*
 * Public-field holder for one stock symbol's name, code, market, time and tenRise text.
 */
package com.dz.adviser.main.mainpage.vo;

public class DzSymbolVo {
	public String name ;
	public String code;
	public int market;
	public String time;
	public String tenRise;
}
