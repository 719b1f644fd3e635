package com.dz.adviser.main.strategy.ddpg.vo;

/**
 * 调仓记录实体对象。
 */
public class DzRecordVo {
    /**
     * 时间。
     */
    public String time;
    /**
     * 买卖类型。
     */
    public String bs;
    /**
     * 价格，个股收益率。
     */
    public String price;
    /**
     * 份额，持仓天数。
     */
    public String amount;
    /**
     * 个股收益率。
     */
    public String eachStockRevenue;
    /**
     * 收益率。
     */
    public String revenueRate;
    /**
     * 仓位。
     */
    public String weight;
    /**
     * 买卖类型文本颜色。
     */
    public int bsColor = 0x333333;
}
