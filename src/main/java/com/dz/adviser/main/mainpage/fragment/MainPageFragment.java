/*
 * Drives the home tab: a banner carousel, a scrolling broadcast strip, a message icon and an
 * embedded web view child fragment, all refreshed together. initView wires the views, and initData
 * starts banner loading and puts about:blank in the web view; the index page loads only through
 * refreshData, which runs on pull-to-refresh, login, payment success or the public refresh
 * methods. Banner sets arrive asynchronously in onResult, are filtered into bannerSet and bound to
 * the carousel, and the selected banner's image tints the status bar while the tab is visible.
 * JavaScript messages from the page either open a URL in a new web activity or report a height.
 */
package com.dz.adviser.main.mainpage.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListCallback;
import com.dz.adviser.callback.ViewCallback;
import com.dz.adviser.common.base.BaseWebViewFragment;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.common.base.Refreshable;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsCommandListener;
import com.dz.adviser.common.js.JsNativeParser;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.mainpage.adapter.RollViewAdapter;
import com.dz.adviser.main.mainpage.banner.ActiveAdLoader;
import com.dz.adviser.main.mainpage.banner.BannerImageLoader;
import com.dz.adviser.main.mainpage.vo.ExBannerData;
import com.dz.adviser.main.mainpage.vo.InstantBroadcast;
import com.dz.adviser.main.mainpage.widget.AutoVerticalScrollTextView;
import com.dz.adviser.main.notice.BroadcastDispatcher;
import com.dz.adviser.main.notice.BroadcastPoller;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.JsWebViewClient;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NotifyUtil;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.PaySwitchUtil;
import com.dz.adviser.utils.StatusBarCompat;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.H5UrlUtil;
import com.dz.adviser.widget.RefreshAndLoadView;
import com.dz.adviser.widget.banner.DZBanner;
import com.dz.adviser.widget.banner.vo.BannerData;
import com.dz.adviser.widget.banner.vo.BannerSet;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 主页
 */
public class MainPageFragment extends SubTabFragment implements
        ListCallback<BannerSet>, JsCommandListener {

    private static final String tag = MainPageFragment.class.getSimpleName();

    private BaseWebViewFragment webViewFragment;
    /**
     * URL last requested for the web view; set to about:blank in initData and to the index URL by
     * loadWebPage.
     */
    private String currentUrl;

    private DZBanner banner;
    private RefreshAndLoadView refreshView;
    private AutoVerticalScrollTextView broadcastTextView;
    private BroadcastPoller broadcastPresenter;
    private Refreshable pageCallback;
    private ActiveAdLoader bannerRepository;
    private BannerImageLoader bannerImageLoader;

    /**
     * Banners currently bound to the carousel; onResult refills it in place, and bindBanners may
     * replace it with the repository's default set.
     */
    private BannerSet bannerSet = new BannerSet();
    private ImageView messageIcon = null;
    private View broadcastLayout = null;

    private void updateStatusBar(final Drawable drawable) {
        // Skips the change while the tab is hidden, so a background image load cannot recolor the
        // status bar while another tab shows.
        if (isVisibleToUser() && drawable != null) {
            changeStatusBar(drawable, UiUtils.getColorRes(R.color.colorAccent));
        }
    }

    private void openBroadcast(final InstantBroadcast broadcast) {
        BroadcastDispatcher dispatcher = new BroadcastDispatcher(getActivity());
        dispatcher.handle(broadcast);
    }

    private void showBanner(final BannerData d) {
        if (d == null || !isVisibleToUser()) {
            Loggers.debugLogger.logInfo(tag, "data为空或者是不可见的");
            return;
        }
        // The load completes asynchronously, so visibility is checked again in the callback; only
        // the first returned drawable is used to tint the status bar.
        bannerImageLoader.loadBanner(d, new ListCallback<Drawable>() {
            @Override
            public void onResult(List<Drawable> list) {
                if (isVisibleToUser()) {
                    if (list.size() > 0) {
                        Loggers.debugLogger.logInfo(tag, "开始切换状态栏");
                        updateStatusBar(list.get(0));
                    }
                }
            }
        });
    }

    /**
     * 刷新当前界面中的数据
     *
     * @param refreshAll 是否刷新所有数据
     */
    private void refreshData(boolean refreshAll) {
        // Both branches reload the web page; only a full refresh also reloads banners, sending
        // toLogin as true when the user is not logged in and refreshing banners only when payment
        // is not disabled.
        if (refreshAll) {
            // 刷新整个页面
            loadWebPage();
            boolean refreshBanners = !PaySwitchUtil.isPayDisabled();
            boolean toLogin = !AppUtil.isLoggedIn();
            loadBanners(toLogin, refreshBanners);
        } else {
            loadWebPage();
        }
    }

    private void loadBanners(boolean toLogin, boolean refreshBanners) {
        // Playback is stopped before requesting new banners; bindBanners restarts it when the
        // result holds more than one banner.
        banner.stopPlay();
        bannerRepository.loadBanners(toLogin, refreshBanners);
    }

    private void initBroadcast(View view) {
        broadcastTextView.setOnItemClickListener(new AutoVerticalScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(final InstantBroadcast broadcast) {
                Loggers.debugLogger.logDebug(tag, "type=" + broadcast.getBroadType() +
                        ", value=" + broadcast.getBroadContent());
                openBroadcast(broadcast);
            }
        });

        // 广播小图标
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (broadcastTextView != null) {
                    broadcastTextView.triggerItemClick();
                }
            }
        };
        view.findViewById(R.id.broadcast_icon_id).setOnClickListener(listener);
        // 广播整个条
        view.findViewById(R.id.broadcast_layout_id).setOnClickListener(listener);

        // Polling starts here right after setup; markInvisible stops it and markVisible starts it
        // again. Empty results are ignored, so the strip keeps its previous broadcasts.
        broadcastPresenter = new BroadcastPoller(getActivity(), new ListCallback<InstantBroadcast>() {
            @Override
            public void onResult(List<InstantBroadcast> list) {
                if (broadcastTextView != null && list.size() > 0) {
                    broadcastTextView.setBroadcasts(list);
                }
            }
        });
        broadcastPresenter.start();
    }

    private void handleJsMessage(String msg, JsCallback callback) {
        Loggers.debugLogger.logInfo("Main", "H5交互>>" + msg);
        final JsNativeParser parser = new JsNativeParser(msg);
        // Only URL messages and the resetHeight command are handled; anything else is dropped
        // before switching threads.
        if (!parser.isUrl() && !parser.isCommand("msg://resetHeight")) {
            return;
        }

        // The parser is final so the Runnable can use it; the handling itself is posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (parser.isCommand("msg://resetHeight")) {
                    try {
                        // The height text from the message is parsed with parseIntSafe and
                        // converted from dp to pixels; the result is logged, and exceptions are
                        // caught and printed.
                        String height = parser.getString("height", "");
                        int result = UiUtils.dpToPxWithContext(getContext(),
                                NumberUtils.parseIntSafe(height));
                        Loggers.debugLogger.logDebug("test", "首页>>原始高度=" + height +
                                ", 转换高度=" + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parser.isUrl()) {
                    String url = parser.getUrl();
                    CommonWebViewActivity.start(activity, url, "");
                }
            }
        });
    }

    private void initBanner() {
        banner.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                RollViewAdapter adapter = (RollViewAdapter) banner.getViewPager()
                        .getAdapter();
                // The adapter may report more pages than real banners, so the position is wrapped
                // by getRealCount: with 3 banners, page 7 maps to index 1.
                BannerData banner = MainPageFragment.this.bannerSet.datas
                        .get(position % adapter.getRealCount());
                showBanner(banner);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        banner.setOnItemClickListener(new com.dz.adviser.main.mainpage.widget.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BannerData data = bannerSet.datas.get(position);
                if (data == null) {
                    return;
                }

                // 管控版不响应banner点击
                if (!PaySwitchUtil.isPayDisabled(DZApplication.getApplication()) && data instanceof ExBannerData) {
                    ExBannerData exData = (ExBannerData) data;
                    AppUtil.openLink(getActivity(), exData.jumpFlag, exData.name, exData.link);
                }
            }
        });

        bannerImageLoader = new BannerImageLoader();
        bannerRepository = new ActiveAdLoader(getActivity());
        // The fragment receives loaded banner sets through onResult as the repository's listener.
        bannerRepository.setBannerListener(this);
    }

    private void initWebView() {
        webViewFragment = (BaseWebViewFragment) getChildFragmentManager()
                .findFragmentById(R.id.webview_fragment);
        // The child fragment must already exist in the layout under webview_fragment; the cast and
        // setWebViewClient assume it does.
        webViewFragment.setWebViewClient(new WebViewCallback());
    }

    private void initRefresh() {
        UiUtils.setupRefreshView(getActivity(), refreshView, getHandler(), new ViewCallback() {
            @Override
            public void onViewReady(View view) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // refreshData only starts the loads, so the refresh indicator is stopped
                        // as soon as they are requested rather than when they finish.
                        refreshData(true);
                        refreshView.stopRefresh();
                    }
                });
            }
        });
    }

    private void updateMessageVisibility() {
        // Views are only ever hidden here; nothing in this class makes them visible again.
        if (PaySwitchUtil.isPayDisabled(DZApplication.getApplication())) {
            messageIcon.setVisibility(View.GONE);
            broadcastLayout.setVisibility(View.GONE);
        }
    }

    private void openMessage() {
        // Opening the messages clears the unread state: the icon reverts to the plain warning
        // image, the stored flag is reset and a local broadcast announces the change; logged-out
        // users go to login instead.
        if (AppUtil.isLoggedIn()) {
            showWarningIcon();
            String url = H5UrlUtil.h5PathUrl("/my-message.html");
            CommonWebViewActivity.start(getActivity(), url, UiUtils.getString(R.string.my_message));
            DZApplication.getApplication().getKeepData().setNormalMsgState(false);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action.update_message_state"));
        } else {
            LoginActivity.start(getActivity());
        }
    }

    private void loadWebPage() {
        // The index URL is re-read on every call; if the child fragment is missing, only
        // currentUrl changes.
        currentUrl = H5UrlUtil.indexUrl();
        if (webViewFragment != null) {
            webViewFragment.loadUrl(currentUrl, true);
        }
        updateMessageVisibility();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mainpage;
    }

    @Override
    protected void initView(View view) {
        messageIcon = (ImageView) view.findViewById(R.id.message_id);
        broadcastLayout = view.findViewById(R.id.broadcast_layout_id);
        banner = (DZBanner) view.findViewById(R.id.banner);
        broadcastTextView = (AutoVerticalScrollTextView) view.findViewById(R.id.txt_instant_bd);
        refreshView = (RefreshAndLoadView) view.findViewById(R.id.refresh);

        // initBanner must run before any banner load, since it creates bannerImageLoader and
        // bannerRepository.
        initBanner();
        initWebView();
        initBroadcast(view);
        initRefresh();
    }

    public void setPageCallback(Refreshable callback) {
        pageCallback = callback;
    }

    @Override
    protected void onNotify(NotifyEvent event) {
        if (event.code == NotifyEvent.LOGIN_SUCCESS) {
            // 延时1秒后再刷新
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData(true);
                }
            }, 1000L);

        } else if (event.code == NotifyEvent.DDJGC_PAYMENT_SUCCESS) {
            // Payment success reloads only the web page, then posts a CANCEL notification.
            refreshData(false);
            NotifyUtil.postNotify(NotifyEvent.CANCEL);
        }
    }

    @Override
    public void onJsCall(final String action, JsCallback callback) {
        handleJsMessage(action, callback);
    }

    @Override
    public void onResult(final List<BannerSet> data) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Only the first set is used. Banners whose bitmap is already present are shown
                // right away; every banner, shown or not, has its image requested with no
                // callback.
                if (data != null && data.size() > 0) {
                    BannerSet set = data.get(0);          // 取第一个列表
                    bannerSet.datas.clear();
                    for (BannerData bannerData : set.datas) {
                        if (bannerData.bitmap != null) {
                            bannerSet.datas.add(bannerData);
                        }
                        // 下载广告图片
                        bannerImageLoader.loadBanner(bannerData, null);
                    }

                    // The incoming list and its set are emptied after copying, so the caller's
                    // objects no longer hold the banners.
                    data.clear();
                    set.datas.clear();
                    bindBanners();
                    Loggers.debugLogger.logDebug("download", "更新广告图片至界面上");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The initial banner request always sets toLogin true, whatever the login state.
        loadBanners(true, !PaySwitchUtil.isPayDisabled(DZApplication.getApplication()));
        updateMessageVisibility();

        // A blank page is loaded first; the index page comes later from refreshData. The fragment
        // is also registered to receive JavaScript calls from the child.
        currentUrl = "about:blank";
        webViewFragment.setExternalListener(this);
        webViewFragment.loadUrl(currentUrl);

        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMessage();
            }
        });
    }

    @Override
    public void markInvisible() {
        super.markInvisible();
        // Polling pauses while the tab is hidden and resumes in markVisible.
        if (broadcastPresenter != null) {
            broadcastPresenter.stop();
        }
    }

    @Override
    public void onNativeCommand(String command) {
        handleJsMessage(command, null);
    }

    @Override
    public void markVisible() {
        super.markVisible();
        StatusBarCompat.setStatusBarColorResCompat(getActivity(), Integer.MAX_VALUE);
        // Applies the shared status bar color from setStatusBarColor; showBanner later retints it
        // when a banner image arrives.
        setStatusBarColor();
        if (broadcastPresenter != null) {
            broadcastPresenter.start();
        }
        if (webViewFragment != null) {
            UiUtils.disableFocus(webViewFragment.getWebView());
        }
    }

    /**
     * 将最近一次拿到的banner start轮播
     */
    private void bindBanners() {
        // An empty set is replaced by the repository default; datas.get(0) below needs that
        // default to hold at least one banner.
        if (bannerSet.datas.size() == 0) {
            bannerSet = bannerRepository.defaultBannerSet();
        }

        RollViewAdapter adapter = new RollViewAdapter(banner, bannerSet, false);
        banner.setAdapter(adapter);
        showBanner(bannerSet.datas.get(0));

        // With at most one banner, the hint view is created with a null context and playback is
        // stopped; with more, a hint view from the real context is set and playback starts unless
        // already running.
        if (bannerSet.datas.size() <= 1) {
            // 只有一张图片，不设置轮播点
            banner.setHintView(UiUtils.createHintView((Context) null));
            banner.stopPlay();
        } else {
            banner.setHintView(UiUtils.createHintView(getContext()));
            if (!banner.isPlaying()) {
                banner.startPlay();
            }
        }

    }

    public void resolveActivity() {
        // Full refresh of the page and the banners.
        refreshData(true);
    }

    /**
     * 重新加载网页并刷新banners
     */
    public void refreshBannersOnly() {
        refreshData(false);
        // Unlike a full refresh, toLogin is always true here, regardless of login state.
        boolean refreshBanners = !PaySwitchUtil.isPayDisabled();
        loadBanners(true, refreshBanners);
    }

    public void showWarningIcon() {
        if (messageIcon != null) {
            // Both icon setters do nothing before initView has found messageIcon.
            messageIcon.setImageResource(R.mipmap.icon_warning);
        }
    }

    public void showRedPointIcon() {
        if (messageIcon != null) {
            messageIcon.setImageResource(R.mipmap.icon_warning_red_point);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastTextView != null) {
            broadcastTextView.stopScrolling();
        }
        if (broadcastPresenter != null) {
            broadcastPresenter.stop();
        }
        // bannerImageLoader is created in initBanner, so this call assumes the view was
        // initialized.
        bannerImageLoader.clearCache();
    }

    /**
     * Reports both a finished load and a load error to pageCallback, so its refresh runs whichever
     * way the page ends.
     */
    private class WebViewCallback extends JsWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Loggers.debugLogger.logDebug(tag, "onPageFinished()");
            if (pageCallback != null) {
                pageCallback.refresh();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Loggers.debugLogger.logDebug(tag, "onReceivedError()");
            if (pageCallback != null) {
                pageCallback.refresh();
            }
        }
    }

}
