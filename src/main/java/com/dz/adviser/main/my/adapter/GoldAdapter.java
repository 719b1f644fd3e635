/*
 * Feeds a view pager with fragments and tab titles supplied by the caller, pairing the two by page
 * index.
 */
package com.dz.adviser.main.my.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的界面Adapter
 * 
 */
public class GoldAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private String[] titles;
	
	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles must hold at least as many entries as fragments, or a page index past its end
		// throws.
		return titles[position];
	}

	public GoldAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

}
