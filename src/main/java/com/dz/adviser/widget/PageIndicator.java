package com.dz.adviser.widget;

import android.support.v4.view.ViewPager;

/**
 * 用于记录viewpager滑动显示
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view);

    /**
     * Set a page change listener.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
