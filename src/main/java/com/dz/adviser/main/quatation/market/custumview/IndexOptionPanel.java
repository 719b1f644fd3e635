/*
 * Builds a horizontal row of four small text options. Options 0 and 1 act as a pair in which at
 * most one is selected and drawn red, while options 2 and 3 are never selected and keep the white
 * style. Every tap passes the option's index to the listener, and taps on 0 or 1 first select that
 * option. The row is exposed through getView and toggled with show and hide.
 */
package com.dz.adviser.main.quatation.market.custumview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

/**
 * The row of main-chart options over the chart: 短线操盘 (0) and 中线操盘 (1), of which one is
 * checked, and the web pages 类K (2) and 筹码 (3). A tap tells the listener the option's index.
 */
public class IndexOptionPanel {

    public interface IndexSelectListener {
        void onIndexSelected(int index);
    }

    private final Context context;
    private final LinearLayout root;
    /**
     * The array index is the number passed to the listener, so the label order in the constructor
     * fixes each index.
     */
    private final TextView[] options = new TextView[4];
    private IndexSelectListener indexSelectListener;

    public IndexOptionPanel(Context context) {
        this.context = context;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.LEFT);
        String[] labels = {"短线操盘", "中线操盘", context.getString(R.string.like_kline),
                context.getString(R.string.distribution)};
        int padH = UiUtils.dpToPxWithContext(context, 6);
        int padV = UiUtils.dpToPxWithContext(context, 2);
        int gap = UiUtils.dpToPxWithContext(context, 5);
        for (int i = 0; i < options.length; i++) {
            final int index = i;
            TextView option = new TextView(context);
            option.setText(labels[i]);
            option.setTextSize(10);
            option.setPadding(padH, padV, padH, padV);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only options 0 and 1 take selection; a tap on an already selected option
                    // keeps it selected rather than toggling it off.
                    if (index < 2) {
                        setChecked(true, index);
                    }
                    if (indexSelectListener != null) {
                        indexSelectListener.onIndexSelected(index);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every option, the first included, gets a 5 dp left margin.
            params.leftMargin = gap;
            root.addView(option, params);
            options[i] = option;
        }
        // Unchecking option 0 while option 1 starts unselected leaves both off, and this call also
        // paints all four options in their first style.
        setChecked(false, 0);
    }

    public View getView() {
        return root;
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    /**
     * Checks or unchecks option 0 or 1; checking one unchecks the other.
     */
    public void setChecked(boolean checked, int index) {
        for (int i = 0; i < 2; i++) {
            // When checking, only index is selected. When unchecking, index goes off and the other
            // keeps its state. Example: checked true with index 1 turns 0 off and 1 on; checked
            // true with index 5 turns both off.
            boolean on = checked ? i == index : i != index && options[i].isSelected();
            options[i].setSelected(on);
        }
        // All four options are repainted from their selected flag, giving red with white text or
        // white with black text.
        for (int i = 0; i < options.length; i++) {
            boolean on = options[i].isSelected();
            options[i].setTextColor(context.getResources().getColor(on ? R.color.white : R.color.title_black));
            options[i].setBackgroundResource(on ? R.drawable.corner_red_radius_20 : R.drawable.corner_white_radius_20);
        }
    }

    public void setIndexSelectListener(IndexSelectListener listener) {
        this.indexSelectListener = listener;
    }
}
