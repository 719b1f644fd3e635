/*
 * A started service that only logs each start command and returns START_STICKY, so the system
 * recreates it after killing its process. It refuses binding, because onBind returns null.
 */
package com.dz.adviser.common.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dz.adviser.utils.Loggers;

/**
 * 个推自定义推送服务，由PushManager.initialize启动，运行在 :pushservice 进程
 */
public class GetuiPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Loggers.debugLogger.debug("getui", "GetuiPushService started");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
