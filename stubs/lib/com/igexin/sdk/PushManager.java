/*
 * Stand-in for the Getui push SDK (com.igexin.sdk, not served). There is no push server: the
 * client id is made on the device and kept, initialize starts the app's push service, and
 * registerPushIntentService hands the client id to the app's GTIntentService as the SDK does.
 * A push is handed to the app by starting that service with a "payload" extra (see
 * GTIntentService).
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        if (userServiceClass != null) {
            context.startService(new Intent(context, userServiceClass));
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        context.startService(new Intent(context, intentServiceClass)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context)));
    }

    /**
     * The device's client id: 32 hex digits, made once and kept in the app's preferences.
     */
    public synchronized String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        String cid = sp.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", cid).apply();
        }
        return cid;
    }
}
