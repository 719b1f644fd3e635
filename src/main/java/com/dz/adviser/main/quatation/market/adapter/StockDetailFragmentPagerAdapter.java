/*
 * Supplies a fixed list of fragments to a ViewPager. The page count and each page are read
 * straight from that list by position.
 */
package com.dz.adviser.main.quatation.market.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dz.adviser.common.base.BaseFragment;

import java.util.List;

/**
 * 个股详情页面用到的pagerAdaper
 */
public class StockDetailFragmentPagerAdapter extends FragmentPagerAdapter{
    /**
     * The list is kept by reference, and getCount calls size() on it, so it must not be null.
     */
    List<BaseFragment> fragments = null;

    public StockDetailFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
