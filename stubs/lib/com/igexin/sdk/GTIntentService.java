/*
 * Stand-in for the Getui push SDK (com.igexin.sdk, not served): the service through which the SDK
 * hands its events to the app. Each intent it is started with becomes one callback:
 *   extra "payload" (String or byte[]; with "clientid")  -> onReceiveMessageData
 *   extra "online" (boolean)                             -> onReceiveOnlineState
 *   extra "clientid" alone                               -> onReceiveClientId
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;

public abstract class GTIntentService extends IntentService {

    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_ONLINE = "online";

    public GTIntentService() {
        super("GTIntentService");
    }

    /**
     * Only message data, online state and the client id are delivered here. onReceiveServicePid
     * and onReceiveCommandResult are never called, though the SDK calls them with its service's
     * pid and with command results.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String clientId = intent.getStringExtra(EXTRA_CLIENT_ID);
        if (intent.hasExtra(EXTRA_PAYLOAD)) {
            byte[] payload = intent.getByteArrayExtra(EXTRA_PAYLOAD);
            if (payload == null) {
                payload = String.valueOf(intent.getStringExtra(EXTRA_PAYLOAD)).getBytes(Charset.forName("UTF-8"));
            }
            onReceiveMessageData(this, new GTTransmitMessage(payload, clientId));
        } else if (intent.hasExtra(EXTRA_ONLINE)) {
            onReceiveOnlineState(this, intent.getBooleanExtra(EXTRA_ONLINE, false));
        } else if (clientId != null) {
            onReceiveClientId(this, clientId);
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
