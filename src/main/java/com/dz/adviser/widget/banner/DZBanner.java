/*
 * Auto-playing banner that only renames the RollPagerView play controls: startPlay calls resume
 * and stopPlay calls pause. All paging and timing stay with the base class.
 */
package com.dz.adviser.widget.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.jude.rollviewpager.RollPagerView;

/**
 * 自动轮播的banner
 */
public class DZBanner extends RollPagerView {

    public DZBanner(Context context) {
        super(context);
    }

    public DZBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DZBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startPlay() {
        resume();
    }

    public void stopPlay() {
        pause();
    }
}
