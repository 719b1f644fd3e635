/*
 * Holds one intraday chart point: time in milliseconds, price, average price, turnover, open and
 * an isAddFive flag, with every value except the time kept as text. Points order by time through
 * compareTo. equals and hashCode also look only at timeMills, so two points at the same
 * millisecond count as equal whatever their prices.
 */
package com.dz.adviser.main.quatation.market.vo;

/**
 * 分时图数据Bean
 */
public class TimeSharingBean implements Comparable<TimeSharingBean> {
	private Long timeMills = 0L;		//时间毫秒
	private String nowPrice = "";		//现价
	private String averagePrice = "";	//均价
	private String turnover = "";		//成交量
	/**
	 * Defaults to "Y" rather than "", unlike the other text fields.
	 */
	private String isAddFive = "Y";
    private String open = "";
	
	@Override
	public int compareTo(TimeSharingBean another) {
		// Subtracts the times and casts the result to int, and its sign gives the order; 1000
		// against 4000 gives -3000, so the earlier point sorts first.
		return (int)(this.timeMills - another.timeMills); 
	}

	public String getAveragePrice() {
		return averagePrice;
	}

	public String getIsAddFive() {
		return isAddFive;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public Long getTimeMills() {
		return timeMills;
	}
	
	public String getTurnover() {
		return turnover;
	}

	public void setAveragePrice(String averagePrice) {
		this.averagePrice = averagePrice;
	}

	public void setIsAddFive(String isAddFive) {
		this.isAddFive = isAddFive;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public void setTimeMills(Long timeMills) {
		this.timeMills = timeMills;
	}

	public void setTurnover(String turnover) {
		this.turnover = turnover;
	}
	
	@Override
	public String toString() {
		// Shows only the time and current price.
		return "毫秒:" + timeMills + " 现价:" + nowPrice;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TimeSharingBean that = (TimeSharingBean) o;

		// Equal when both times are null or both hold the same value; prices, turnover and open
		// are ignored.
		if (timeMills != null ? !timeMills.equals(that.timeMills) : that.timeMills != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return timeMills != null ? timeMills.hashCode() : 0;
	}

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }
}
