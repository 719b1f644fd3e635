package com.dz.adviser.main.my.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dz.adviser.common.base.BaseWebViewActivity;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsNativeParser;
import com.dz.adviser.common.share.ShareUtils;
import com.dz.adviser.utils.Loggers;

import dz.fyt.adviser.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享跳转
 */
public class ShareActivity extends BaseWebViewActivity {

    private String title2;

    private String content;

    private String url2;

    private String thumb;

    public static void startShare(Context context, String title, String url) {
        // Hands this class to the base start helper with the given title and URL.
        start(context, title, url, ShareActivity.class);
    }

    @Override
    protected boolean handleJsMessage(JsNativeParser nativeParser, String para, JsCallback jsCallback) {
        JSONObject params;
        if (nativeParser.isCommand("msg://showShareButton")) {
            try {
                // If urlParams itself is absent, the exception comes before any field is set, so
                // all four keep their earlier values.
                params = nativeParser.getParams().getJSONObject("urlParams");
                // A missing key reads as empty, so no field keeps a value from an earlier message.
                title2 = params.optString("title");
                content = params.optString("content");
                url2 = params.optString("url");
                thumb = params.optString("thumb");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Loggers.debugLogger.d("charge", "title->" + title2 + "\ncontent->" + content + "\nurl->" + url2);
        } else if (nativeParser.isCommand("view://showShareView")) {
            params = nativeParser.getParams();
            title2 = params.optString("title");
            content = params.optString("content");
            url2 = params.optString("url");
            thumb = params.optString("thumb");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showEmptyPage(null);
                }

            });
        }
        // Returns false for every message, including both share commands.
        return false;

    }

    @Override
    protected void showEmptyPage(View v) {
        super.showEmptyPage(v);
        // Example: title "A" with empty content still shares, using default_share_content as the
        // content.
        if(TextUtils.isEmpty(title2) && TextUtils.isEmpty(content)){
            ShareUtils.shareDefault(this);
        }else{
            if(TextUtils.isEmpty(content)){
                content = getString(R.string.default_share_content);
            }
            if(TextUtils.isEmpty(thumb)){
                // With no thumb a null bitmap is passed; a non-empty thumb is used as an image
                // URL.
                ShareUtils.shareWebWithBitmap(this, title2, content, url2, null);
            }else{
                ShareUtils.shareWebWithUrl(this, title2, content, url2, thumb);
            }
        }
    }

}
