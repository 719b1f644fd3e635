package com.dz.adviser.main.strategy.ddpg.vo;

/**
 * 总收益界面实体对象。
 */

public class DzTotalRevenueVo {
    /**
     * 总收益。
     */
    public String totalRevenueRate;
    /**
     * 运行天数。
     */
    public int days;
    /**
     * 获利人数。
     */
    public int count;
    /**
     * 成本。
     */
    public String cost;
    /**
     * 市值。
     */
    public String marketValue;
    /**
     * 成功率。
     */
    public String successRate;
    /**
     * 持股率。
     */
    public String holdRate;
    /**
     * 最后调仓时间。
     */
    public String lastChangeTime;
}
