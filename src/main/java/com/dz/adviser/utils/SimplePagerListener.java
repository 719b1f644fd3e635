/*
 * Lets a caller subclass this and override only the ViewPager callback it needs, such as
 * onPageSelected, because every method here is empty.
 */
package com.dz.adviser.utils;

import android.support.v4.view.ViewPager;

/**
 * Convenience implementation of {@link ViewPager.OnPageChangeListener} with no-op methods
 */
public class SimplePagerListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {}

	@Override
	public void onPageScrollStateChanged(int state) {}
}
