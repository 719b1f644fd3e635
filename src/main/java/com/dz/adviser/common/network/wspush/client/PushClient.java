package com.dz.adviser.common.network.wspush.client;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.common.network.wspush.convert.PushDataParser;
import com.dz.adviser.common.network.wspush.entity.DzPushItemBranch;
import com.dz.adviser.common.network.wspush.entity.DzPushItemVo;
import com.dz.adviser.common.network.wspush.subscriber.PushSubscriber;
import com.dz.adviser.main.quatation.entity.SimpleStock;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one websocket connection to the quote push server ({@link APIConfig#getQuotationPushUrl()}),
 * shared by all active PushSubscribers. It connects when the first subscriber starts, sends the
 * subscriptions, reconnects (and subscribes again) after losing the connection while subscribers
 * are active, and closes when the last one stops.
 * <p>Messages, JSON text in the quote API's envelope:
 * <ul>
 * <li>subscribe: {reqtype, reqid, session, data:{pushflag:1, symbol:[{market, code}]}}; cancel:
 * the same with pushflag 2. reqtype is {@link #REQTYPE_BRANCH} for branch pushes and
 * {@link #REQTYPE_QUOTE} for quote (tick) pushes.</li>
 * <li>pushes from the server: {reqtype:REQTYPE_BRANCH, data:{symbol:[branch...]}} and
 * {reqtype:REQTYPE_QUOTE, data:{tick:[tick...]}}, read by PushDataParser.</li>
 * </ul>
 */
public class PushClient {

    private static final String TAG = "PushClient";
    /** the snapshot request of the quote API; its push carries the branches */
    public static final int REQTYPE_BRANCH = 153;
    /** the tick request of the quote API; its push carries the ticks */
    public static final int REQTYPE_QUOTE = 151;
    public static final int PUSHFLAG_SUBSCRIBE = 1;
    public static final int PUSHFLAG_CANCEL = 2;
    private static final long RECONNECT_DELAY = 5000;

    private static PushClient instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<PushSubscriber> subscribers = new CopyOnWriteArrayList<>();
    /** how many active subscribers hold each "type:market:code" */
    private final Map<String, Integer> counts = new HashMap<>();
    private WebSocketClient socket;
    private boolean open = false;
    private int reqId = 0;

    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (!subscribers.isEmpty()) {
                connect();
            }
        }
    };

    public static synchronized PushClient getInstance() {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public synchronized void add(PushSubscriber subscriber) {
        if (subscribers.contains(subscriber)) {
            return;
        }
        subscribers.add(subscriber);
        Log.d(TAG, "subscriber " + subscriber.getTag() + " started");
        JSONArray fresh = new JSONArray();
        for (SimpleStock stock : subscriber.getStocks()) {
            String key = key(subscriber.getType(), stock);
            Integer count = counts.get(key);
            counts.put(key, count == null ? 1 : count + 1);
            if (count == null) {
                fresh.put(stock.get());
            }
        }
        if (socket == null) {
            connect();
        } else if (open && fresh.length() > 0) {
            send(subscriber.getType(), subscriber.getSession(), PUSHFLAG_SUBSCRIBE, fresh);
        }
    }

    public synchronized void remove(PushSubscriber subscriber) {
        if (!subscribers.remove(subscriber)) {
            return;
        }
        Log.d(TAG, "subscriber " + subscriber.getTag() + " stopped");
        JSONArray gone = new JSONArray();
        for (SimpleStock stock : subscriber.getStocks()) {
            String key = key(subscriber.getType(), stock);
            Integer count = counts.get(key);
            if (count == null) {
                continue;
            }
            if (count <= 1) {
                counts.remove(key);
                gone.put(stock.get());
            } else {
                counts.put(key, count - 1);
            }
        }
        if (open && gone.length() > 0) {
            send(subscriber.getType(), subscriber.getSession(), PUSHFLAG_CANCEL, gone);
        }
        if (subscribers.isEmpty()) {
            disconnect();
        }
    }

    private static String key(int type, SimpleStock stock) {
        return type + ":" + stock.getMarket() + ":" + stock.getCode();
    }

    private synchronized void connect() {
        mainHandler.removeCallbacks(reconnectTask);
        try {
            socket = new Socket(new URI(APIConfig.getQuotationPushUrl()));
            socket.connect();
        } catch (Exception e) {
            Log.w(TAG, "connect failed", e);
            socket = null;
            mainHandler.postDelayed(reconnectTask, RECONNECT_DELAY);
        }
    }

    private synchronized void disconnect() {
        mainHandler.removeCallbacks(reconnectTask);
        if (socket != null) {
            WebSocketClient old = socket;
            socket = null;
            open = false;
            old.close();
        }
    }

    /** sends every active subscription again, after (re)connecting */
    private synchronized void subscribeAll() {
        for (PushSubscriber subscriber : subscribers) {
            JSONArray symbols = new JSONArray();
            for (SimpleStock stock : subscriber.getStocks()) {
                symbols.put(stock.get());
            }
            if (symbols.length() > 0) {
                send(subscriber.getType(), subscriber.getSession(), PUSHFLAG_SUBSCRIBE, symbols);
            }
        }
    }

    private void send(int type, int session, int pushflag, JSONArray symbols) {
        try {
            JSONObject data = new JSONObject();
            data.put("pushflag", pushflag);
            data.put("symbol", symbols);
            JSONObject message = new JSONObject();
            message.put("reqtype", type == PushSubscriber.TYPE_BRANCH ? REQTYPE_BRANCH : REQTYPE_QUOTE);
            message.put("reqid", ++reqId);
            message.put("session", session);
            message.put("data", data);
            socket.send(message.toString());
        } catch (Exception e) {
            Log.w(TAG, "send failed", e);
        }
    }

    private void dispatch(String text) {
        int reqtype;
        try {
            reqtype = new JSONObject(text).optInt("reqtype");
        } catch (JSONException e) {
            Log.w(TAG, "bad push: " + text);
            return;
        }
        if (reqtype == REQTYPE_BRANCH) {
            final List<DzPushItemBranch> branches = PushDataParser.parseBranches(text);
            if (branches.isEmpty()) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (PushSubscriber subscriber : subscribers) {
                        subscriber.deliverBranches(branches);
                    }
                }
            });
        } else if (reqtype == REQTYPE_QUOTE) {
            final List<DzPushItemVo> ticks = PushDataParser.parseTicks(text);
            if (ticks.isEmpty()) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (PushSubscriber subscriber : subscribers) {
                        subscriber.deliverQuotes(ticks);
                    }
                }
            });
        }
    }

    private class Socket extends WebSocketClient {

        Socket(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            synchronized (PushClient.this) {
                if (socket != this) {
                    return;
                }
                open = true;
                subscribeAll();
            }
        }

        @Override
        public void onMessage(String message) {
            if (socket == this) {
                dispatch(message);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            synchronized (PushClient.this) {
                if (socket != this) {
                    return;
                }
                open = false;
                socket = null;
                if (!subscribers.isEmpty()) {
                    mainHandler.postDelayed(reconnectTask, RECONNECT_DELAY);
                }
            }
        }

        @Override
        public void onError(Exception ex) {
            Log.w(TAG, "push connection error", ex);
        }
    }
}
