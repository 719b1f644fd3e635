/*
 * Web page that shows a market guess result; it is opened through launch with a title and URL, and
 * BaseWebViewActivity handles everything else.
 */
package com.dz.adviser.main.my.activity;

import android.content.Context;
import android.content.Intent;

import com.dz.adviser.common.base.BaseWebViewActivity;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsNativeParser;

/**
 * 行情竞猜结果
 */
public class QuotationGuessResultActivity extends BaseWebViewActivity {

    /**
     * 跳转行情竞猜结果页面
     * 
     * @param context
     *            context
     * @param result
     *            标题
     * @param url
     *            链接
     */
    public static void launch(Context context, String result, String url) {
        Intent intent = new Intent(context, QuotationGuessResultActivity.class);
        intent.putExtra("title", result);
        intent.putExtra("url", url);
        // NEW_TASK lets callers start it from any Context, including non-activity ones such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected boolean handleJsMessage(JsNativeParser nativeParser, String url, JsCallback jsCallback) {
        // Passes every JS message to the base class unchanged.
        return super.handleJsMessage(nativeParser, url, jsCallback);
    }

}
