/*
 * Pager adapter that serves a fixed list of guide fragments in list order; a null list yields zero
 * pages, and the list is kept by reference.
 */
package com.dz.adviser.main.launch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dz.adviser.main.launch.fragment.BaseGuideFragment;

import java.util.List;

public class GuidePagerAdapter extends FragmentPagerAdapter {
	
	private List<BaseGuideFragment> pages;

	public GuidePagerAdapter(FragmentManager fm, List<BaseGuideFragment> pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

}
