/*
 * An Android screen with three radio-button tabs, each showing its own fragment through a
 * FragmentSwitcher keyed by fragment class name; the burst fragment is created up front and the
 * other two only on first selection. The tab bar is moved between two containers as the page
 * scrolls: while scrollY is below the bottom of the list layout it sits in the sticky container,
 * and at or past that point it moves into the top container with a tab background. The bottom is
 * read whenever the window gains focus. A count is loaded in the background and shown with the
 * suffix "人".
 */
package com.dz.adviser.main.strategy.ddpg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.common.base.LightModeActivity;
import com.dz.adviser.common.share.ShareUtils;
import com.dz.adviser.main.strategy.ddpg.callback.AllotmentDataLoader;
import com.dz.adviser.main.strategy.ddpg.fragment.BurstFragment;
import com.dz.adviser.main.strategy.ddpg.fragment.FragmentSwitcher;
import com.dz.adviser.main.strategy.ddpg.fragment.ProfitFragment;
import com.dz.adviser.main.strategy.ddpg.fragment.StableFragment;
import com.dz.adviser.main.strategy.ddpg.widget.MyScrollView;
import com.dz.adviser.utils.DensityUtils;
import com.dz.adviser.utils.StatusBarCompat;

import dz.fyt.adviser.R;

import java.util.List;

/**
 *主页面
 */
public class PatternHomeActivity extends LightModeActivity implements MyScrollView.OnScrollListener {
    /**
     * Class names serve as the switcher keys, so each tab has exactly one key and remove-then-add
     * replaces rather than duplicates a fragment.
     */
    private static final String burstTag = BurstFragment.class.getName();
    private static final String stableTag = StableFragment.class.getName();
    private static final String profitTag = ProfitFragment.class.getName();
    private FragmentSwitcher fragmentSwitcher = null;
    private TextView earnCountText;
    private RadioButton burstTab;
    private RadioButton stableTab;
    private RadioButton profitTab;
    private RadioGroup tabGroup;
    private View rootView;
    private LinearLayout stickyContainer;
    private LinearLayout topContainer;
    private LinearLayout listLayout;
    /**
     * Stays 0 until the window first gains focus, so any scroll event before then has scrollY >= 0
     * and moves the tab bar into the top container.
     */
    private int scrollThreshold;

    public static void start(Context context) {
        Intent intent = new Intent().setClass(context, PatternHomeActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        rootView = findViewById(R.id.pattern_home_root_layout_id);
        burstTab = (RadioButton) findViewById(R.id.burst_tv_id);
        stableTab = (RadioButton) findViewById(R.id.stable_tv_id);
        profitTab = (RadioButton) findViewById(R.id.profit_tv_id);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group_id);
        earnCountText = (TextView) findViewById(R.id.earn_count_tv);
        MyScrollView scrollView = (MyScrollView) findViewById(R.id.myScrollView);
        topContainer = (LinearLayout) findViewById(R.id.search01);
        stickyContainer = (LinearLayout) findViewById(R.id.search02);
        listLayout = (LinearLayout) findViewById(R.id.rlayout);
        // Scroll events are delivered to onScroll below, which repositions the tab bar.
        scrollView.setOnScrollListener(this);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout_id);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatternHomeActivity.this.finish();
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                PatternHomeActivity.this.onTabChanged();
            }
        });
        View menuButton = findViewById(R.id.share_id);
        menuButton.setVisibility(View.INVISIBLE);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareApp(PatternHomeActivity.this);
            }
        });
        // The switcher must exist before any tab change, because onTabChanged goes straight to it.
        initFragments();
        loadEarnCount();
    }

    private void initFragments() {
        fragmentSwitcher = new FragmentSwitcher(this, R.id.content_layout_id);
        addBurstFragment();
    }

    private void addBurstFragment() {
        BurstFragment fragment = new BurstFragment();
        // Any fragment already under this tag is removed first, so the switcher never holds two
        // burst fragments.
        fragmentSwitcher.removeFragment(burstTag);
        fragmentSwitcher.addFragment(fragment, burstTag);
        fragmentSwitcher.showFragment(burstTag);
    }

    private void showStableFragment() {
        // showFragment returns the BaseFragment.NOTHING sentinel, compared by reference, when
        // nothing is registered under the tag. Only then is the fragment created, added and shown
        // again, so later selections reuse the same instance.
        BaseFragment code = fragmentSwitcher.showFragment(stableTag);
        if (code == BaseFragment.NOTHING) {
            StableFragment stableFragment = new StableFragment();
            fragmentSwitcher.removeFragment(stableTag);
            fragmentSwitcher.addFragment(stableFragment, stableTag);
            fragmentSwitcher.showFragment(stableTag);
            // A newly created fragment starts at the top of its content, so the tab bar goes back
            // to the sticky container with a transparent top. This matches the below-threshold
            // branch of onScroll, and the parent check prevents adding a view that already has a
            // parent.
            if (tabGroup.getParent() != stickyContainer) {
                topContainer.removeView(tabGroup);
                topContainer.setBackgroundResource(R.color.transparent);
                stickyContainer.addView(tabGroup);
            }
        }
    }

    private void showBurstFragment() {
        BaseFragment code = fragmentSwitcher.showFragment(burstTag);
        if (code == BaseFragment.NOTHING) {
            BurstFragment burstFragment = new BurstFragment();
            fragmentSwitcher.removeFragment(burstTag);
            fragmentSwitcher.addFragment(burstFragment, burstTag);
            fragmentSwitcher.showFragment(burstTag);
            if (tabGroup.getParent() != stickyContainer) {
                topContainer.removeView(tabGroup);
                topContainer.setBackgroundResource(R.color.transparent);
                stickyContainer.addView(tabGroup);
            }
        }
    }

    private void showProfitFragment() {
        BaseFragment code = fragmentSwitcher.showFragment(profitTag);
        if (code == BaseFragment.NOTHING) {
            ProfitFragment profitFragment = new ProfitFragment();
            fragmentSwitcher.removeFragment(profitTag);
            fragmentSwitcher.addFragment(profitFragment, profitTag);
            fragmentSwitcher.showFragment(profitTag);
            if (tabGroup.getParent() != stickyContainer) {
                topContainer.removeView(tabGroup);
                topContainer.setBackgroundResource(R.color.transparent);
                stickyContainer.addView(tabGroup);
            }
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // For example, with a list bottom of 600px, scrollY 650 moves the tab bar into the top
        // container and colours it, while scrollY 500 returns it to the sticky container. The
        // parent checks make repeated events at the same side do nothing, since addView rejects a
        // child that already has a parent.
        if (scrollY >= scrollThreshold) {
            if (tabGroup.getParent() != topContainer) {
                stickyContainer.removeView(tabGroup);
                topContainer.addView(tabGroup);
                topContainer.setBackgroundResource(R.color.pattern_tab_background);
            }
        } else {
            if (tabGroup.getParent() != stickyContainer) {
                topContainer.removeView(tabGroup);
                topContainer.setBackgroundResource(R.color.transparent);
                stickyContainer.addView(tabGroup);
            }
        }
    }

    public void loadEarnCount() {
        AllotmentDataLoader loader = new AllotmentDataLoader();
        loader.requestRoute(new ListResultHandler<String>() {
            @Override
            public void dispatch(List<String> result, int allTotal, String tag) {
                // Only the first element is shown, and only when allTotal is 0; an empty list or a
                // non-zero total leaves the text unchanged.
                if (result.size() > 0) {
                    if (allTotal == 0) {
                        earnCountText.setText(result.get(0) + "人");
                    }
                }
            }
        });
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void onTabChanged() {
        // The radio group allows one checked button, tested in the order burst, stable, profit. If
        // none is checked, nothing changes.
        if (burstTab.isChecked()) {
            selectBurstTab();
        } else if (stableTab.isChecked()) {
            selectStableTab();
        } else if (profitTab.isChecked()) {
            selectProfitTab();
        }
    }

    public void selectBurstTab() {
        showBurstFragment();
    }

    public void selectStableTab() {
        showStableFragment();
    }

    public void selectProfitTab() {
        showProfitFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pattern_home_main);
        initViews();
        // Runs after setContentView so the status bar placeholder exists to be sized.
        DensityUtils.fitStatusBarHeight(this, findViewById(R.id.status_bar_id));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the accent status bar colour is reapplied after returning from
        // another screen.
        StatusBarCompat.setStatusBarColorResCompat(this, Integer.MAX_VALUE);
        StatusBarCompat.setStatusBarColor(PatternHomeActivity.this, DensityUtils.getColorRes(R.color.colorAccent));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // getBottom is only meaningful once layout has run. It is re-read each time focus
            // returns, so the threshold follows any change in list height.
            scrollThreshold = listLayout.getBottom();
        }
    }
}
