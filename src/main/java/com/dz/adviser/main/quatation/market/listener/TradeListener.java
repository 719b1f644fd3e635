/*
 * Extends StringListListener with trade callbacks: index events carrying one or many values, a
 * StockBigChartManager.HandicapInfo slot, and an order board of four string lists with difference
 * and percentage. It also adds onResume2 and onPause2 hooks.
 */
package com.dz.adviser.main.quatation.market.listener;

import com.dz.adviser.main.quatation.market.chart.StockBigChartManager;

import java.util.List;

public interface TradeListener extends StringListListener {
    void onTradeEvent(int indexId, String indexName, Object val);

    void onTradeEvents(int indexId, String indexName, Object... data);

    void onDataReady(StockBigChartManager.HandicapInfo dataSlot);


    void onBoardLoaded(List<String> bidQuantity,
                       List<String> bidPrice,
                       List<String> askPrice,
                       List<String> askQuantity,
                       String difference, String percentage);

    void onResume2();


    void onPause2();

}
