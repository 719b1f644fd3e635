/*
 * Receives push SDK callbacks, and only message data does real work. Each payload string is parsed
 * by Gson into PushInfo and turned into a notification. Tapping it opens GetuiTransferActivity
 * with the mapped message type and the PushInfo. A local broadcast carrying that mapped type
 * follows. The other callbacks only log or do nothing.
 */
package com.dz.adviser.common.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.dz.adviser.utils.JsonUtils;
import com.dz.adviser.utils.Loggers;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.lang.reflect.Type;

import dz.fyt.adviser.R;

/**
 * 处理个推消息的服务：透传消息、ClientId、上下线状态、命令回执
 */
public class GetuiIntentService extends GTIntentService {
    /**
     * Static counter, so each notification in this process gets a new id and earlier ones are not
     * replaced. It starts again at 1200 when the process restarts.
     */
    private static int notificationId = 1200;


    /**
     * 发送本地广播
     * @param msgType 接收到消息类型
     */
    private void broadcastMessageType(int msgType) {
        // Only receivers registered with LocalBroadcastManager in this process get this broadcast.
        Intent intent = new Intent();
        intent.setAction("action.receive_new_message");
        intent.putExtra("msg_type", msgType);
        // 本地广播
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Loggers.debugLogger.info("GeTuiIntentService", "发本地广播>" + msgType);
    }

    /**
     * 显示通知栏通知，单击通知栏跳转到具体的页面
     *
     * @param payload
     *            透传消息内容
     */
    private void showPushNotification(String payload) {
        Intent intent;
        Type infoType = new TypeToken<PushInfo>() {}.getType();
        PushInfo pushInfo;
        try {
            // Malformed JSON raises JsonParseException, and both that and a null result fall back
            // to the raw-text branch below.
            pushInfo = JsonUtils.getGson().fromJson(payload,infoType);
        } catch (JsonParseException e) {
            pushInfo = null;
        }
        String infoTitle;
        int msgType;
        String infoContent;
        if (pushInfo != null) {
            // Fills market, code, modelId and modelCode from the encoded extra data before the
            // object goes into the intent, so the target activity receives them.
            pushInfo.handleInfoExData();
            msgType = pushInfo.getInfoType();
            infoContent = pushInfo.getInfoContent();
            infoTitle = pushInfo.getInfoTitle();
            intent = buildContentIntent(msgType);
            intent.putExtra("title", infoTitle);
            intent.putExtra("url", pushInfo.getInfoURL());
            intent.putExtra("push_info", pushInfo);

        } else {
            // Without a parsed PushInfo, the raw payload serves as both title and text, type 0 is
            // mapped, and no title, url or push_info extras are added.
            msgType = 0;
            infoTitle = payload;
            infoContent = payload;
            intent = buildContentIntent(msgType);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(infoTitle)
                .setContentText(infoContent)
                .setTicker(infoContent)
                .setOnlyAlertOnce(true);

        // 指定该点击该通知的响应Intent
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // With request code 0, FLAG_UPDATE_CURRENT updates any existing matching PendingIntent;
        // the per-intent action set in buildContentIntent is what keeps them from matching.
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        notification.iconLevel = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Maximum priority is set only from Jelly Bean on, where that field exists.
            notification.priority = Notification.PRIORITY_MAX;
        }
        // 点击后自动清除通知栏信息
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId++, notification);
        //广播
        broadcastMessageType(PushClickHandler.mapMsgType(msgType));
    }

    /**
     * 创建 ContentIntent
     * @param msgType
     * @return
     */
    private Intent buildContentIntent(int msgType) {
        Intent intent = new Intent(GetuiIntentService.this, GetuiTransferActivity.class);
        // NEW_TASK is required because the activity is started from a service context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msg_type", PushClickHandler.mapMsgType(msgType));
        // 用当前毫秒数做action，让每次的Intent都不一样，防止因Intent相同而导致消息合并的问题
        intent.setAction(String.valueOf(System.currentTimeMillis()));
        return intent;
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Loggers.debugLogger.trace("GeTuiIntentService", "cid=" + clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload bytes are decoded with the platform default charset.
        String content = new String(msg.getPayload());
        Loggers.debugLogger.trace("GeTuiIntentService", "ClientId >>" + msg.getClientId() + ", pid=" +
                android.os.Process.myPid() + ", uid=" + android.os.Process.myUid());
        Loggers.debugLogger.trace("GeTuiIntentService", "Content >>" + content);
        showPushNotification(content);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Loggers.debugLogger.info("GeTuiIntentService", "onReceiveOnlineState " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }
}
