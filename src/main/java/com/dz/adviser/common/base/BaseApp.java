/*
 * Keeps process-wide handles that are set once in onCreate: the application instance, a Handler on
 * the main looper and the main thread's id. It also registers the crash handler. The static
 * getters return null or 0 until onCreate has run.
 */
package com.dz.adviser.common.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 应用基类：保存应用实例、主线程Handler和主线程id，并注册未捕获异常处理
 */
public class BaseApp extends Application {

    private static BaseApp sApp;
    private static Handler sAppHandler;
    private static int sMainThreadId;

    protected Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        sAppHandler = new Handler(Looper.getMainLooper());
        // onCreate runs on the main thread, so the thread id read here identifies that thread.
        sMainThreadId = android.os.Process.myTid();
        mContext = getApplicationContext();
        CrashHandler.INSTANCE.register();
    }

    public static BaseApp getApp() {
        return sApp;
    }

    public static Handler getAppHandler() {
        return sAppHandler;
    }

    public static int getMainThreadId() {
        return sMainThreadId;
    }

    public int getUserId() {
        return -1;
    }
}
