/*
 * Extends the base quote snapshot with A-share fields: hsl, total and circulating market value,
 * pe, pb, buy and sell volume, price limits, the 52-week range and divyld. The ratio and value
 * fields start as "". sellVolume, buyVolume, week52high, week52low and divyld have no initializer
 * and read as null until they are set. riseLimit and fallLimit are doubles that default to 0,
 * unlike the text prices inherited from BaseHandicapBean.
 */
package com.dz.adviser.main.quatation.market.vo;

/**
 * A股盘口信息Bean类
 */
public class StockAHandicapBean extends BaseHandicapBean {
	private String hsl = "";				//换手率
	private String totalMarketValue = "";	//总市值
	private String pe = "";					//市盈率
	private String pb = "";					//市净率
	private String cmv = "";				//流通
	/**
	 * Both order volumes read as null, not "", until setSellVolume or setBuyVolume runs.
	 */
	private String sellVolume;
	private String buyVolume;
    /**
     * Held as numbers, so these limits stay 0 until setRiseLimit and setFallLimit are called.
     */
    private double riseLimit; //涨停价
    private double fallLimit; //跌停价

    public double getFallLimit() {
        return fallLimit;
    }

    public void setFallLimit(double fallLimit) {
        this.fallLimit = fallLimit;
    }

    public double getRiseLimit() {
        return riseLimit;
    }

    public void setRiseLimit(double riseLimit) {
        this.riseLimit = riseLimit;
    }

    public String getWeek52high() {
        return week52high;
    }

    public void setWeek52high(String week52high) {
        this.week52high = week52high;
    }

    public String getWeek52low() {
        return week52low;
    }

    public void setWeek52low(String week52low) {
        this.week52low = week52low;
    }

    /**
     * Declared below their accessors; both stay null until set.
     */
    private String week52high;    //近52周最高
    private String week52low;    // 近52周最低

    public String getSellVolume() {
        return sellVolume;
    }

    public void setSellVolume(String sellVolume) {
        this.sellVolume = sellVolume;
    }

    public String getBuyVolume() {
        return buyVolume;
    }

    public void setBuyVolume(String buyVolume) {
        this.buyVolume = buyVolume;
    }

    public String getDivyld() {
        return divyld;
    }

    public void setDivyld(String divyld) {
        this.divyld = divyld;
    }

    /**
     * Null by default; getDivyld returns whatever setDivyld last stored.
     */
    private String divyld;
    /**
	 * 流通值
	 * @return
	 */
	public String getCmv() {
		return cmv;
	}

	/**
	 * 市净率
	 * @return
	 */
	public String getPb() {
		return pb;
	}

	/**
	 * 市盈率
	 * @return
	 */
	public String getPe() {
		return pe;
	}

	/**
	 * 总市值
	 * @return
	 */
	public String getTotalMarketValue() {
		return totalMarketValue;
	}

	public String getHsl() {
		return hsl;
	}

	/**
	 * 流通值
	 * @param cmv
	 */
	public void setCmv(String cmv) {
		this.cmv = cmv;
	}

	/**
	 * 市净率
	 * @param pb
	 */
	public void setPb(String pb) {
		this.pb = pb;
	}

	/**
	 * 市盈率
	 * @param pe
	 */
	public void setPe(String pe) {
		this.pe = pe;
	}

	/**
	 * 总市值
	 * @param totalMarketValue
	 */
	public void setTotalMarketValue(String totalMarketValue) {
		this.totalMarketValue = totalMarketValue;
	}


	public void setHsl(String hsl) {
		this.hsl = hsl;
	}
}
