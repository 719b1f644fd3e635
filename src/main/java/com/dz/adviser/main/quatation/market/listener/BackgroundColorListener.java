/*
 * Callback that reports a changed range as any number of int values.
 */
package com.dz.adviser.main.quatation.market.listener;

public interface BackgroundColorListener {
    void onRangeChanged(int... values);
}
