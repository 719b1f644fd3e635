/*
 * Plain WebView screen without the JavaScript message bridge. The URL and title come from the
 * "url" and "title" intent extras, read both at creation and when a new intent reaches the running
 * activity. The back controls finish the activity, and the refresh icon is hidden.
 */
package com.dz.adviser.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.adviser.utils.WebViewSetup;

import dz.fyt.adviser.R;

public class DirectWebViewActivity extends LightModeActivity implements OnClickListener {
    protected WebView webView;
    protected TextView titleView;
    protected String currentUrl;
    private View rootView;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it; clazz allows a subclass to be
     * launched with the same extras.
     */
    public static void start(Context activity, String url, String title, @SuppressWarnings("rawtypes") Class clazz) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Both extras are used as read; a missing extra reaches setText and loadUrl as null.
     */
    protected void loadIntent(Intent intent) {
        if (null != intent) {
            String url = intent.getStringExtra("url");
            String title = intent.getStringExtra("title");
            titleView.setText(title);
            webView.loadUrl(url);
            currentUrl = url;
        }
    }

    /**
     * Depends on setContentView having run first, since every view here is looked up in that
     * layout.
     */
    protected void initViews()
    {
        findViewById(R.id.back_layout_id).setOnClickListener(this);
        findViewById(R.id.back_id).setOnClickListener(this);
        ImageView refresh = (ImageView) findViewById(R.id.refresh_id);
        titleView = (TextView) findViewById(R.id.title_id);
        webView = (WebView) findViewById(R.id.webview);
        rootView = findViewById(R.id.direct_webview_root_layout_id);

        WebViewSetup.setupWebView(webView);
        refresh.setVisibility(View.INVISIBLE);

        loadIntent(getIntent());
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.activity_direct_webview);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // Both back controls finish; other clicks are ignored.
        switch (v.getId()) {
            case R.id.back_layout_id:
            case R.id.back_id:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public View getView() {
        return rootView;
    }
}
