/*
 * Hosts an H5 page in a BaseWebViewFragment below a native title bar. start packs the url, the
 * title and numbered extra args into the intent. onCreate binds the header views, reads url and
 * title, optionally sizes and shows the progress bar, adds the fragment and loads the url. It then
 * calls hideHeaderItems, the hook where subclasses adjust the header. JS messages arrive through
 * onJsCall or onNativeCommand and go to handleJsMessage, whose default opens url messages in this
 * page. The boolean hooks decide web-history back navigation and whether the progress bar shows.
 */
package com.dz.adviser.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsCommandListener;
import com.dz.adviser.common.js.JsNativeParser;
import com.dz.adviser.common.js.handler.RightBarListener;
import com.dz.adviser.utils.CustomWebChromeClient;
import com.dz.adviser.utils.JsWebViewClient;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.payment.PaymentHelper;

import dz.fyt.adviser.R;

/**
 * 带标题栏的H5页面基类：页面由BaseWebViewFragment承载，js消息交给handleJsMessage处理。
 * Intent extras: "url", "title", 以及 start 传入的 "arg0".."argN"。
 */
public class BaseWebViewActivity extends LightModeActivity implements JsCommandListener, RightBarListener,
        PaymentHelper.PaymentCallback, BaseWebViewFragment.ContainerProvider {

    protected ImageView backButton;
    /** 右侧图标（分享等） */
    protected ImageView refreshButton;
    protected TextView titleView;
    protected TextView rightTextView;
    protected View headerRoot;
    protected View dividerView;
    protected ProgressBar progressBar;
    protected String title;
    protected String url;
    protected Handler handler = new Handler();
    protected BaseWebViewFragment webViewFragment;
    private View rootView;

    /**
     * Extra args are stored as "arg0", "arg1" and so on, in the order given, so a subclass reads
     * them back by index. FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the
     * application, start this page.
     */
    public static void start(Context context, String url, String title, Class<?> cls, String... args) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        for (int i = 0; i < args.length; i++) {
            intent.putExtra("arg" + i, args[i]);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);

        rootView = findViewById(R.id.base_webview_root_layout_id);
        headerRoot = findViewById(R.id.header_layout_id);
        backButton = (ImageView) findViewById(R.id.back_id);
        titleView = (TextView) findViewById(R.id.title_id);
        dividerView = findViewById(R.id.divide_id);
        rightTextView = (TextView) findViewById(R.id.right_text_id);
        refreshButton = (ImageView) findViewById(R.id.refresh_id);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress_id);

        // The back arrow and its wider layout share this listener. The page steps back in web
        // history only when canGoBack allows it and the fragment reports it went back; otherwise
        // the activity closes. Because && short-circuits, goBack is never called while canGoBack
        // returns false.
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(canGoBack() && webViewFragment.goBack())) {
                    finish();
                }
            }
        };
        backButton.setOnClickListener(backListener);
        findViewById(R.id.back_layout_id).setOnClickListener(backListener);
        // 右侧文字和右侧图标都交给onRightTextClick
        View.OnClickListener rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightTextClick(v);
            }
        };
        rightTextView.setOnClickListener(rightListener);
        refreshButton.setOnClickListener(rightListener);

        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        titleView.setText(title);

        if (isLoadingEnabled()) {
            // The height is getCustomHeight in dp, converted to pixels by UiUtils.dpToPx.
            progressBar.getLayoutParams().height = UiUtils.dpToPx(getCustomHeight());
            progressBar.setVisibility(View.VISIBLE);
        }

        webViewFragment = new BaseWebViewFragment();
        webViewFragment.setExternalListener(this);
        // The fragment's own header is hidden because this activity supplies the title bar.
        webViewFragment.setHeaderVisible(false);
        webViewFragment.setWebViewClient(new JsWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The subclass hook runs after the client's own onPageFinished handling.
                afterLoadUrl2(url);
            }
        });
        webViewFragment.setWebChromeClient(new CustomWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress is shown only when the hook allows it. The bar hides once progress
                // reaches 100 and shows again if a later navigation reports less.
                if (isLoadingEnabled()) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }
        });
        // commitAllowingStateLoss does not throw if the activity state was already saved. The
        // commit is applied later, not at this line.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.webview_container_id, webViewFragment)
                .commitAllowingStateLoss();
        // The url is handed to the fragment right after the commit, which may be before the
        // fragment's view is built.
        handleUrl(url);

        // Runs last, so subclass overrides find the header views, title and url already set.
        hideHeaderItems();
    }

    /**
     * 标题栏和页面创建后调用，子类在这里读取参数并调整标题栏。默认隐藏右侧文字和分享图标。
     */
    protected void hideHeaderItems() {
        setRightTextVisible(false);
        setShareVisible(false);
    }

    /**
     * 处理js消息，返回是否已处理。默认在本页打开url消息。
     */
    protected boolean handleJsMessage(JsNativeParser parser, String data, JsCallback callback) {
        // runOnUiThread runs the load at once on the UI thread or posts it there, so a message
        // arriving on any thread loads on the UI thread. The message counts as handled as soon as
        // the load is scheduled.
        if (parser.isUrl()) {
            final String link = parser.getUrl();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleUrl(link);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onJsCall(String json, JsCallback callback) {
        // The result of handleJsMessage is dropped, so a message no handler takes is simply
        // ignored.
        handleJsMessage(new JsNativeParser(json), json, callback);
    }

    @Override
    public void onNativeCommand(String json) {
        // Native commands reuse the JS path with a new JsCallback instead of one supplied by the
        // page.
        onJsCall(json, new JsCallback());
    }

    /**
     * 页面加载完成
     */
    protected void afterLoadUrl2(String url) {
    }

    /**
     * 返回键是否先在网页历史中后退
     */
    protected boolean canGoBack() {
        // With the default false, back always closes the activity.
        return false;
    }

    /**
     * 是否显示页面加载进度条
     */
    protected boolean isLoadingEnabled() {
        return false;
    }

    /**
     * 进度条高度（dp）
     */
    public int getCustomHeight() {
        return 3;
    }

    protected void handleUrl(String url) {
        webViewFragment.loadUrl(url);
    }

    protected void refreshWebView() {
        webViewFragment.reload();
    }

    /**
     * 右侧文字或右侧图标被点击
     */
    protected void onRightTextClick(View v) {
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public String getRightText() {
        return rightTextView.getText().toString();
    }

    public void setRightTextVisible(boolean visible) {
        rightTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setShareVisible(boolean visible) {
        refreshButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isTitleBarHidden() {
        // Counts INVISIBLE as hidden as well as GONE.
        return headerRoot.getVisibility() != View.VISIBLE;
    }

    @Override
    public void hideRightBarItem() {
        // Runs on the UI thread so callers on other threads can use it. INVISIBLE keeps the icon's
        // space, unlike setShareVisible, which uses GONE.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void showRightBarItem() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPaymentResult(int payType, String msg, PaymentHelper.PaymentResult result) {
    }

    @Override
    public void onPaymentError(String msg) {
    }

    /**
     * 包裹WebView的容器，null表示不包裹
     */
    @Override
    public ViewGroup getContainer() {
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // titleView is null until onCreate binds it, so an earlier call only sets the activity's
        // own title.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when the page really stepped back in web history;
        // otherwise the default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack() && webViewFragment.goBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View getView() {
        // Returns the layout root found in onCreate, or null before it.
        return rootView;
    }
}
