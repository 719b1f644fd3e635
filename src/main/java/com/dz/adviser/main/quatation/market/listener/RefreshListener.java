/*
 * Single-method callback that asks its implementer to refresh.
 */
package com.dz.adviser.main.quatation.market.listener;

public interface RefreshListener {
    void onRefresh();

}
