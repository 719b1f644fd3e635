/*
 * Entry point for toasts. showToastRes and showToast use the shared custom-layout toast in
 * CustomToast with a short duration, and showToastDirect uses a plain system toast. obtainMessage
 * fills a pooled Message with what and obj.
 */
package com.dz.adviser.utils;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

/**
 * Toast tip utils
 */
public class ToastUtil {

    public static Message obtainMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

    /**
     * Show toast info
     *
     * @param context the context
     * @param resId the resource id of toast string
     */
    public static void showToastRes(Context context, int resId) {
        CustomToast.showToastRes(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * Show toast msg.
     *
     * @param context the context
     * @param msg the toast message
     */
    public static void showToast(Context context, String msg) {
        CustomToast.showCustomToast(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 直接显示TOAST不需要自定义TOAST
     */
    public static void showToastDirect(Context context, String msg) {
        // Bypasses CustomToast, so this toast does not replace the shared one and an empty message
        // is still shown.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
