/*
 * Draws the dots on its own canvas instead of using child views. onDraw reads the page count from
 * the bound pager's adapter and spaces the dots evenly around the horizontal centre. setViewPager
 * registers this view as the pager's page listener and takes the current page; onPageSelected
 * updates it and redraws. All three page events are forwarded to the optional outside listener, so
 * a caller gets them without registering on the pager itself.
 */
package com.dz.adviser.main.launch.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dz.adviser.widget.PageIndicator;

/**
 * The guide's page dots: one dot per page of the bound pager, the current one filled. Page events
 * of the pager are handed on to the listener given by setOnPageChangeListener.
 */
public class DotPageIndicator extends View implements PageIndicator {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage = 0;

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius is 4 dp and the gap between dot centres is 12 dp, both scaled by the screen
     * density; at density 3 they are 12 px and 36 px.
     */
    private final float radius;
    private final float gap;

    public DotPageIndicator(Context context) {
        this(context, null);
    }

    public DotPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 12 * density;
        normalPaint.setColor(0xFFBDBDBD);
        selectedPaint.setColor(0xFFE53935);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // The listener is removed from a previously bound pager so its events no longer move the
        // dots. The new pager must not be null.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        // No pager or no adapter counts as zero pages, so nothing is drawn.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // This is the distance from the first dot centre to the last, and the row is centred in
        // the view. For example, 3 pages with a 36 px gap in a 300 px wide view give a width of
        // 72, startX 114 and centres at 114, 150 and 186.
        float totalWidth = (count - 1) * gap;
        float startX = (getWidth() - totalWidth) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * gap, cy, radius, i == currentPage ? selectedPaint : normalPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selected page moves the filled dot; scrolling between pages does not animate it.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
