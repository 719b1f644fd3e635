/*
 * Builds the ranking list header in code: name, latest price and a sortable right-hand column in
 * three equal-width columns. Tapping the right column flips status between 1 (descending) and 0
 * (ascending), redraws the arrow and tells the listener. The static dp and addField helpers are
 * also used by MarketMoreHotTitle.
 */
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
 * 排行列表的表头：名称、最新价、右侧排序字段（涨跌幅或振幅）。
 * 点击右侧字段切换升序/降序，并通知监听者。
 */
public class MarketMoreLhStkTitle extends LinearLayout {

    /** 0 升序，1 降序 */
    private int status = 1;
    private TextView nameField;
    private TextView priceField;
    private TextView rightField;
    private ChangePctListener listener;

    public MarketMoreLhStkTitle(Context context) {
        super(context);
        initViews(context);
    }

    public MarketMoreLhStkTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Converts dp to pixels and truncates toward zero: 36 dp at density 2.0 gives 72 px, while 3
     * dp at density 1.5 gives 4.5, cut to 4.
     */
    static int dp(View view, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                view.getResources().getDisplayMetrics());
    }

    /**
     * Zero width with weight 1 gives every added field an equal share of the row; text is 13 sp
     * mid-grey and centred vertically.
     */
    static TextView addField(LinearLayout row, Context context, String text, int gravity) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(gravity | Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(row.getResources().getColor(R.color.mid_gray));
        row.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tv;
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        setMinimumHeight(dp(this, 36));
        int padding = dp(this, 15);
        setPadding(padding, 0, padding, 0);
        nameField = addField(this, context, "名称", Gravity.LEFT);
        priceField = addField(this, context, "最新价", Gravity.CENTER_HORIZONTAL);
        rightField = addField(this, context, "涨跌幅", Gravity.RIGHT);
        rightField.setCompoundDrawablePadding(dp(this, 3));
        rightField.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any stored status other than 1 flips to 1, so after setStatus(2) a tap gives
                // descending.
                setStatus(status == 1 ? 0 : 1);
                if (listener != null) {
                    // status has already been updated, so the listener gets the new order.
                    listener.onChangePctChecked(status == 1);
                }
            }
        });
        // Draws the arrow for the starting status, which is 1 (descending).
        setStatus(status);
    }

    public void setRightFieldText(String text) {
        rightField.setText(text);
    }

    /**
     * 0 shows the ascending arrow, 1 the descending one.
     */
    public void setStatus(int status) {
        // The value is stored as given without notifying the listener, and every value other than
        // 1 shows the up arrow.
        this.status = status;
        int arrow = status == 1 ? R.drawable.ic_sort_down : R.drawable.ic_sort_up;
        rightField.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0);
    }

    public void setListener(ChangePctListener listener) {
        this.listener = listener;
    }

    public interface ChangePctListener {
        /**
         * @param descending true 为降序
         */
        void onChangePctChecked(boolean descending);
    }
}
