/*
 * Shows ad banners in an inner ViewPager. Its adapter reports a practically endless page count and
 * maps each page back to a banner by position modulo list size. setList copies the list, installs
 * a fresh adapter, jumps to a middle page and restarts a Handler task that advances one page per
 * SCROLL_DELAY. Touches pause that task until release, and it runs only while the window is
 * visible.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dz.adviser.main.mainpage.vo.AdvBanner;
import com.nostra13.universalimageloader.core.ImageLoader;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告banner：可循环滑动，每5秒自动翻页，点击回调图片在列表中的位置
 */
public class BannerView extends RelativeLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private static final long SCROLL_DELAY = 5000;

    private final List<AdvBanner> banners = new ArrayList<>();
    private final Handler handler = new Handler();
    private ViewPager viewPager;
    private OnBannerItemClickListener listener;

    /**
     * Reposts itself after each step, so paging continues until stopAutoScroll removes it. Two
     * posted copies would page twice as fast, which is why startAutoScroll is reached only through
     * restartAutoScroll, after a removal.
     */
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            handler.postDelayed(autoScrollTask, SCROLL_DELAY);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_bannerview, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    /**
     * 替换显示的banner，从第一张开始
     */
    public void setList(List<AdvBanner> list) {
        banners.clear();
        banners.addAll(list);
        viewPager.setAdapter(new BannerAdapter());
        // 从中间开始，向前也能滑动
        viewPager.setCurrentItem(banners.size() > 1 ? banners.size() * 500 : 0);
        restartAutoScroll();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    private void startAutoScroll() {
        if (banners.size() > 1) {
            handler.postDelayed(autoScrollTask, SCROLL_DELAY);
        }
    }

    private void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    private void restartAutoScroll() {
        stopAutoScroll();
        // setList on a hidden view leaves paging stopped until onWindowVisibilityChanged reports
        // VISIBLE.
        if (getWindowVisibility() == View.VISIBLE) {
            startAutoScroll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Dispatch sees touches before the pager, so paging stops on press and resumes on release
        // or cancel even when the pager consumes the swipe.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                restartAutoScroll();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            restartAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero or one banner uses the real size, so a single banner neither wraps nor
            // auto-pages.
            return banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Page 1501 with 3 banners maps to entry 1. The pager asks only for pages below
            // getCount, so the list is non-empty here.
            final int index = position % banners.size();
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(banners.get(index).getAdverPic(), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(index);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
