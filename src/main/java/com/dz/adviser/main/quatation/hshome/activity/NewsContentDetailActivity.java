/*
 * Shows a news article in a web view fragment declared in the layout, with a scrolling bar of
 * instant broadcasts. setupViews loads the URL from the intent and registers this activity for web
 * commands. It also starts a poller whose results feed the broadcast bar, and onDestroy stops both
 * the scrolling and the poller. Commands from JavaScript or native code that parse as a URL open
 * another instance of this activity on that link. The back key steps back in the web view before
 * leaving the page.
 */
package com.dz.adviser.main.quatation.hshome.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.callback.ListCallback;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.base.BaseWebViewFragment;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsCommandListener;
import com.dz.adviser.common.js.JsNativeParser;
import com.dz.adviser.main.notice.BroadcastDispatcher;
import com.dz.adviser.main.notice.BroadcastPoller;
import com.dz.adviser.main.mainpage.vo.InstantBroadcast;
import com.dz.adviser.main.mainpage.widget.AutoVerticalScrollTextView;
import com.dz.adviser.utils.Loggers;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 显示新闻详情
 */
public class NewsContentDetailActivity extends AppBaseActivity implements JsCommandListener {

    private BaseWebViewFragment webViewFragment;

    @BindView(R.id.txt_instant_bd)
    AutoVerticalScrollTextView mTxtInstantBd;
    private BroadcastPoller broadcastLoader;

    @Override
    protected void initData() {
        setupViews();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_news_content_detail, null);
    }

    @Override
    public void onJsCall(String cmd, JsCallback callback) {
        // JavaScript and native commands share one handler; native ones pass no callback.
        loadNewsDetail(cmd, callback);
    }

    @Override
    public void onNativeCommand(String cmd) {
        loadNewsDetail(cmd, null);
    }

    @Override
    protected void initViews(View contentView) {
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here ends the text animation and the polling once the page is gone; the null
        // checks cover a destroy that comes before setupViews ran.
        if(null != mTxtInstantBd){
            mTxtInstantBd.stopScrolling();
        }
        if(null != broadcastLoader){
            broadcastLoader.stop();
        }
    }

    /**
     * 启动新闻详情页
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, NewsContentDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /** 从JS调用/原生调用主处理函数，命令为链接时打开新的详情页
     * @param cmd JS命令
     * @param callback 响应方法，可为null
     */
    private void loadNewsDetail(String cmd, JsCallback callback) {
        JsNativeParser parser = new JsNativeParser(cmd);
        // Commands that do not parse as a URL are ignored; a URL opens a new detail page titled
        // with the generic news-detail string, not the current page's title.
        if (parser.isUrl()) {
            String title = getResources().getString(R.string.news_detail);
            start(this, parser.buildUrl(), title);
            Loggers.debugLogger.log("NewsContentDetail", "单条资讯内容");
        }
    }

    private void setupViews() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");

        webViewFragment = (BaseWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webview_fragment);
        // Registering this activity as the external listener is what routes web-page commands to
        // onJsCall and onNativeCommand.
        webViewFragment.setExternalListener(this);
        webViewFragment.loadUrl(url);
        titleText.setText(title);

        mTxtInstantBd.setStyle(1);

        mTxtInstantBd.setOnItemClickListener(new AutoVerticalScrollTextView.OnItemClickListener() {

            @Override
            public void onItemClick(InstantBroadcast instantBroadcast) {

                Loggers.debugLogger.log("NewsContentDetail","instantBroadcast>>" + instantBroadcast.getBroadContent());
                BroadcastDispatcher dispatcher = new BroadcastDispatcher(NewsContentDetailActivity.this);
                // A tapped broadcast is handed to a fresh BroadcastDispatcher bound to this
                // activity.
                dispatcher.handle(instantBroadcast);
            }
        });

        broadcastLoader = new BroadcastPoller(this,new ListCallback<InstantBroadcast>() {
            @Override
            public void onResult(List<InstantBroadcast> list) {
                // Each polled list replaces the broadcasts shown in the bar.
                if (null != mTxtInstantBd) {
                    mTxtInstantBd.setBroadcasts(list);
                }
            }
        });
        broadcastLoader.start();

        findViewById(R.id.broadcast_icon_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mTxtInstantBd) {
                    // Tapping the icon forwards to the bar's own item-click handling.
                    mTxtInstantBd.triggerItemClick();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the fragment's goBack reports true the key is consumed here; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webViewFragment.goBack()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
