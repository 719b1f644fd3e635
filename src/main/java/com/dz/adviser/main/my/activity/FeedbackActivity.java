package com.dz.adviser.main.my.activity;

import android.content.Context;
import android.os.Bundle;

import com.dz.adviser.common.base.AndroidBug5497Workaround;
import com.dz.adviser.common.base.BaseWebViewActivity;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsNativeParser;

/**
 * 反馈
 * 
 */
public class FeedbackActivity extends BaseWebViewActivity {

	public static void start(Context context, String title, String url){
		start(context, title, url, FeedbackActivity.class);
	}

	@Override
	protected boolean handleJsMessage(JsNativeParser parser, String url, JsCallback callback) {
		// The base class gets the first chance at each message, and only messages it leaves
		// unhandled are checked for the close command.
		boolean handled = super.handleJsMessage(parser, url, callback);
		if(!handled){
			if(parser.isCommand("msg://msgTrue")){
				 this.finish();
				// Returning true tells the caller that this message was consumed.
				handled = true;
			}
		}
		return handled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidBug5497Workaround.assistActivity(this);
	}

}
