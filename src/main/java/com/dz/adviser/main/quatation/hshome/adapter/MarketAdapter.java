/*
 * Serves a fixed list of fragments to a ViewPager, one page per fragment, with each page's title
 * read from a parallel string array at the same index.
 */
package com.dz.adviser.main.quatation.hshome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager adapter holding fragments and their page titles.
 */
public class MarketAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] pageTitles;

    public MarketAdapter(FragmentManager fm, List<Fragment> fragments,
                         String[] pageTitles) {
        super(fm);
        this.fragments = fragments;
        this.pageTitles = pageTitles;
    }

    @Override
    public int getCount() {
        // Page count comes from the fragment list alone, so pageTitles needs at least as many
        // entries, or getPageTitle goes out of bounds for the later pages.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int pos) {
        return fragments.get(pos);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }
}
