/*
 * Polls the broadcast endpoint on a fixed interval and hands each parsed batch to a ListCallback.
 * A Timer thread fires at once and then every intervalMs, sending message 1 to handler. The
 * handler calls requestBroadcasts, which moves the POST onto the ThreadUtils executor. The reply's
 * "data" array becomes a list of InstantBroadcast items for the callback. start replaces any
 * running Timer and stop cancels it.
 */
package com.dz.adviser.main.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.callback.ListCallback;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.mainpage.vo.InstantBroadcast;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.request.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class BroadcastPoller {
    static final String TAG = BroadcastPoller.class.getSimpleName();

    private final Context context;

    /**
     * 60 * 1000 ms, so one poll per minute.
     */
    private long intervalMs = 60*1000L; // 轮询时间间隔

    private Timer timer = null;

    private final ListCallback<InstantBroadcast> callback;

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs this
     * poller; that thread must have one.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            //如果是轮询的handler
            if(message.what == 1){
                requestBroadcasts();
            } else {
                // Any other what value is left to the Handler's default handling.
                return false;
            }
            return true;
        }
    });

    public BroadcastPoller(Context context, ListCallback<InstantBroadcast> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 轮询播报内容。
     */
    private void requestBroadcasts() {
        ThreadUtils.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                Loggers.debugLogger.debug(TAG, "请求播报内容。");
                String url = APIConfig.getBroadcastUrl("/broad/query_broadcast");
                QueryBuilder b = new QueryBuilder();
                // orgCode from APIConfig is the only parameter sent.
                b.append("orgCode", APIConfig.getOrgCode());
                String query = b.build();

                RequestSender.postString(url, query, new ApiResponseListener() {

                    @Override
                    public void onFailure(int code, String msg) {
                        Loggers.debugLogger.debug(TAG, "播报请求失败" + ">>" + msg);
                    }


                    @Override
                    public void onSuccess(JSONObject obj) {
                        Loggers.debugLogger.debug(TAG, "播报内容响应结果:"
                                + obj.toString());
                        try {
                            JSONArray datalist = obj.optJSONArray("data");
                            // An absent or empty "data" array returns before the callback, so the
                            // callback is never handed an empty list.
                            if (datalist == null || datalist.length() == 0) {
                                return;
                            }

                            List<InstantBroadcast> items = new ArrayList<>();
                            for (int i = 0; i < datalist.length(); ++i) {
                                items.add(parseBroadcast(i, datalist));
                            }

                            if (callback != null) {
                                callback.onResult(items);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            // Reads "value" into the content and "type" into the type. If the element is not an
            // object, the null object throws and the catch treats the element as plain text:
            // ["Hello"] becomes content "Hello" with type 0, which BroadcastDispatcher routes to
            // its case 0 page.
            final InstantBroadcast parseBroadcast(int i, JSONArray array) {
                InstantBroadcast item = new InstantBroadcast();

                try {
                    JSONObject object = array.optJSONObject(i);
                    item.setBroadContent(object.optString("value"));
                    item.setBroadType(object.optInt("type"));
                } catch (Exception e) {
                    item.setBroadContent(array.optString(i));
                    item.setBroadType(0);// 默认为竞猜盈界面
                }

                return item;
            }
        });
    }

    /**
     * 开始
     */
    public void start(){
        // Cancelling the old Timer first means a repeated start leaves one timer running, not two.
        if (timer != null){
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        // With a delay of 0, the first request goes out immediately rather than after a full
        // interval.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 0, intervalMs);
    }

    /**
     * 停止
     */
    public void stop() {
        // A null timer is skipped, so this also works when start was never called.
        if (timer != null){
            timer.cancel();
        }
        timer = null;
    }

}
