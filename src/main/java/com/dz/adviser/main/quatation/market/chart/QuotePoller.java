/*
 * Repeats two refresh jobs on an Android Handler: quoteTask every 15 seconds and upDownTask every
 * 5. Each task re-posts itself at the end of run until the matching stop method removes it. The
 * constructor decides what a tick does: a HandicapPresenter gives snapshot and lookup loads, and a
 * StockBigChartManager gives chart switching and up/down requests. The target that was not given
 * stays null and is skipped.
 */
package com.dz.adviser.main.quatation.market.chart;

import android.os.Handler;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.main.quatation.market.vo.UpDownEven;

public class QuotePoller {

    private HandicapPresenter handicapListener;
    private StockBigChartManager chartListener;

    private ListResultHandler<UpDownEven> upDownData;

    private final Runnable quoteTask = new Runnable() {
        @Override
        public void run() {
            if (null != handicapListener) {
                handicapListener.loadBasicDefault();
            }

            if (null != chartListener) {
                chartListener.switchChart(7, null);
            }

            handler.postDelayed(this, 15 * 1000);
        }
    };

    private final Runnable upDownTask = new Runnable() {
        @Override
        public void run() {
            if (null != handicapListener) {
                handicapListener.loadHandicap();
            }

            if (null != chartListener) {
                chartListener.requestUpDownEvent(upDownData);
            }

            handler.postDelayed(this, 5 * 1000);
        }
    };

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds the poller; that thread must have one.
     */
    private Handler handler = new Handler();

    public QuotePoller(HandicapPresenter handicapListener) {
        this.handicapListener = handicapListener;
        this.chartListener = null;

        this.upDownData = null;
    }

    public QuotePoller(StockBigChartManager chartListener, ListResultHandler<UpDownEven> upDownData) {
        this.handicapListener = null;
        this.chartListener = chartListener;

        this.upDownData = upDownData;
    }

    /**
     * Each start posts another chain, so calling a start twice without a stop doubles that task's
     * rate. removeCallbacks in the stop methods drops every pending run of the task.
     */
    public void startQuotePolling() {
        handler.post(quoteTask);
    }

    public void startUpDownPolling() {
        this.handler.post(upDownTask);
    }

    public void stopUpDownPolling() {
        this.handler.removeCallbacks(upDownTask);
    }

    public void stopQuotePolling() {
        handler.removeCallbacks(quoteTask);
    }

}
