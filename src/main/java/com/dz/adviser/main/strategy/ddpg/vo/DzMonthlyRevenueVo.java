package com.dz.adviser.main.strategy.ddpg.vo;

/**
 * 月度收益实体对象。
 */
public class DzMonthlyRevenueVo {
    /**
     * 是否是标题。
     */
    public boolean isTitle = false;
    /**
     * 日期。
     */
    public String date;
    /**
     * 成本，当isTitle为true时，属性值表示目标线(mikZxAllMoneyList)指标。
     */
    public String cost;
    /**
     * 收益，当isTitle为true时，属性值表示总资金。
     */
    public String revenue;
    /**
     * 收益率。
     */
    public String revenueRate;
    /**
     * 是否跑赢。
     */
    public String beyondGrail;
    /**
     * 沪深300。
     */
    public String grail;
}
