package com.dz.adviser.main.my.activity;

import android.view.View;

import com.dz.adviser.common.base.BaseWebViewActivity;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsNativeParser;

/**
 * 我的-》我的策略
 * 
 */
public class MyStrategyActivity extends BaseWebViewActivity {

	private String subscribeUrl = null;

	@Override
	protected boolean handleJsMessage(JsNativeParser parser, String url, JsCallback callback) {
		boolean handled = super.handleJsMessage(parser, url, callback);
		if(!handled){
			if(parser.isCommand("msg://goSubscribe")){
				try{
					// Any exception here leaves subscribeUrl null, so a later tap on the right
					// text does nothing.
					subscribeUrl = parser.getParams().optString("url");
				}catch (Exception e){
					subscribeUrl = null;
				}
				// The header views are changed on the UI thread, since the JS message may arrive
				// on another thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setRightTextVisible(true);
						setShareVisible(false);
						setRightText("订购记录");
					}
				});
				handled = true;
			}
		}
		return handled;
	}

	@Override
	protected void onRightTextClick(View view) {
		if (subscribeUrl != null) {
			CommonWebViewActivity.start(this, subscribeUrl, "");
		}
	}

	@Override
	protected void hideHeaderItems() {
		super.hideHeaderItems();
	}
}
