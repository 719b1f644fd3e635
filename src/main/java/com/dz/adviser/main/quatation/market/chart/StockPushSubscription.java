/*
 * Manages two push subscribers for one stock, created with 1 and 2 as their third argument,
 * sharing one stock list and one listener. start opens both, pause suspends them but keeps the
 * instances, and stop discards them so the next start builds fresh ones. The running flag records
 * only whether start came after the last pause or stop.
 */
package com.dz.adviser.main.quatation.market.chart;

import android.text.TextUtils;

import com.dz.adviser.common.network.wspush.convert.PushDataParser;
import com.dz.adviser.common.network.wspush.listener.PushListener;
import com.dz.adviser.common.network.wspush.subscriber.PushSubscriber;
import com.dz.adviser.main.quatation.entity.SimpleStock;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;

import java.util.List;

/**
 * 股票长连接订阅器
 * <p> 把分时与盘口的推送实例封装起来，对外提供开关操作
 */
public class StockPushSubscription {

    /**
     * running is set by start and cleared by pause and stop; isRunning reports this flag, not the
     * state of each subscriber.
     */
    private boolean running = false;
    private boolean branchActive = false;
    private boolean handicapActive = false;
    private PushSubscriber handicapTask;
    private PushSubscriber branchTask;
    private String handicapTag;
    private String branchTag;
    private PushListener callback;
    private List<SimpleStock> stocks;

    public StockPushSubscription(StockBaseBean stock, PushListener listener) {
        stocks = PushDataParser.fromStockBean(stock);
        callback = listener;
    }

    public void start() {
        running = true;
        startBranch();
        startHandicap();
    }

    /**
     * Tags are read only when a subscriber is created, so call this before start or after stop. An
     * empty or null tag falls back to the built-in default.
     */
    public void setTags(String handicapTag, String branchTag) {
        this.handicapTag = handicapTag;
        this.branchTag = branchTag;
    }

    public void pause() {
        running = false;
        pauseHandicap();
        pauseBranch();
    }

    public void stop() {
        running = false;
        stopBranch();
        stopHandicap();
    }


    public void startBranch() {
        // An existing subscriber is reused after pause, so restarting keeps its original tag.
        if (branchTask == null)
            branchTask = new PushSubscriber(stocks, callback,
                    1,0, TextUtils.isEmpty(branchTag) ? "chart:branch" : branchTag);
        branchActive = true;
        branchTask.start();
    }

    public void pauseBranch() {
        branchActive = false;
        if (branchTask != null)
            branchTask.pause();
    }

    public void stopBranch() {
        branchActive = false;
        if (branchTask != null)
            branchTask.stop();
        // Dropping the reference makes the next startBranch create a new subscriber.
        branchTask = null;
    }

    public void startHandicap() {
        if (handicapTask == null)
            handicapTask = new PushSubscriber(stocks, callback,
                    2, 0, TextUtils.isEmpty(handicapTag) ? "handicap:quotation" : handicapTag);
        handicapActive = true;
        handicapTask.start();
    }

    public void pauseHandicap() {
        handicapActive = false;
        if (handicapTask != null)
            handicapTask.pause();
    }

    public void stopHandicap() {
        handicapActive = false;
        if (handicapTask != null)
            handicapTask.stop();
        handicapTask = null;
    }

    public boolean isRunning() {
        return running;
    }
}
