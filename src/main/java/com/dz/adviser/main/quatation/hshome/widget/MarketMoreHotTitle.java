/*
 * Builds the hot-sector list header in code with the static helpers of MarketMoreLhStkTitle: three
 * equal-width text columns in a horizontal row. The first two labels start empty and are set
 * through setName and setChangePctName, while the third is fixed. Tapping the middle column flips
 * the sort order, swaps its arrow and tells the listener. No method sets the order, so it only
 * changes by a tap.
 */
package com.dz.adviser.main.quatation.hshome.widget;

import static com.dz.adviser.main.quatation.hshome.widget.MarketMoreLhStkTitle.addField;
import static com.dz.adviser.main.quatation.hshome.widget.MarketMoreLhStkTitle.dp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dz.fyt.adviser.R;

/**
 * 热门板块列表的表头：板块名称、涨跌幅（可点击切换排序）、领涨股。
 */
public class MarketMoreHotTitle extends LinearLayout {

    /** 默认降序 */
    private boolean descending = true;
    private TextView nameField;
    private TextView changePctField;
    private TextView stkField;
    private TitleListener listener;

    public MarketMoreHotTitle(Context context) {
        super(context);
        initViews(context);
    }

    public MarketMoreHotTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both constructors run this: a 36 dp minimum height, 15 dp side padding, and the three
     * columns added left to right.
     */
    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setMinimumHeight(dp(this, 36));
        int padding = dp(this, 15);
        setPadding(padding, 0, padding, 0);
        nameField = addField(this, context, "", Gravity.LEFT);
        changePctField = addField(this, context, "", Gravity.CENTER_HORIZONTAL);
        stkField = addField(this, context, "领涨股", Gravity.RIGHT);
        changePctField.setCompoundDrawablePadding(dp(this, 3));
        // The flag is flipped and the arrow redrawn before the listener runs, so the listener
        // receives the new order.
        changePctField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                descending = !descending;
                updateArrow();
                if (listener != null) {
                    listener.onSortChanged(descending);
                }
            }
        });
        // Draws the down arrow for the starting descending order.
        updateArrow();
    }

    private void updateArrow() {
        int arrow = descending ? R.drawable.ic_sort_down : R.drawable.ic_sort_up;
        changePctField.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0);
    }

    public void setName(String name) {
        nameField.setText(name);
    }

    public void setChangePctName(String name) {
        changePctField.setText(name);
    }

    /**
     * With no listener set, taps still flip the order and arrow but report nothing.
     */
    public void setListener(TitleListener listener) {
        this.listener = listener;
    }

    public interface TitleListener {
        /**
         * @param descending true 为降序
         */
        void onSortChanged(boolean descending);
    }
}
