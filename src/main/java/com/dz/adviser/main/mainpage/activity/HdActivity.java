/*
 * Shows a list of activity ads, passed in the "mCusActivityList" intent extra, as a rotating
 * banner that the user can only leave by tapping an item's link or the exit icon. initData keeps
 * the entries that have a logo and turns them into ExBannerData. If none are left, it finishes at
 * once. Otherwise ActiveAdLoader downloads the images, and the banner first shows the loader's
 * default set. When images arrive, BannerSetListener refills bannerSet with the entries whose
 * bitmap loaded and rebuilds the adapter. onDestroy sends the local broadcast
 * "HdActivity_finished".
 */
package com.dz.adviser.main.mainpage.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dz.adviser.callback.ListCallback;
import com.dz.adviser.common.base.BaseActivity;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.main.mainpage.adapter.RollViewAdapter;
import com.dz.adviser.main.mainpage.banner.ActiveAdLoader;
import com.dz.adviser.main.mainpage.vo.ActiveAdData;
import com.dz.adviser.main.mainpage.vo.ExBannerData;
import com.dz.adviser.main.mainpage.widget.NoScrollViewPager;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.widget.banner.DZBanner;
import com.dz.adviser.widget.banner.vo.BannerData;
import com.dz.adviser.widget.banner.vo.BannerSet;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class HdActivity extends BaseActivity {


    public static final String TAG = HdActivity.class.getSimpleName();


    private DZBanner bannerView;
    private ActiveAdLoader adapter;
    private ImageView exitButton;

    /**
     * Shared by initData, which fills it with converted entries, by the download callback, which
     * replaces them with the loaded ones, and by the click listener, which reads items from it by
     * position.
     */
    private BannerSet bannerSet = new BannerSet();

    private ExBannerData toExBannerData(ActiveAdData data) {
        ExBannerData data1 = new ExBannerData();
        data1.copy(data);
        return data1;
    }

    /**
     * Only items with a non-empty jumpFlag react to a tap. The screen closes only when
     * AppUtil.openLink reports success, so a link that fails to open leaves the banner showing.
     */
    private void onBannerSelected(BannerData data) {
        ExBannerData extData = (ExBannerData) data;
        if (!TextUtils.isEmpty(extData.jumpFlag)) {
            boolean jumped = AppUtil.openLink(this, extData.jumpFlag, extData.name, extData.link);
            if (jumped) {
                finish();
            }
        }
    }

    /**
     * A null argument falls back to the loader's default set. The parameter hides the field of the
     * same name, so this method itself never reads the field.
     */
    private void setupBanner(BannerSet bannerSet) {

        if (bannerSet == null) {
            bannerSet = adapter.defaultBannerSet();
        }

        // 条目样式
        RollViewAdapter rollAdapter = new RollViewAdapter(bannerView, bannerSet, false);
        // A new adapter is built on every call, which is how the download callback refreshes what
        // is displayed.
        bannerView.setAdapter(rollAdapter);

        // With zero or one item there is nothing to page through, so the dot indicator is removed
        // and auto-play is paused.
        if (bannerSet.datas.size() <= 1) {
            bannerView.setHintView(null);
            bannerView.pause();
        } else {
            bannerView.setHintView(new ColorPointHintView(this, Color.parseColor("#E3AC42"), Color.parseColor("#88ffffff")));
        }
    }


    private void initData() {
        ButterKnife.bind(this);
        bannerView = (DZBanner) findViewById(R.id.bannerView);
        //activity退出图标
        exitButton = (ImageView) findViewById(R.id.img_exit);

        // The same ActiveAdData objects go into both list and bannerSet.datas, as one shared
        // instance per entry.
        List<ActiveAdData> activityList = (List<ActiveAdData>) getIntent().getSerializableExtra("mCusActivityList");
        List<ExBannerData> list = new ArrayList<>(activityList.size());

        // If a conversion throws partway through, the error is logged and the entries converted so
        // far are kept.
        try {
            for (ActiveAdData data : activityList) {
                if (!TextUtils.isEmpty(data.getActivityLogo())) {

                    ExBannerData extData = toExBannerData(data);
                    list.add(extData);
                    bannerSet.datas.add(extData);
                }
            }
        } catch (Exception e) {
            String tag = this.getClass().getSimpleName();
            Loggers.debugLogger.error(tag, "过滤活动数据失败", e);

        }

        // finish() comes before the loader is created, so setupBanner(null) never runs with a null
        // adapter. That matters because setupBanner dereferences the adapter.
        if (list.isEmpty()) {
            finish();
        } else {
            adapter = new ActiveAdLoader(this, new BannerSetListener());

            adapter.downloadBanners(list, false);

            // Static flag, so it affects NoScrollViewPager beyond this screen. One item gives
            // true, which turns off swiping.
            NoScrollViewPager.noScroll = list.size() <= 1;

            setupBannerClick();
        }
    }

    private void setupBannerClick() {
        setupBanner((BannerSet) null);
        bannerView.setOnItemClickListener(new OnItemClickListener() {

            // Taps on positions past the end of bannerSet.datas, or on null entries, are ignored.
            // For example, with 3 items a tap reported at position 3 does nothing.
            @Override public void onItemClick(int position) {
                if (bannerSet.datas.size() == 0) {
                    return;
                }
                if (position < bannerSet.datas.size() && bannerSet.datas.get(position) != null) {
                    onBannerSelected(bannerSet.datas.get(position));
                }
            }
        });
    }

    private class BannerSetListener implements ListCallback<BannerSet> {

        @Override public void onResult(final List<BannerSet> sets) {
            // The rewrite of bannerSet and the adapter swap are posted to the app handler rather
            // than run on the caller's thread.
            BaseApp.getAppHandler().post(new Runnable() {
                            @Override public void run() {
                                // A null or empty result leaves the current banner as it is.
                                if (sets != null && sets.size() > 0) {
                                    bannerSet.datas.clear();
                                    for (BannerData data : sets.get(0).datas) {
                                        // Entries whose image failed to load are dropped. If 3
                                        // were downloaded and one failed, 2 are shown; if only one
                                        // survives, setupBanner hides the indicator.
                                        if (data.bitmap != null) {
                                            bannerSet.datas.add(data);
                                        }
                                    }
                                    // Only the first set is used. The loader's own lists are
                                    // emptied after copying.
                                    sets.get(0).datas.clear();
                                    sets.clear();
                                    // 数据来源
                                    setupBanner(bannerSet);
                                    Loggers.debugLogger.info("download", "更新活动图片至界面上");
                                }
                            }
                        });
        }
    }

    /**
     * 退出活动页广告图标点击事件处理
     */
    private void setupExitButton() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onNotify(NotifyEvent event) {
        Loggers.debugLogger.info("HdActivity","onHandleNotifyEvent() " + event.code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hd);
        initData();
        setupExitButton();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtil.sendLocalBroadcast(this, "HdActivity_finished");
    }

    //监听按键点击事件，返回键被拦截
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true and never reaches super, so it does nothing. Every
        // other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }
}
