/*
 * Record of one history point: a long time, an index value, an HS300 index value and an optional
 * QnHotStkVo that defaults to null.
 */
package com.dz.adviser.main.quatation.hshome.vo;

/**热点回顾
 * 
 */
public class QnHotHistoryVo {
	private long time = 0L;
	private double index = 0.0;
	private double hS300Index = 0.0;	//沪深300指数
	private QnHotStkVo stk = null;
	/**
	 * The accessors are spelled Hs300Index while the field is named hS300Index.
	 */
	public double getHs300Index() {
		return hS300Index;
	}
	public double getIndex() {
		return index;
	}
	public QnHotStkVo getStk() {
		return stk;
	}
	public long getTime() {
		return time;
	}
	public void setHs300Index(double index) {
		hS300Index = index;
	}
	public void setIndex(double index) {
		this.index = index;
	}
	public void setStk(QnHotStkVo stk) {
		this.stk = stk;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
