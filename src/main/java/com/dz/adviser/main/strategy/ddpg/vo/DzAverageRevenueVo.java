package com.dz.adviser.main.strategy.ddpg.vo;

/**
 * 个股平均收益。
 */
public class DzAverageRevenueVo {
    /**
     * 股票市场。
     */
    public String stockMarket;
    /**
     * 股票代码。
     */
    public String stockCode;
    /**
     * 股票名称。
     */
    public String stockName;
    /**
     * 收益率。
     */
    public String revenueRate;
    /**
     * 平均收益值。
     */
    public String revenueValue;
    /**
     * 比重。
     */
    public String weight;
    /**
     * 比重数值。
     */
    public String weightNumber;
    /**
     * 汇总行标。
     */
    public String rankingMark;
    /**
     * 自定义排名序号。
     */
    public String ranking;
}
