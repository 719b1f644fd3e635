/*
 * Hosts an online payment page in a web view and closes itself when navigation reaches an end
 * state. afterLoadUrl2 inspects every loaded URL: a fixed return URL sets RESULT_OK and finishes,
 * cashier URLs move to AlipayDirectWebViewActivity, and an alipays scheme URL sets a flag that
 * makes the next onResume finish. onPaymentResult reloads the page, broadcasts a strategy status
 * update and posts an EventBus notice for stockpool payments.
 */
package com.dz.adviser.main.strategy.ddpg.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dz.adviser.common.base.BaseWebViewActivity;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsNativeParser;
import com.dz.adviser.main.my.activity.AlipayDirectWebViewActivity;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.payment.PaymentHelper;

import de.greenrobot.event.EventBus;

public class OnlinePaymentActivity extends BaseWebViewActivity {
	/**
	 * Set once the alipays scheme hand-off URL has loaded; onResume reads it so that coming back
	 * from the external app closes this screen.
	 */
	private boolean alipayReturned = false;
	public static void start(Context context,String url,String title) {
		start(context,url,title,OnlinePaymentActivity.class);
	}

	@Override
	public void onPaymentResult(int errCode, String errMsg, PaymentHelper.PaymentResult result) {
		// The reload and the "action.update_strategy_status" broadcast happen only while the
		// fragment is attached; PatternDetailActivity listens for that action to re-check the
		// subscription.
		if (webViewFragment != null && webViewFragment.isAdded()){
			webViewFragment.reload();
			sendBroadcast(new Intent("action.update_strategy_status"));
		}
		// This EventBus notice does not depend on the fragment check above; it fires for any
		// non-null result whose extraInfo is "stockpool".
		if(result != null && "stockpool".equals(result.extraInfo)){
			EventBus.getDefault().post(new NotifyEvent(0, NotifyEvent.DDJGC_PAYMENT_SUCCESS));
		}
	}

	@Override
	protected boolean handleJsMessage(JsNativeParser parser, String result, JsCallback callbackVo) {
		boolean handled = false;
		// URL messages from the page open a new instance of this activity with an empty title
		// instead of navigating in place; every other message goes to the base handler.
		if(parser.isUrl()) {//跳转界面
			OnlinePaymentActivity.start(this, parser.getUrl(), "");
			handled = true;
		} else {
			handled = super.handleJsMessage(parser, result, callbackVo);
		}
		return handled;
	}

	@Override
	protected void afterLoadUrl2(String url) {
		super.afterLoadUrl2(url);
		if(!TextUtils.isEmpty(url)){
			// The three checks are separate ifs, not else-ifs, so a single URL is tested against
			// all of them.
			if(url.equalsIgnoreCase("https://apppayment.com/")){
				Loggers.debugLogger.debug("online", "在线支付成功返回1:" + url);
				setResult(RESULT_OK);
				finish();
			}
			// Finishing after starting the new window keeps back navigation from returning to the
			// cashier page here.
			if(url.startsWith("https://render.alipay.com") || url.startsWith("https://wapcashier.ysepay.com")){
				AlipayDirectWebViewActivity.start(this,url,"支付宝");
				finish();
				Loggers.debugLogger.info("test", "用新窗口加载支付宝链接[支付]:" + url);
			}
			if(url.contains("from=mobilecodec&scheme=alipays")){
				alipayReturned = true;
			}
		}
	}

	@Override
	protected boolean canGoBack() {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Loggers.debugLogger.log(getClass().getSimpleName(), "onDestroy()");
	}
	@Override
	protected void onPause() {
		super.onPause();
		Loggers.debugLogger.log(getClass().getSimpleName(), "onPause()");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		Loggers.debugLogger.log(getClass().getSimpleName(), "onRestart()");
	}
	@Override
	protected void onResume() {
		super.onResume();
		Loggers.debugLogger.log(getClass().getSimpleName(), "onResume()");
		// Without this check the activity would stay open on the hand-off page after the user
		// returns from the alipays app.
		if (alipayReturned) {
			finish();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		Loggers.debugLogger.log(getClass().getSimpleName(), "onStop()");
	}
}
