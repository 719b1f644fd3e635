/*
 * Runs a repeating market-status poll on the app handler every 15 seconds, held in a process-wide
 * instance. Each run asks the StockBigChartManager that setListener registered, held only weakly,
 * to load market info. When the answer is non-empty with code 0, its first record is sorted into
 * one time-of-day case and sent as a local broadcast carrying the trade day, server time and time
 * zone. setListener must come before startSync, and release stops the loop, drops the listener and
 * discards the instance.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.hshome.vo.DzMarketInfoVo;
import com.dz.adviser.main.quatation.market.chart.StockBigChartManager;
import com.dz.adviser.utils.Loggers;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 每隔15秒，向服务器请求一次盘口信息，服务器返回之后，
 * 根据返回的盘口信息，判断当前时间是否处于集合竞价期间、集合竞价之后开盘之前、清盘时间、开盘两分钟内等，
 * 然后向本地广播不同的消息。
 */
public class MarketSyncManager {
    private static MarketSyncManager instance=null;
    /**
     * True means no loop is scheduled: startSync posts only while it is true, and stopSync sets it
     * back.
     */
    private boolean syncing=true;
    private WeakReference<StockBigChartManager> listener;
    /**
     * Each run takes one off this count, and requests stop once it reaches zero. Starting from
     * Integer.MAX_VALUE, it only limits very long sessions.
     */
    private int remainingSyncs= Integer.MAX_VALUE;
    private Handler handler=BaseApp.getAppHandler();

    private final Runnable syncRunnable=new Runnable() {
        @Override
        public void run() {
            // The request is asynchronous, so the next run is scheduled without waiting for its
            // answer.
            requestMarketInfo();
            synchronized ("SyncTask") {
                syncing=false;
                // Reposting itself keeps the loop alive until stopSync removes it from the
                // handler.
                handler.postDelayed(this, 15000);
            }
            remainingSyncs--;
            Loggers.debugLogger.debug("SyncTask", "-----同步分时，盘口，分笔明细["+remainingSyncs+"]-----");
        }
    };

    private MarketSyncManager() {
        remainingSyncs= Integer.MAX_VALUE;
    }
    private Intent buildStatusIntent(String action, DzMarketInfoVo info) {
        Intent i=new Intent(action);
        // These three extras are the same for every action, so receivers can read them without
        // checking which status was sent.
        i.putExtra("tradeDay", info.day);
        i.putExtra("serverTime", info.serverTime);
        i.putExtra("timeZone", info.timeZone);
        return i;
    }

    public static MarketSyncManager getInstance() {
        if(instance==null)
        synchronized (MarketSyncManager.class) {
            if(instance==null)
                instance=new MarketSyncManager();
        }
        return instance;
    }

    private void broadcastMarketStatus(DzMarketInfoVo info) {
        Intent i=null;
        LocalBroadcastManager lbm=LocalBroadcastManager.getInstance(DZApplication.getApplication());
        // Checks go in order and the first match wins, so the order of the cases decides which
        // broadcast is sent when more than one would hold; exactly one broadcast goes out per
        // answer.
        if(MarketUtils.isInCallAuction(info)) {
            Loggers.debugLogger.debug("SyncTask", "集合竞价期间");
            i=buildStatusIntent("dzkj.app.action.IN_CALL_AUCTION", info);
            lbm.sendBroadcast(i);
        } else if(MarketUtils.isAfterAuctionBeforeOpen(info)) {
            Loggers.debugLogger.debug("SyncTask", "集合竞价之后，开盘之前");
            i=buildStatusIntent("dzkj.app.action.BETWEEN_CALL_AUCTION_AND_OPEN", info);
            lbm.sendBroadcast(i);
        } else if(MarketUtils.isClearToOpen(info.serverTime, info.day, info.openTime, info.getFirstOpen())) {
            Loggers.debugLogger.debug("SyncTask", "清盘时间");
            i=buildStatusIntent("dzkj.app.action.CLEAR_DATA", info);
            lbm.sendBroadcast(i);
        } else if(MarketUtils.isJustOpened(info, 2)) {
            Loggers.debugLogger.debug("SyncTask", "开盘两分钟内");
            i=buildStatusIntent("dzkj.app.action.SYNC_TREND_DATA", info);
            lbm.sendBroadcast(i);
        } else {
            Loggers.debugLogger.debug("SyncTask", "其他时间段");
            i=buildStatusIntent("dzkj.app.action.OTHERS", info);
            lbm.sendBroadcast(i);
        }
    }


    private void requestMarketInfo() {
        // With the manager gone, a run does nothing but still reschedules itself.
        StockBigChartManager manager = listener.get();
        if (manager != null) {
            if (remainingSyncs > 0) {
                manager.loadMarketInfo(new ListResultHandler<DzMarketInfoVo>() {
                    @Override
                    public void dispatch(final List<DzMarketInfoVo> infos, int cnt, String desc) {
                        if (infos.size() > 0 && cnt == 0) {
                            DzMarketInfoVo info = infos.get(0);
                            broadcastMarketStatus(info);
                        }
                    }
                });
            }
        }
    }

    private void stopSync() {
        synchronized ("SyncTask") {
            syncing=true;
            handler.removeCallbacks(syncRunnable);
        }
    }

    public void setListener(StockBigChartManager listener) {
        this.listener = new WeakReference<StockBigChartManager>(listener);
    }

    public void startSync() {
        synchronized ("SyncTask") {
            // A second startSync while the loop is running does nothing, so only one loop is ever
            // posted.
            if (syncing) {
                handler.post(syncRunnable);
            }
            syncing=false;
        }
    }

    void release() {
        stopSync();
        this.listener=null;
        // Clearing the instance makes the next getInstance build a new one with a full count.
        instance=null;
    }
}
