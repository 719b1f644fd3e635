package com.dz.adviser.main.quatation.market.custumview.chartview.kline;

/**
 * Listeners of the chart views.
 */
public interface ChartListener {

    /**
     * Told where the cross line stands while it is shown, and when it goes.
     */
    interface MainSkillViewListener {
        /**
         * @param indexInWindow the item under the cross line, counted from the first item shown
         * @param startIndex    the index of the first item shown
         */
        void onScrollBy(int indexInWindow, int startIndex);

        void onScrollEnd();
    }
}
