/*
 * Lists chart indicator variants, each with a fixed integer period: 60 for every _SMALL constant
 * and 100 for the rest.
 */
package com.dz.adviser.main.quatation.market.factory;

public enum IndicatorType {
    KDJ_SMALL(60),
    VOL_SMALL(60),
    RSI_SMALL(60),
    BOLL_SMALL(60),
    MACD_SMALL(60),
    BANKERLURK_SMALL(60),
    THREEFRONTSSHOT_SMALL(60),
    KDJ(100),
    VOL(100),
    RSI(100),
    BOLL(100),
    MACD(100),
    BANKERLURK(100),
    THREEFRONTSSHOT(100);

    private int period = 0;

    IndicatorType(int period) {
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }
}
