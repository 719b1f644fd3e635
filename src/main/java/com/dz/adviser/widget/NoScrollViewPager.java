/*
 * ViewPager whose touch handling depends on the scrollable flag. Page changes through
 * setCurrentItem and scrollTo pass straight to ViewPager in both cases.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    /**
     * true by default.
     */
    private boolean scrollable = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect from the next touch event; the method returns null.
     */
    public ViewPager setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When scrollable is true, both touch methods return false, so the pager neither
        // intercepts nor consumes touches and swipes do not move it. When it is false, ViewPager's
        // normal dragging runs.
        if (scrollable)
            return false;
        else
            return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollable)
            return false;
        else
            return super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

}
