/*
 * Record of one industry board: code, name, change percentage and an optional QnHotStkVo that
 * stays null until set.
 */
package com.dz.adviser.main.quatation.hshome.vo;

/**热点行业
 * 
 */
public class QnHotIndustryVo {
	/**
	 * Starts at -999999.99 rather than 0, so an unset value cannot be mistaken for a flat 0%
	 * change.
	 */
	private double induChgPct = -999999.99; 	//行业涨跌幅
	private String induCode;	//行业板块代码
	private String induName;	//行业板块名称
	private QnHotStkVo stk = null;
	
	
	public double getInduChgPct() {
		return induChgPct;
	}
	public String getInduCode() {
		return induCode;
	}
	public String getInduName() {
		return induName;
	}
	public QnHotStkVo getStk() {
		return stk;
	}
	public void setInduChgPct(double induChgPct) {
		this.induChgPct = induChgPct;
	}
	public void setInduCode(String induCode) {
		this.induCode = induCode;
	}
	public void setInduName(String induName) {
		this.induName = induName;
	}
	public void setStk(QnHotStkVo stk) {
		this.stk = stk;
	}
}
