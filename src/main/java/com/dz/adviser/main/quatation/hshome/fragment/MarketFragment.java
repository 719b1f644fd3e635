/*
 * Hosts the market tab as a ViewPager with two child pages: OptionalStockFragment at position 0
 * and MarketMainQuotationFragmentA at position 1, linked to a tab strip. Children are not told to
 * show when the pager moves. Instead, this fragment marks exactly one child visible and the other
 * invisible, based on currentPosition, through resolveActivity. Hiding this fragment, or stopping
 * it, marks both children invisible. onStop sets pendingRefresh, so onResume re-marks the selected
 * page once.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.dz.adviser.main.mainpage.fragment.SubTabFragment;
import com.dz.adviser.main.quatation.hshome.adapter.MarketAdapter;
import com.dz.adviser.main.quatation.optional.fragment.OptionalStockFragment;
import com.dz.adviser.main.quatation.search.helper.SearchHistoryManager;
import com.dz.adviser.utils.StatusBarCompat;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情
 */
public class MarketFragment extends SubTabFragment {
    private MarketMainQuotationFragmentA quotationFragment;
    private OptionalStockFragment optionalFragment;

    private ViewPager viewPager;

    private PagerSlidingTabStrip tabStrip;
    private int currentPosition = 0;
    private boolean firstLoad = true;
    /**
     * Set in onStop and cleared in onResume, so the page shown after returning from the stopped
     * state is re-marked exactly once.
     */
    private boolean pendingRefresh = false;


    /**
     * Only prunes stored search history; it is called once, from initData.
     */
    private void openSearch() {
        SearchHistoryManager.clearOldHistoryIfNeeded(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_market_page;
    }

    /**
     * Needs initView to have run first, because viewPager is null before that.
     */
    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    protected void initView(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.market_view_pager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-resolving on every selection flips which child is marked visible.
                currentPosition = position;
                if (firstLoad && position == 1) {
                    firstLoad = false;
                }
                resolveActivity();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // The order of this list fixes the positions that resolveActivity switches on: 0 is the
        // optional-stock page and 1 is the quotation page.
        List<Fragment> frags = new ArrayList<Fragment>();
        quotationFragment = new MarketMainQuotationFragmentA();
        optionalFragment = new OptionalStockFragment();
        frags.add(optionalFragment);
        frags.add(quotationFragment);

        String[] titles = getResources().getStringArray(R.array.market_navi_titles);
        MarketAdapter myViewPager = new MarketAdapter(getChildFragmentManager(), frags, titles);
        viewPager.setAdapter(myViewPager);
        // With two pages, a limit of 2 keeps both fragments alive while the other one is shown.
        // Visibility is therefore signalled through markVisible and markInvisible, not through
        // recreation.
        viewPager.setOffscreenPageLimit(2);
        tabStrip.setViewPager(viewPager);

        // Both pages start hidden until resolveActivity picks one.
        notifyPagesHidden();
        openSearch();
    }

    @Override
    public void markInvisible() {
        super.markInvisible();
        notifyPagesHidden();
    }

    @Override
    public void markVisible() {
        super.markVisible();
        resolveActivity();
        // The accent colour is applied afterwards through changeStatusBar.
        StatusBarCompat.setStatusBarColorResCompat(getActivity(), Integer.MAX_VALUE);
        int color = UiUtils.getColorRes(R.color.colorAccent);
        changeStatusBar(new ColorDrawable(color), color);
    }

    public void resolveActivity() {
        // Both child fields are set only in initData, so this returns while the view is not yet
        // created. Positions other than 0 and 1 change nothing.
        if (!viewCreated) {
            return;
        }
        switch (currentPosition) {
            case 1:
                quotationFragment.markVisible();
                optionalFragment.markInvisible();
                break;
            case 0:
                optionalFragment.markVisible();
                quotationFragment.markInvisible();
                break;
            default:
                break;
        }
    }

    public void notifyPagesHidden() {
        if (!viewCreated) {
            return;
        }
        optionalFragment.markInvisible();
        quotationFragment.markInvisible();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        pendingRefresh = true;
        // Stops both children while the host is stopped. pendingRefresh makes onResume restore the
        // selected one.
        notifyPagesHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            resolveActivity();
        }
    }
}
