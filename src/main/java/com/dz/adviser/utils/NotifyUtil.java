/*
 * Posts a NotifyEvent of the given type, built with 0 as its first argument, on the default
 * EventBus, optionally tagged with a caller and a payload.
 */
package com.dz.adviser.utils;

import com.dz.adviser.common.event.NotifyEvent;

import de.greenrobot.event.EventBus;

/**
 * 消息通知
 */
public class NotifyUtil {

    //发送通知
    public static void postNotify(int notifyType) {
        postNotifyWithExtra(notifyType, null, null);
    }

    public static void postNotifyWithExtra(int notifyType, String caller, Object obj) {
        NotifyEvent event = new NotifyEvent(0, notifyType);
        event.caller = caller;
        event.obj = obj;
        EventBus.getDefault().post(event);
    }
}
