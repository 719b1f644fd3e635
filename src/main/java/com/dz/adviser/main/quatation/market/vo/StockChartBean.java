/*
 * Pairs a security's identity from StockBaseBean with a SortedBeanSet of chart points of type T.
 * The set is created empty for each instance and can be replaced through setDataSet. The previous
 * close is kept as text and starts at "0".
 */
package com.dz.adviser.main.quatation.market.vo;

import com.dz.adviser.main.quatation.market.config.SortedBeanSet;

public class StockChartBean<T> extends StockBaseBean {
	private SortedBeanSet<T> dataSet = new SortedBeanSet<T>();
	private String yesterdayClose = "0";
	
	public SortedBeanSet<T> getDataSet() {
		return dataSet;
	}
	
	public String getYesterdayClose() {
		return yesterdayClose;
	}

	public void setDataSet(SortedBeanSet<T> dataSet) {
		this.dataSet = dataSet;
	}
	
	public void setYesterdayClose(String yesterdayClose) {
		this.yesterdayClose = yesterdayClose;
	}

}
