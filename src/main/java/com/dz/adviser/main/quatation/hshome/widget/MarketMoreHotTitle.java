package com.dz.adviser.main.quatation.hshome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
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

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private TextView addField(Context context, String text, int gravity) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(getResources().getColor(R.color.mid_gray));
        addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tv;
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setMinimumHeight(dp(36));
        int padding = dp(15);
        setPadding(padding, 0, padding, 0);
        nameField = addField(context, "", Gravity.LEFT);
        changePctField = addField(context, "", Gravity.CENTER_HORIZONTAL);
        stkField = addField(context, "领涨股", Gravity.RIGHT);
        changePctField.setCompoundDrawablePadding(dp(3));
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
