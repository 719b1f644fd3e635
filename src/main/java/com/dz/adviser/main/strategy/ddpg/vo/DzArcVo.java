package com.dz.adviser.main.strategy.ddpg.vo;

/**
 * 弧形图。
 */
public class DzArcVo {
    /**
     * 收益金额。
     */
    public String amount;
    /**
     * 持有天数。
     */
    public String days;
    /**
     * 当前持仓占比。
     */
    public String holdRate;
}
