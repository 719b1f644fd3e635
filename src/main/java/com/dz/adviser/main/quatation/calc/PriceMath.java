package com.dz.adviser.main.quatation.calc;

/**
 * Each helper returns 0 instead of dividing by a non-positive base.
 */
public class PriceMath {

    /**
     * 精确计算涨跌率
     * @param price 当前价
     * @param previous 基价
     * @return 涨跌率
     */
    public static double changeRate(double price, double previous) {
        // Example: price 11 and previous 10 give 0.1; a price of 0 gives 0.
        if(previous <= 0 || price <= 0) {
            return 0;
        }
        return (price - previous) / previous;
    }

    /**
     * 精确计算涨跌率
     * @param price 当前价
     * @param previous 当前点的前一个点的值
     * @param divisor 基价
     * @return 涨跌率
     */
    public static double changeRateByBase(double price, double previous, double divisor) {
        // The move from previous is divided by divisor, not by previous. Example: 10.5, 10 and
        // base 10 give 0.05.
        if(divisor <= 0 || price <= 0 || previous <= 0) {
            return 0;
        }
        return (price - previous) / divisor;
    }

    /**
     * 精确计算量比
     * @param volume 当前时刻之前总成交量
     * @param volume_yesterday 收盘时的总成交量
     * @return 量比
     */
    public static double volumeRatio(long volume, double volume_yesterday) {
        if(!(volume_yesterday <= 0) && volume > 0) {
            return (double)volume/volume_yesterday;
        }
        return 0;
    }

    /**
     * 精确计算差价
     * @param minuend 被减数
     * @param subtrahend 减数
     */
    public static double difference(double minuend, double subtrahend) {
        if(subtrahend <= 0 || minuend <= 0) {
            return 0;
        }
        return minuend - subtrahend;
    }

    /**
     * 安全的计算比
     * @param minuend 被除数
     * @param divisor 除数
     */
    public static double safeRatio(double minuend, double divisor) {
        if(divisor <= 0 || minuend <= 0) {
            return 0;
        }
        return minuend / divisor;
    }

    /**
     * 不安全的计算比
     * @param minuend 被除数
     * @param divisor 除数
     */
    public static double ratioUnchecked(double minuend, double divisor) {
        // Unlike safeRatio, a non-positive minuend passes through: -5 / 2 gives -2.5.
        if(divisor <= 0) {
            return 0;
        }
        return minuend / divisor;
    }

    /**
     * 精确计算乘积
     * @param multiplier 乘数
     * @param multiplicand 被乘数
     */
    public static double multiply(double multiplier, double multiplicand) {
        return multiplier * multiplicand;
    }
}
