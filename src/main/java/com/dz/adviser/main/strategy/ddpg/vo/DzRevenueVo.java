/*
 * Pairs a time label with two profit values and reports the larger and smaller of them.
 */
package com.dz.adviser.main.strategy.ddpg.vo;

/**
 * 策略汇总-> 月度收益 收益实体类。
 */
public class DzRevenueVo {
    /**
     * 时间。
     */
    public String time;
    /**
     * NiuStockPoolData.mikTotalProfitList
     * mikTotalProfitList 策略表示最大。
     */
    public double profit;
    /**
     * NiuStockPoolData.mikGrailList
     * mikGrailList 沪深表示30。
     */
    public double hsprofit;

    /**
     * With profit 3.5 and hsprofit 1.2, getMax gives 3.5 and getMin gives 1.2. If either side is
     * NaN, both return NaN.
     */
    public double getMax() {
        return Math.max(profit, hsprofit);
    }

    public double getMin() {
        return Math.min(profit, hsprofit);
    }

    @Override
    public String toString() {
        return "时间：" + time + "，单股最大收益：" + profit + "，沪深收益：" + hsprofit;
    }
}
