/*
 * Runs the purchase of a strategy package. If no combos were supplied, it first loads them. It
 * then shows them in a popup and posts the chosen package and pay type to strategy_pay on an
 * executor thread. A response carrying payUrl opens OnlinePaymentActivity, whose outcome returns
 * through onActivityResult with request code 12315. Any other response counts as already paid.
 * Outcomes go to an optional PaymentCallback. Call setSessionCode before showPaymentPopup, because
 * the popup captures the session code when it is built.
 */
package com.dz.adviser.utils.payment;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.mainpage.vo.PackContent;
import com.dz.adviser.main.strategy.ddpg.activity.OnlinePaymentActivity;
import com.dz.adviser.main.strategy.ddpg.callback.EmptyStrategyCallback;
import com.dz.adviser.main.strategy.ddpg.callback.StrategyDataLoader;
import com.dz.adviser.main.strategy.ddpg.vo.DzPaymentComboVo;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.request.QueryBuilder;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PaymentHelper {

    protected Activity activity;
    private   List<DzPaymentComboVo> comboList;
    /**
     * This is only created in showPaymentPopup, and both onActivityResult and handlePayResponse
     * dismiss it directly. Those paths therefore rely on the popup having been shown first.
     */
    private   PaymentPopup comboPopup;
    protected String payChannel;
    private   PaymentCallback callback;

    /**
     * Passed to the popup and copied into each PaymentResult. The pay request itself sends the
     * application's session id instead.
     */
    private String sessionCode;
    private String extraInfo;

    public PaymentHelper(Activity activity, List<DzPaymentComboVo> comboList, String payChannel) {
        this.activity = activity;
        this.comboList = comboList;
        this.payChannel = payChannel;
    }

    /**
     * Invoked from the popup selection, so pay and the posting of the request run on a ThreadUtils
     * executor thread rather than on the caller's thread.
     */
    private void payAsync(final int packageId, final String packageCode, final int payType) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                pay(packageId, packageCode, payType);
            }
        });
    }

    /**
     * Snapshots the current channel, session code and extra info. Setters called later do not
     * change results that were already built.
     */
    private PaymentResult buildResult() {
        PaymentResult pr = new PaymentResult();
        pr.payChannel = this.payChannel;
        pr.sessionCode = this.sessionCode;
        pr.extraInfo = this.extraInfo;
        return pr;
    }

    private void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    protected String getString(int resId) {
        return activity.getString(resId);
    }

    /**
     * With no combos it only starts loading and returns. onCombosLoaded later calls back here on
     * the UI thread, and at that point comboList is non-empty and the popup is built.
     */
    public void showPaymentPopup() {
        // 选择支付方式
        if (comboList == null || comboList.isEmpty()) {
            loadCombos();
            return;
        }

        List<PackContent> comboSKUList = new ArrayList<PackContent>();
        int size = comboList.size();
        for (int i = 0; i < size; i++) {
            comboSKUList.add(new PackContent("", comboList.get(i)));
        }

        comboPopup = new PaymentPopup(sessionCode);
        comboPopup.setOnSelectListener(new PaymentPopup.PaymentSelectListener() {

            @Override
            public void onPaySelected(int payType, String payTypeName, PackContent packContent) {
                // Only types 1 to 4 are forwarded, unchanged. Any other value sends no request.
                if (payType == 1) {
                    payAsync(packContent.mPaymentVo.packageId, packContent.mPaymentVo.packageCode, 1);

                } else if (payType == 2) {
                    payAsync(packContent.mPaymentVo.packageId, packContent.mPaymentVo.packageCode, 2);

                } else if (payType == 3) {
                    payAsync(packContent.mPaymentVo.packageId, packContent.mPaymentVo.packageCode, 3);

                } else if (payType == 4) {
                    payAsync(packContent.mPaymentVo.packageId, packContent.mPaymentVo.packageCode, 4);

                }
            }
        });
        comboPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        comboPopup.show(activity, activity.getWindow().getDecorView(), comboSKUList);
    }

    /**
     * The hosting activity must forward its results here. Only code 12315, the code that
     * handlePayResponse uses, is handled. RESULT_OK always reports pay type 4, whatever type was
     * chosen. Any other result, including a cancel, reports the failure string.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12315) {
            comboPopup.dismiss();

            // 成功
            if (resultCode == Activity.RESULT_OK) {
                String msg = getString(R.string.tip_pay_success);
                showToast(msg);
                if (callback != null) {
                    callback.onPaymentResult(4, msg, buildResult());
                }
            } else if (callback != null) {
                callback.onPaymentError(getString(R.string.tip_pay_fail));
            }
        }
    }

    // 策略购买
    protected void pay(int packageId, String packageCode, final int payType) {
        // Produces a form body such as
        // sessionCode=...&packageId=12&packageCode=A1&orderChannel=app&payType=3.
        QueryBuilder b = new QueryBuilder();
        b.append("sessionCode", DZApplication.getApplication().getSessionId());
        b.append("packageId", packageId);
        b.append("packageCode", packageCode);
        b.append("orderChannel", "app");
        b.append("payType", payType);

        RequestSender.postString(APIConfig.getStrategyUrl("/strategy/strategy_pay"), b.build(), new ApiResponseListener() {

            @Override
            public void onSuccess(JSONObject response) {
                handlePayResponse(payType, response);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                handlePayError(message);
            }
        });
    }

    /**
     * The presence of payUrl decides the path. With it, payment finishes later in the online page.
     * Without it, the package counts as bought: the server message, or the default success text,
     * is shown. The requested payType is then reported with an empty message.
     */
    protected void handlePayResponse(int payType, JSONObject response) {
        if (response.has("payUrl")) {
            String payUrl = response.optString("payUrl");

            Intent intent = new Intent(activity, OnlinePaymentActivity.class);
            intent.putExtra("url", payUrl);
            intent.putExtra("title", "在线支付");

            activity.startActivityForResult(intent, 12315);
        } else {
            // 已购买
            String msg = getString(R.string.tip_pay_success);
            if (response.has("message")) {
                msg = response.optString("message");
            }
            showToast(msg);

            if (callback != null) {
                callback.onPaymentResult(payType, "", buildResult());
            }
            comboPopup.dismiss();
        }
    }

    /**
     * The callback is told before the server message is shown as a toast.
     */
    protected void handlePayError(String message) {
        if (callback != null) {
            callback.onPaymentError(message);
        }
        showToast(message);
    }


    public static class PaymentResult {
        public String payChannel;
        public String sessionCode;
        public String extraInfo;
    }

    /**
     * payType is either the requested type, when payment completes directly, or 4, after the
     * online payment page.
     */
    public static interface PaymentCallback {
        void onPaymentResult(int payType, String msg, PaymentResult result);
        void onPaymentError(String msg);
    }

    public void setCallback(PaymentCallback callback) {
        this.callback = callback;
    }
    public final void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }
    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Queries the combo prices for payChannel. A showResult callback is treated as a load failure.
     * A received list goes to onCombosLoaded.
     */
    protected void loadCombos() {
        StrategyDataLoader dataLoader = new StrategyDataLoader(activity, new EmptyStrategyCallback() {
            @Override
            public void showResult(String errCode, JSONObject response, int statusCode, String message) {
                showLoadFailed();
            }

            @Override
            public void showPaymentCombos(List<DzPaymentComboVo > packages) {
                onCombosLoaded(packages);
            }
        });
        dataLoader.queryComboPrice(payChannel);
    }

    /**
     * Does nothing once the activity is finishing. A null or empty list counts as a failure, which
     * avoids looping back into loadCombos from showPaymentPopup.
     */
    protected void onCombosLoaded(List<DzPaymentComboVo > packages) {
        if (activity.isFinishing()) {
            return;
        }
        if (packages == null || packages.isEmpty()) {
            showLoadFailed();
            return;
        }
        comboList = packages;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 显示弹窗
                showPaymentPopup();
            }
        });

    }

    /**
     * The toast is suppressed while the activity is finishing.
     */
    protected void showLoadFailed() {
        if (!activity.isFinishing()) {
            Toast.makeText(activity, R.string.tip_query_payment_combo_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
