package com.dz.adviser.main.strategy.ddpg.vo;

/**
 * 历史持仓实体对象。
 */
public class DzRecordRevenueVo extends DzTotalRevenueVo {
    /**
     * 类型：0 股 1 牛。
     */
    public int type = -1;
    /**
     * 股票代码。
     */
    public String stockCode;
    /**
     * 股票名称。
     */
    public String stockName;
    /**
     * 股票市场。
     */
    public String stockMarket;
    /**
     * 建议时间。
     */
    public String enterTime;
    /**
     * 建议价格。
     */
    public String enterPrice;
    /**
     * 现价。
     */
    public String currentPrice;
    /**
     * 建议持有天数。
     */
    public String holdDays;
    /**
     * 状态：0 持有 1 描述 -
     */
    public String status;
}
