/*
 * Fixed table of chart kinds, each pairing the most items its chart shows with how many to
 * request. The intraday kinds request exactly what they show, while every K-line kind requests
 * more.
 */
package com.dz.adviser.main.quatation.market.factory;

/**
 * The chart periods. value is the number of items a chart of that period shows at most (an
 * intraday chart one item a minute of the session, with the opening minute: 241 for A shares,
 * 331 for Hong Kong, 391 for the US; the five-day charts five times that; the K-line charts 60
 * candles small and 100 big, as IndicatorType). period is the number of candles to request for
 * it (more than are shown, so that the indicators of the first shown candle have their history).
 */
public enum ChartPeriod {
    ONE_DAY(241, 241),
    FIVE_DAY(1205, 1205),
    HK_ONE_DAY(331, 331),
    HK_FIVE_DAY(1655, 1655),
    US_ONE_DAY(391, 391),
    US_FIVE_DAY(1955, 1955),
    /**
     * Small K-line charts request 120 for 60 shown, so 60 candles lie before the first shown one;
     * big charts request 480 for 100, leaving 380.
     */
    K_DAY_SMALL(60, 120),
    K_WEEK_SMALL(60, 120),
    K_MONTH_SMALL(60, 120),
    K_MINUTES_SMALL(60, 120),
    K_DAY_BIG(100, 480),
    K_WEEK_BIG(100, 480),
    K_MONTH_BIG(100, 480),
    K_MINUTES_BIG(100, 480);

    private final int value;
    private final int period;

    ChartPeriod(int value, int period) {
        this.value = value;
        this.period = period;
    }

    public int getValue() {
        return value;
    }

    public int getPeriod() {
        return period;
    }
}
