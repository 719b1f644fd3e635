/*
 * Looping pager adapter that shows each banner of a BannerSet as a full-size image stretched with
 * FIT_XY. getRealCount decides whether one placeholder page stands in for an empty set and records
 * that choice in showingPlaceholder, which getView then reads. A banner whose bitmap is still null
 * shows default_banner.
 */
package com.dz.adviser.main.mainpage.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dz.adviser.widget.banner.vo.BannerSet;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import dz.fyt.adviser.R;

public class RollViewAdapter extends LoopPagerAdapter {
    private BannerSet bannerSet;
    private boolean placeholderWhenEmpty;
    private boolean showingPlaceholder;

    public RollViewAdapter(RollPagerView viewPager, BannerSet bannerSet, boolean placeholderWhenEmpty) {
        super(viewPager);
        this.bannerSet = bannerSet;
        this.placeholderWhenEmpty = placeholderWhenEmpty;
    }

    @Override
    public int getRealCount() {
        // For example, an empty set with placeholderWhenEmpty true gives 1 placeholder page, with
        // false it gives 0 pages, and three banners give 3 pages.
        int count = 1;
        if (bannerSet.datas.size() == 0 && placeholderWhenEmpty) {
            showingPlaceholder = true;
        } else {
            count = bannerSet.datas.size();
            showingPlaceholder = false;
        }
        return count;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (showingPlaceholder || bannerSet.datas.get(position).bitmap == null) {
            image.setImageResource(R.drawable.default_banner);
        } else {
            image.setImageBitmap(bannerSet.datas.get(position).bitmap);
        }

        return image;
    }
}
