/*
 * Stand-in for Jude95 RollViewPager's com.jude.rollviewpager.hintview.ColorPointHintView (the
 * library is not served): a row of round dots, the shown page's dot in the focus colour, the
 * others in the normal colour.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.jude.rollviewpager.HintView;

public class ColorPointHintView extends LinearLayout implements HintView {

    private final int focusColor;
    private final int normalColor;
    private View[] dots = new View[0];
    private int current;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        setOrientation(HORIZONTAL);
    }

    @Override
    public void initView(int length, int gravity) {
        removeAllViews();
        setGravity(gravity | Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (6 * density + 0.5f);
        int margin = (int) (3 * density + 0.5f);
        setPadding(0, margin * 2, 0, margin * 2);
        dots = new View[length];
        for (int i = 0; i < length; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            addView(dot, lp);
            dots[i] = dot;
        }
        current = 0;
        paint();
    }

    @Override
    public void setCurrent(int current) {
        this.current = current;
        paint();
    }

    private void paint() {
        for (int i = 0; i < dots.length; i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == current ? focusColor : normalColor);
            dots[i].setBackgroundDrawable(d);
        }
    }
}
