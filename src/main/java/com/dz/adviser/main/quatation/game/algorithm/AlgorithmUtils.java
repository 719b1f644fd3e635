package com.dz.adviser.main.quatation.game.algorithm;

import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.Loggers;

/**
 * 行情竞猜中常用的算法集合。
 */
public final class AlgorithmUtils {

    /**
     * 获取股票分类类型。
     *
     * @param type 股票的新分类方式，3 为大盘指数。
     * @param stockName 股票的名称。
     * @return 3：大盘指数，4：以 *ST、ST 开头的股票，其余为 2。
     */
    public static int getStockCategory(int type, String stockName) {
        // 默认为普通股票
        int category = 2;
        // Type 3 decides before the name is looked at.
        if (type == 3) {
            category = 3;
        } else {
            try {
                // 判断是否以 *ST、ST 开头
                stockName = stockName.toLowerCase();
                if (stockName.startsWith("*st") || stockName.startsWith("st")) {
                    category = 4;
                }
            } catch (Exception e) {
                // 报错的话，返回默认的普通分类种类；
                Loggers.debugLogger.error("AlgorithmUtils", "获取股票分类异常。", e);
            }
        }
        return category;
    }

    /**
     * 计算 abs(shelves * price * num) 取整后的值。
     */
    public static long calcAmount(String price, String shelves, long num) {
        // The cast truncates toward zero before abs. Example: "10.5" × "2" × 3 = 63.0 → 63. A
        // product of -2.9 becomes 2, not 3.
        double result = NumberUtils.parseDoubleSafe(shelves) * NumberUtils.parseDoubleSafe(price) * num;
        return Math.abs((long) result);
    }
}
