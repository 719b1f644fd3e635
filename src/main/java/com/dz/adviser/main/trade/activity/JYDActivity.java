/*
 * Hosts the JYDFragment web page inside this activity's header and responds to the page's requests
 * through the FullScreenListener callbacks. A fullScreen message from the page turns the screen to
 * landscape and then hides the header and status bar. An exitView message turns it back to
 * portrait and closes the activity. An openCharge message sets chargeOpened and opens the recharge
 * page. The next onResume uses that flag to open a new instance through AppUtil.openJyd and finish
 * this one.
 */
package com.dz.adviser.main.trade.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.main.trade.fragment.JYDFragment;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.H5UrlUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public class JYDActivity extends AppBaseActivity implements JYDFragment.FullScreenListener {

    /**
     * 充值是否已经跳转。
     */
    private boolean chargeOpened;

    /**
     * 跳转到金赢岛页面。
     *
     * @param context 上下文对象。
     * @param url     地址。
     * @param title   标题。
     */
    public static void launch(Context context, String url, String title) {
        // Only the "url" extra is read back in initViews, and an empty one falls back to the
        // default address there. The header text comes from a string resource, so the "title"
        // extra does not change what is shown.
        Intent intent = new Intent(context, JYDActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 构造方法。
     */
    public JYDActivity() {
        chargeOpened = false;
    }

    /**
     * 创建内容视图。
     *
     * @param layoutInflater 布局对象。
     * @return 视图对象。
     */
    @Override
    protected View createContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.activity_jyd, null);
    }

    /**
     * 初始化视图。
     *
     * @param contentView 内容视图。
     */
    @Override
    protected void initViews(View contentView) {
        // The fragment sends its full-screen, exit and recharge requests to this activity, so the
        // listener must be set before any page message can arrive. The fragment's own header is
        // hidden, and the activity header shows the title.
        JYDFragment fragment = new JYDFragment();
        fragment.setFullScreenListener(this);
        fragment.setHeaderVisible(false);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.jyd_layout_id, fragment)
                .commitAllowingStateLoss();

        // 加载地址。
        String url = getIntent().getStringExtra("url");
        // A launch with a null or empty "url" extra opens the default address from H5UrlUtil.
        if (TextUtils.isEmpty(url)) {
            url = H5UrlUtil.jinyingdaoUrl();
        }
        fragment.loadUrl(url);

        // Refresh and right buttons are hidden, and the title always comes from
        // R.string.jin_yin_dao.
        refreshButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        titleText.setText(getString(R.string.jin_yin_dao));
    }

    /**
     * 初始化数据。
     */
    @Override
    protected void initData() {

    }

    /**
     * 进入全屏，横屏。
     */
    @Override
    public void onEnterFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 延迟后隐藏页头和状态栏。
        UiUtils.postDelayedMain(new Runnable() {
            @Override
            public void run() {
                AppUtil.setFullScreen(JYDActivity.this, true);
                setHeaderVisible(false);
                setStatusBarVisible(false);
            }
        }, 500);
        Loggers.debugLogger.debug(getClass().getSimpleName(), "全屏，横屏。");
    }

    /**
     * 退出全屏，恢复竖屏并关闭页面。
     */
    @Override
    public void onExitFullScreen() {
        // 只要退出全屏，就设置竖屏。
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppUtil.setFullScreen(this, false);
        // Leaving full screen does not return to the page; it restores portrait and then closes
        // the whole activity.
        finish();
        Loggers.debugLogger.debug(getClass().getSimpleName(), "退出，恢复。");
    }

    /**
     * 按下键盘按钮。
     * <p/>
     * 1、后退键不执行默认的事件。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for KEYCODE_BACK consumes the key, so the system back key never closes
        // this page. All other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK
                || super.onKeyDown(keyCode, event);
    }

    /**
     * 恢复页面，充值返回后重新打开金赢岛。
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 充值跳转。
        if (chargeOpened) {
            AppUtil.openJyd(this);
            finish();
        }
    }

    /**
     * 跳转至充值页。
     */
    @Override
    public void onOpenCharge() {
        // The flag is set before the recharge page starts, so the onResume that runs on return
        // already sees it.
        chargeOpened = true;
        AppUtil.openGoldCoinRecharge(this);
    }
}
