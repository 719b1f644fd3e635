/*
 * Fetches server popups, shows them as SystemDialogs and acts on the user's choice. start clears
 * state and posts a task to the handler. That task runs loadPopups, which moves fetchPopups onto
 * the ThreadUtils executor, and the parsed "data" array is passed to dataCallback. show displays
 * one entry, skips a tipId whose dialog is still open, and on dismiss reports the tip through
 * reportBounced.
 */
package com.dz.adviser.main.notice;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListCallback;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.mainpage.vo.SystemDialogData;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.request.QueryBuilder;
import com.dz.adviser.widget.dialog.SystemDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemDialogManager {
    private static final String TAG = SystemDialogManager.class.getSimpleName();

    /**
     * Created with the no-argument Handler constructor, so posts run on the looper of the thread
     * that builds this manager.
     */
    private final Handler handler;
    private final ListCallback<SystemDialogData> dataCallback;

    public SystemDialogManager(ListCallback<SystemDialogData> dataCallback) {
        this.dataCallback = dataCallback;
        this.handler = new Handler();
    }

    /**
     * Keyed by tipId as a string. An entry is true from show until that dialog's dismiss callback
     * resets it, and stop empties the map.
     */
    private HashMap<String, Boolean> shownTips = new HashMap<>();

    private SystemDialogData parseDialogData(JSONObject o) {
        SystemDialogData data = new SystemDialogData();
        // Missing keys fall back to opt defaults: 0 for tipId and jumpType, and "" for the
        // strings.
        data.tipId = o.optInt("tipId");
        data.tipTitle = o.optString("tipTitle");
        data.guideMsg = o.optString("guideMsg");
        data.buttonTitle = o.optString("buttonTitle");
        data.jumpFlag = o.optString("jumpFlag");
        data.jumpType = o.optInt("jumpType");
        data.linkTitle = o.optString("linkTitle");
        data.linkUrl = o.optString("linkUrl");

        return data;
    }

    private void markShown(String tipId, Boolean shown) {
        shownTips.put(tipId, shown);
    }

    private boolean isShown(String tipId) {
        Boolean shown = shownTips.get(tipId);
        // A missing key and an explicit false both count as not shown.
        return shown != null && shown;
    }

    /**
     * Sends sessionCode and tipId to save_bounced; the reply is only logged and nothing is
     * retried.
     */
    private void postBounced(int tipId) {
        final String url = APIConfig.getAppDialogUrl("/customer/save_bounced");
        QueryBuilder b = new QueryBuilder();
        b.append("sessionCode", DZApplication.getApplication().getSessionId());
        b.append("tipId", tipId);
        RequestSender.postString(url, b.build(), new ApiResponseListener() {

            @Override
            public void onFailure(int i, String s) {
                Loggers.debugLogger.warn(TAG, "code=" + i + ", msg=" + s);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Loggers.debugLogger.verbose(TAG, "success=" + jsonObject);
            }
        });
    }

    /**
     * Loads the server popups; start posts it and stop removes it if it has not run yet.
     */
    private final Runnable emptyTask = new Runnable() {
        public void run() {
            loadPopups();
        }
    };

    public void start() {
        // Calling stop first drops a still-pending load and clears the open-tip record, so a
        // repeated start posts one load, not two.
        stop();

        handler.post(emptyTask);
    }

    public void stop() {
        handler.removeCallbacks(emptyTask);
        shownTips.clear();
    }

    private void runDialogAction(Context context, SystemDialogData data) {
        // A new action handler is built per tap and bound to the dialog's context; false selects
        // the jumpType route.
        SystemDialogActionHandler handler = new SystemDialogActionHandler(context);
        handler.handle(data, false);
    }

    private void runDialogLinkAction(Context context, SystemDialogData data) {
        SystemDialogActionHandler handler = new SystemDialogActionHandler(context);
        handler.handle(data, true);
    }

    public void show(final Context context, final SystemDialogData data) {
        if (data == null) {
            return;
        }

        // Returns early for a tip whose dialog is currently open; once it has been dismissed, the
        // same tipId can be shown again.
        if (isShown(String.valueOf(data.tipId))) {
            return;
        }

        new SystemDialog(context)
                .setData(data)
                .setCancelable(false)
                .setListener(new SystemDialog.SystemDialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, SystemDialogData data) {
                        Loggers.debugLogger.verbose(TAG, "onClick() data{" + data + "} ");
                        runDialogAction(context, data);
                        // The jumpType action runs before the dialog is cancelled.
                        dialog.cancel();
                    }

                    @Override
                    public void onDialogDismiss(DialogInterface dialog, SystemDialogData data) {
                        Loggers.debugLogger.verbose(TAG, "onDismiss() data{" + data + "} ");
                        // Each dismiss reports the tip to the server and frees its tipId for a
                        // later show.
                        reportBounced(data.tipId);
                        markShown(String.valueOf(data.tipId), false);
                    }

                    @Override
                    public void onCloseClick(DialogInterface dialog, SystemDialogData data) {
                        Loggers.debugLogger.verbose(TAG, "onClose() data{" + data + "} ");
                    }

                    @Override
                    public void onLinkClick(DialogInterface dialog, SystemDialogData data) {
                        Loggers.debugLogger.verbose(TAG, "onLink() data{" + data + "} ");
                        runDialogLinkAction(context, data);
                        dialog.cancel();
                    }
                })
                .show();
        // Marked after the dialog is shown, so later calls with this tipId return early until the
        // dismiss callback clears it.
        markShown(String.valueOf(data.tipId), true);
    }

    private void fetchPopups() {
        final String url = APIConfig.getAppDialogUrl("/customer/query_popup");
        QueryBuilder b = new QueryBuilder();
        b.append("sessionCode", DZApplication.getApplication().getSessionId());

        RequestSender.postString(url, b.build(), new ApiResponseListener() {
            @Override
            public void onFailure(int code, String msg) {
                Loggers.debugLogger.warn(TAG, "code=" + code + ", msg=" + msg);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    // A null reply, or a missing or null "data", does nothing: there is no
                    // callback and no failure log.
                    if (obj != null && !obj.isNull("data")) {
                        JSONArray array = obj.optJSONArray("data");
                        // A "data" value that is not an array, such as a string, is logged as code
                        // -997 and the callback is not called.
                        if (array == null) {
                            onFailure(-997, "接口无内容返回。");
                        } else {
                            int len = array.length();
                            List<SystemDialogData> items = new ArrayList<>();
                            for (int i = 0; i < len; ++i) {
                                // An entry that is not an object gives null here and
                                // parseDialogData throws. The catch then logs -998, so one bad
                                // entry drops the whole batch.
                                items.add(parseDialogData(array.optJSONObject(i)));
                            }

                            // An empty array still reaches the callback as an empty list.
                            if (dataCallback != null) {
                                dataCallback.onResult(items);
                            }
                        }
                    }
                } catch (Exception e) {
                    onFailure(-998, "程序解析错误：" + e.getMessage());
                }
            }
        });
    }

    public void loadPopups() {
        // Runs fetchPopups on the ThreadUtils executor, so the handler thread only schedules the
        // work.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                fetchPopups();
            }
        });
    }

    public void reportBounced(final int tipId) {
        // Uses the same executor hand-off as loadPopups; tipId is final so the Runnable can
        // capture it.
        ThreadUtils.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                postBounced(tipId);
            }
        });
    }

}
