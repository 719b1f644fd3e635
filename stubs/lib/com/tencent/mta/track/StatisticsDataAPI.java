/*
 * Stand-in for Tencent MTA analytics (com.tencent.mta.track, not served): nothing is reported.
 */
package com.tencent.mta.track;

import android.content.Context;

public class StatisticsDataAPI {

    private static final StatisticsDataAPI INSTANCE = new StatisticsDataAPI();

    public static StatisticsDataAPI instance(Context context) {
        return INSTANCE;
    }
}
