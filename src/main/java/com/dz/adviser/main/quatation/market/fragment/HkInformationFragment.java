/*
 * Shows news for one security as an H5 page in a WebView. initData builds the page URL from the
 * stock code and its exchange, and keeps it for onRefresh, which reloads the same URL. Messages
 * from the page come through the JS bridge set up in initView. A resetHeight command resizes the
 * WebView to the page's content height, and a URL opens in NewsContentDetailActivity.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsCommandListener;
import com.dz.adviser.common.js.JsNativeParser;
import com.dz.adviser.common.js.MyWebView;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.hshome.activity.NewsContentDetailActivity;
import com.dz.adviser.main.quatation.market.listener.RefreshListener;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.utils.H5UrlUtil;
import com.dz.adviser.utils.JsWebViewClient;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.WebViewSetup;

import dz.fyt.adviser.R;

/**
 * 港股资讯
 *
 */
public class HkInformationFragment extends BaseFragment implements RefreshListener {

    private MyWebView webView;
    /**
     * Null until initData finds a stock bean.
     */
    private String currentUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.stock_detial_hk_infomation_module_fragment;
    }

    @Override
    protected void initView(View contentView) {
        webView = (MyWebView) contentView.findViewById(R.id.webview);
        // JS calls and native commands both go to handleJsMessage.
        WebViewSetup.setupJsWebView(webView, new JsCommandListener() {
            @Override
            public void onJsCall(String jsString, JsCallback callback) {
                Loggers.debugLogger.log("个股资讯", "个股资讯交互》" + jsString);
                handleJsMessage(jsString);
            }

            @Override
            public void onNativeCommand(String nativeCommand) {
                Loggers.debugLogger.log("个股资讯", "个股资讯交互》" + nativeCommand);
                handleJsMessage(nativeCommand);
            }
        });
        webView.setWebViewClient(resolveActivity());
    }

    private void handleJsMessage(String cmd) { // msg://resetHeight
        JsNativeParser parser = new JsNativeParser(cmd);
        // A resetHeight command carries the content height in dp under the key height; a missing
        // value reads as 0, which resizeWebView ignores.
        if (parser.isCommand("msg://resetHeight")) {
            int oldHeight = parser.getInt("height", 0);
            resizeWebView(oldHeight);
        } else if (parser.isUrl()) {
            String title = getActivity().getResources().getString(R.string.news_detail);
            NewsContentDetailActivity.start(getActivity(), parser.buildUrl(), title);
        }
    }

    private void resizeWebView(final int h) {
        // Heights of 0 or below are ignored. The dp value is converted to px and applied in a
        // Runnable posted through getHandler(), so the layout change runs on that handler's thread
        // instead of inside the bridge callback.
        if (h > 0) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    int newHeight = UiUtils.dpToPx(h);
                    Loggers.debugLogger.log("test", "个股详情资讯，web view 原高=" + h + ", 现高=" + newHeight);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, newHeight);
                    webView.setLayoutParams(params);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Without a stock bean nothing loads, and currentUrl stays null.
        StockBaseBean stockBean = (StockBaseBean) getArguments().getSerializable("stockbasebean");
        if (stockBean != null) {
            String path = "/gghq.html";
            // The exchange parameter comes from MarketUtils.marketToExchange applied to the market
            // id.
            String url = H5UrlUtil.pathUrl(path) + "?stockcode=" + stockBean.getStkCode() + "&exchange=" + MarketUtils.marketToExchange(stockBean.getMarketid());
            webView.loadUrl(url);
            currentUrl = url;
        }
    }

    @Override
    public void onRefresh() {
        webView.loadUrl(currentUrl);
    }

    /**
     * Only onReceivedError adds behavior: it shows a short network-error toast through the
     * application context, which does not depend on this fragment being attached. The other
     * overrides just call through to JsWebViewClient.
     */
    protected WebViewClient resolveActivity() {
        return new JsWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Toast.makeText(DZApplication.getApplication(), "网络异常", Toast.LENGTH_SHORT).show();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }
}
