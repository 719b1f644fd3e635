/*
 * Does double arithmetic through BigDecimal, built from each value's decimal string, to avoid
 * binary rounding noise, and offers tolerance-based comparisons for doubles.
 */
package com.dz.adviser.utils;

import java.math.BigDecimal;

public class DecimalUtil {

    /**
     * 提供精确的减法运算。
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double subtract(double v1, double v2) {
        // Double.toString gives the shortest decimal form, so 0.1 becomes exactly 0.1. For
        // example, subtract(0.3, 0.1) returns 0.2 instead of 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
     * <p>
     * 例：DecimalUtil.divide(10, 3, 2)
     * <p>
     * 结果：3.33
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示需要精确到小数点以后几位
     * @return 两个参数的商
     */
    public static double divide(double v1, double v2, int scale) {
        // A negative scale is rejected before dividing. A zero divisor throws ArithmeticException
        // from BigDecimal.
        if (scale < 0) {
            throw new RuntimeException("The scale must be a positive integer or zero");
        }

        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up at the given scale; for example, divide(2, 3, 2) gives 0.67.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 判断所给的double是否是正数(大于某个特定值0.000001)
     */
    public static boolean isPositive(double number) {
        // Values at or below the 0.000001 threshold, such as 0.0000005, count as not positive.
        return (number - 0) > 0.000001;
    }

    /**
     * 判断number1是否大于number2
     */
    public static boolean isGreaterThan(String number1, String number2) {
        // Both strings must be valid BigDecimal text; null or non-numeric input throws.
        BigDecimal b1 = new BigDecimal(number1);
        BigDecimal b2 = new BigDecimal(number2);
        return b1.compareTo(b2) > 0;
    }



    /**
     * 乘法
     */
    public static double multiply(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 两个Double数相等判断
     *
     * @return true两个数相等，反之 不等
     */
    public static boolean isEqual(double v1, double v2) {
        // Uses the exact difference with a 0.00001 tolerance, so 1.000001 and 1.0 count as equal.
        return (Math.abs(subtract(v1, v2)) < 0.00001);
    }

}
