/*
 * Adds a title header and a pull-to-refresh container to the base web fragment. createHeaderView
 * inflates the header, routes back and share taps to overridable hooks and then calls initHeader.
 * resolveActivity supplies the refresh container, whose ready callback loads getInitialUrl with
 * history cleared. configureWebView installs clients that stop the refresh and copy the page title
 * into the header, and URL messages from the page open CommonWebViewActivity.
 */
package com.dz.adviser.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.adviser.callback.ViewCallback;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsNativeParser;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.utils.CustomWebChromeClient;
import com.dz.adviser.utils.JsWebViewClient;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

/**
 * 增加标题栏提示或跳转到通用webview的能力
 * */
public class HeaderWebViewFragment extends BaseWebViewFragment {
    protected TextView titleView = null;
    protected ImageView shareButton = null;
    protected ImageView backButton = null;
    protected View backLayout = null;
    protected View headerRoot = null;

    @Override
    protected View createHeaderView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_nr_header, null);
        titleView = (TextView) root.findViewById(R.id.title_id);
        shareButton = (ImageView) root.findViewById(R.id.share_id);
        backButton = (ImageView) root.findViewById(R.id.img_back);
        backLayout = root.findViewById(R.id.back_layout_id);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClicked();
            }
        });
        headerRoot = root;
        initHeader();
        return root;
    }

    /**
     * Runs once the header views exist; subclasses style the header here.
     */
    protected void initHeader() {
    }

    protected String getInitialUrl() {
        return "";
    }

    protected void onBackClicked() {
    }

    protected void onShareClicked() {
    }

    @Override
    protected void configureWebView(WebView webView) {
        super.configureWebView(webView);
        // webView already exists when configureWebView runs, so these clients replace the ones
        // initView just set.
        setWebViewClient(new JsWebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The cast relies on the container being the RefreshAndLoadView built in
                        // resolveActivity.
                        if (null != contentContainer) {
                            RefreshAndLoadView refreshAndLoadView = (RefreshAndLoadView) contentContainer;
                            refreshAndLoadView.stopRefresh();
                        }
                        setTitle(view.getTitle());
                    }
                });
            }
        });
        setWebChromeClient(new CustomWebChromeClient() {
            @Override
            public void onReceivedTitle(final WebView view, final String title) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        setTitle(title);
                    }
                });
            }
        });
    }

    /**
     * The title passes through RequestSender.sanitizeUrl before display; setHeaderTitle below sets
     * text unchanged.
     */
    protected void setTitle(String title) {
        title = RequestSender.sanitizeUrl(title);
        titleView.setText(title);
    }

    protected void setShareVisible(boolean visible) {
        if (null != shareButton) shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setBackVisible(boolean visible) {
        if (null != backLayout) backLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setHeaderTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    @Override
    public void markVisible() {
        super.markVisible();
    }

    @Override
    protected ViewGroup resolveActivity() {
        return UiUtils.setupRefreshView(getActivity(), null, getHandler(), new ViewCallback() {
            @Override
            public void onViewReady(final View view) {
                loadUrl(getInitialUrl(), true);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((RefreshAndLoadView) view).stopRefresh();
                    }
                }, 2000);
            }
        });
    }

    /**
     * 内部处理js的请求。子类继承实现。
     */
    @Override
    protected boolean handleEvent(JsNativeParser parser, String data, JsCallback callback) {
        // A URL message opens CommonWebViewActivity with an empty title and counts as handled;
        // anything else gets the default false.
        if (parser.isUrl()) {
            String url = parser.getUrl();
            CommonWebViewActivity.start(activity, url, "");
            return true;
        } else {
            return super.handleEvent(parser, data, callback);
        }
    }
}
