/*
 * Web fragment for the Jin Ying Dao page. It records the page's entry address, decides when back
 * navigation leaves the page, and relays the page's full-screen and recharge messages to a
 * FullScreenListener. originalUrl marks the first page. goBack returns false when the web view is
 * on that page, and onBackClicked then finishes the activity. reload, the "logout" message and a
 * successful result for request code 1 all reset originalUrl and currentUrl to
 * H5UrlUtil.jinyingdaoUrl(). The fullScreen flag set by the posted message handlers makes goBack
 * consume every back press until exitView clears it.
 */
package com.dz.adviser.main.trade.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dz.adviser.common.base.HeaderWebViewFragment;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.common.js.JsCallback;
import com.dz.adviser.common.js.JsNativeParser;
import com.dz.adviser.common.js.handler.RightBarListener;
import com.dz.adviser.utils.H5UrlUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.StatusBarCompat;

import dz.fyt.adviser.R;

/**
 * 金赢岛。
 */
public class JYDFragment extends HeaderWebViewFragment implements RightBarListener {

    /**
     * The host that receives full-screen, exit and recharge requests. When it is null, those
     * messages change only this fragment's header state.
     */
    private FullScreenListener fullScreenListener;

    /**
     * 全屏状态。
     */
    private boolean fullScreen = false;

    /**
     * 初始的第一个地址。
     */
    private String originalUrl;

    /**
     * 根据当前地址更新后退按钮的显示。
     */
    private void updateBackVisibility() {
        // The back button is hidden when the current URL contains either entry-page marker. A null
        // or empty URL shows the back button.
        String url = webView.getUrl();
        // 金赢岛的第一个界面无后退按钮。
        if (!TextUtils.isEmpty(url)
                && (url.contains("/CoinProject/IndexController/index") || url.contains("jinyingdao.html"))) {
            setBackVisible(false);
        } else {
            setBackVisible(true);
        }
    }

    /**
     * 通知。
     *
     * @param event 通知事件。
     */
    @Override
    protected void onNotify(NotifyEvent event) {
        super.onNotify(event);

        // 代码为200时刷新。
        if (event.code == NotifyEvent.LOGIN_SUCCESS) {
            // Only a login-success event reloads; reload also resets the entry address to the
            // default page.
            reload();
        }
    }

    /**
     * 设置全屏监听。
     *
     * @param fullScreenListener 全屏监听。
     */
    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    /**
     * 处理全屏、退出全屏和充值消息。
     */
    @Override
    protected boolean handleEvent(JsNativeParser parser, String data, JsCallback jsCallback) {
        // Starts as true, so a message the base class handled is also reported as handled. It
        // becomes false only when neither the base class nor the branches below match.
        boolean handler = true;

        if (!super.handleEvent(parser, data, jsCallback)) {
            // fullScreen and exitView are acted on only while the fragment is visible to the user.
            // openCharge is acted on even when it is not.
            if (parser.isCommand("msg://fullScreen") && isVisibleToUser()) {
                // 进入全屏。
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //全屏
                            fullScreen = true;
                            setHeaderVisible(false);
                        } catch (Exception e) {
                            Loggers.debugLogger.error("JYDFragment", "页面控件初始化失败。", e);
                        }
                        try {
                            if (fullScreenListener != null) {
                                fullScreenListener.onEnterFullScreen();
                            }
                        } catch (Exception e) {
                            Loggers.debugLogger.error("JYDFragment", "进入金赢岛横屏失败。", e);
                        }
                    }
                });
            } else if (parser.isCommand("msg://exitView") && isVisibleToUser()) {
                // This mirrors the enter branch: clearing fullScreen lets goBack navigate again,
                // and the listener then restores portrait and closes the host.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //退出全屏
                            fullScreen = false;
                            setHeaderVisible(true);
                        } catch (Exception e) {
                            Loggers.debugLogger.error("JYDFragment", "页面控件未初始化失败。", e);
                        }
                        try {
                            if (fullScreenListener != null) {
                                fullScreenListener.onExitFullScreen();
                            }
                        } catch (Exception e) {
                            Loggers.debugLogger.error("JYDFragment", "退出金赢岛横屏失败。", e);
                        }
                    }
                });
            } else if (parser.isCommand("msg://openCharge")) {
                // 跳转充值。
                if (fullScreenListener != null) {
                    fullScreenListener.onOpenCharge();
                }
            } else {
                // 未处理时。
                handler = false;
            }
        }

        return handler;
    }

    /**
     * 处理消息。
     * 目前只处理登出消息。
     *
     * @param msg 消息。
     * @return true表示处理，否则不处理。
     */
    @Override
    public boolean handleMessage(String msg) {
        // Any other message, such as "login", is left to other handlers. A "logout" message
        // changes only the stored addresses and loads nothing.
        boolean handled = msg.equals("logout");

        if (handled) {
            // 更换地址。
            originalUrl = currentUrl = H5UrlUtil.jinyingdaoUrl();
        }

        return handled;
    }

    /**
     * 加载URL。
     *
     * @param url 地址。
     * @return 待加载返回true，否则返回false。
     */
    @Override
    public boolean loadUrl(String url) {
        // Only the first non-empty URL is kept. Later loadUrl calls do not move the entry page,
        // but reload and the logout paths overwrite it.
        if (TextUtils.isEmpty(originalUrl) && !TextUtils.isEmpty(url)) {
            originalUrl = url;
        }

        return super.loadUrl(url);
    }

    /**
     * 不可见。
     */
    @Override
    public void markInvisible() {
        super.markInvisible();

        if (webView != null) {
            // While hidden, the web view switches to software rendering. This fragment does not
            // switch it back in markVisible.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); //切换成软件渲染
        }
    }

    /**
     * 页面可见。
     */
    @Override
    public void markVisible() {
        super.markVisible();
        // Each time the fragment becomes visible it reloads, which also resets originalUrl to the
        // default address.
        reload();

        // 设置背景色。
        if (StatusBarCompat.getDefaultStatusBarColor(getActivity()) != 0) {
            int color = getColor(R.color.colorAccent);
            changeStatusBar(new ColorDrawable(color), color);
        } else {
            setStatusBarColor();
        }
    }

    /**
     * 设置标题。
     * 1、第一个页面，无后退按钮。
     *
     * @param title 标题。
     */
    @Override
    protected void setTitle(String title) {
        super.setTitle(title);

        // updateBackVisibility runs after each title change, so the back button follows the page
        // that just loaded.
        updateBackVisibility();
    }

    /**
     * 不采用任何父布局。
     *
     * @return 直接返回null。
     */
    @Override
    protected ViewGroup resolveActivity() {
        // Returning null means no parent layout is supplied from the activity.
        return null;
    }

    /**
     * 准备页面。
     * 1、隐藏分享，设置文字为白色。
     */
    @Override
    protected void onPageReady() {
        // 隐藏分享，设置文字为白色。
        setShareVisible(false);
        titleView.setTextColor(Color.WHITE);
        backButton.setImageResource(R.drawable.baseui_navi_back);

        headerRoot.setBackgroundColor(getColor(R.color.up_red));
    }

    /**
     * 处理后退。
     * <p/>
     * 1、全屏，不处理后退事件。
     * 2、第一个页面，不处理后退事件。
     *
     * @return true表示处理事件，否则不处理事件。
     */
    @Override
    public boolean goBack() {
        // While full screen, back is always consumed, so onBackClicked never finishes the
        // activity.
        if (fullScreen) {
            return true;
        }

        if (webView != null) {
            // Trace: originalUrl is the default address and the user is on that page. The URLs are
            // equal, goBack returns false, and onBackClicked finishes the activity. On a deeper
            // page the URLs differ and the base goBack steps back in history.
            String url = webView.getOriginalUrl();
            if (originalUrl.equals(url)) {
                return false;
            }
        }

        // When the share button is hidden and there is history to go back to, it is shown again
        // before stepping back.
        if (webView != null && webView.canGoBack() && !isTitleVisible()) {
            showRightBarItem();
        }

        return super.goBack();
    }

    /**
     * 刷新。
     * <p/>
     * 1、刷新总是加载金赢岛地址。
     */
    @Override
    public void reload() {
        // Both addresses are set before the base reload, so reloading goes to the default address
        // and that address becomes the new entry page.
        originalUrl = currentUrl = H5UrlUtil.jinyingdaoUrl();
        super.reload();
    }

    /**
     * 后退页面。
     */
    @Override
    protected void onBackClicked() {
        if (!goBack()) {
            getActivity().finish();
        }
    }

    /**
     * 活动结果。
     * <p/>
     * 1、返回成功则更换地址。
     *
     * @param requestCode 请求代码。
     * @param resultCode  结果代码。
     * @param data        数据。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK only updates the stored addresses. It does not call the
        // base implementation and does not reload.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            originalUrl = currentUrl = H5UrlUtil.jinyingdaoUrl();
        }
    }

    /**
     * 隐藏右边按钮。
     */
    @Override
    public void hideRightBarItem() {
        setShareVisible(false);
    }

    /**
     * 显示右边按钮。
     */
    @Override
    public void showRightBarItem() {
        setShareVisible(true);
    }

    /**
     * 当前是否显示分享按钮。
     * <p/>
     * 1、分享按钮不存在时也视为显示。
     *
     * @return true表示显示分享按钮，否则表示未显示。
     */
    public boolean isTitleVisible() {
        // Despite the name, this checks the share button. A missing share button counts as
        // visible, which stops goBack from showing it.
        return shareButton == null || shareButton.getVisibility() == View.VISIBLE;
    }

    /**
     * 全屏监听。
     */
    public static interface FullScreenListener {
        /**
         * 进入全屏。
         */
        void onEnterFullScreen();

        /**
         * 退出全屏。
         */
        void onExitFullScreen();

        /**
         * 跳转至充值界面。
         */
        void onOpenCharge();
    }
}
