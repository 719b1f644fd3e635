/*
 * Turns market-phase broadcasts into one callback per phase. getHandledActions lists the five
 * actions to register for. onReceive, which subclasses cannot override, reads the shared extras
 * and dispatches by action.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 清盘数据 - 收到清盘的通知广播
 *
 */
public abstract class ClearDataBroadcastReceiver extends BroadcastReceiver {

    /**
     * Callers pass this array when registering, which limits the receiver to these five actions.
     */
    public final String [] getHandledActions(){
        return new String[]{"dzkj.app.action.OTHERS", "dzkj.app.action.CLEAR_DATA", "dzkj.app.action.SYNC_TREND_DATA", "dzkj.app.action.BETWEEN_CALL_AUCTION_AND_OPEN", "dzkj.app.action.IN_CALL_AUCTION"};
    }

    public abstract void onClearAction(Context context, Intent intent);

    public abstract void onSyncTrendAction(Context context, Intent intent, String tradeDay, String serverTime, int timeZone);

    public abstract void onInCallAuctionAction(Context context, Intent intent);

    public abstract void onBetweenAuctionAction(Context context, Intent intent,String tradeDay, String serverTime, int timeZone);

    public abstract void onOtherAction(Context context, Intent intent);

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String tradeDay = intent.getStringExtra("tradeDay");
        String serverTime = intent.getStringExtra("serverTime");
        // timeZone falls back to 8 when the extra is absent; tradeDay and serverTime are null when
        // absent.
        int timeZone = intent.getIntExtra("timeZone", 8);

        if ("dzkj.app.action.IN_CALL_AUCTION".equals(action)) {
            onInCallAuctionAction(context,intent);
        } else if ("dzkj.app.action.BETWEEN_CALL_AUCTION_AND_OPEN".equals(action)) {
            onBetweenAuctionAction(context, intent, tradeDay, serverTime, timeZone);
        } else if ("dzkj.app.action.CLEAR_DATA".equals(action)) {
            onClearAction(context, intent);
        }else if ("dzkj.app.action.SYNC_TREND_DATA".equals(action)) {
            onSyncTrendAction(context, intent, tradeDay, serverTime, timeZone);
        } else {
            onOtherAction(context, intent);
        }
    }

}
