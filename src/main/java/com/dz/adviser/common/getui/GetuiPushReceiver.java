/*
 * Receiver that only writes a debug log line for each broadcast it gets.
 */
package com.dz.adviser.common.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dz.adviser.utils.Loggers;

public class GetuiPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Loggers.debugLogger.info("getui", "PushReceiver-->onReceive");
	}

}
