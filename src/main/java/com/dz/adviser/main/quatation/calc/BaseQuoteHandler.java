/*
 * Base for quote handlers: subclasses report through notifyStatus or notifyMessage to an optional
 * LogSink and may override the empty onResume and onPause hooks.
 */
package com.dz.adviser.main.quatation.calc;

import android.content.Context;

import com.dz.adviser.common.base.LogSink;

public abstract class BaseQuoteHandler {

	protected Context context = null;
	protected LogSink callback = null;

	public BaseQuoteHandler(Context context) {
		this.context = context;
	}

	/**
	 * Does nothing until setCallback supplies a sink; anything the sink throws is printed and
	 * swallowed.
	 */
	protected void notifyStatus(int type, String logStr) {
		if (callback != null) {
			try {
				callback.log(type, logStr, (Object) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void setCallback(LogSink callback) {
		this.callback = callback;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	protected void notifyMessage(int code, String message) {
		if (callback != null) {
			try {
				callback.log(code, message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
