/*
 * A two-tab switcher built on a RadioGroup, where the checked tab shows a thin colored line as its
 * bottom compound drawable. initView reads the text color, text size and line color from XML
 * attributes, then builds one rounded drawable that is as wide as the wider label. The
 * check-change listener moves that single drawable to the newly checked tab and notifies the
 * OnTabSwitchListener. The showBottomLine flag is shared by the check listener and
 * setIsShowBottomLine, so a hidden line stays hidden across later tab switches.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public class ExtendedTabSwitcher extends LinearLayout {
    /**
     * A single drawable instance that is moved between the two tabs, never copied.
     */
    private GradientDrawable indicator;

    private RadioGroup tabGroup;
    private RadioButton leftTab;
    private RadioButton rightTab;

    private OnTabSwitchListener listener;

    private Context context;

    private int indicatorColor;

    /**
     * Read on every check change; when false, neither tab gets the line.
     */
    private boolean showBottomLine = true;//默认显示指示线

    public ExtendedTabSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ExtendedTabSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Uses the width of the longer label so the line is the same under either tab; e.g. labels
     * measuring 48px and 64px give a 64px by 1dp line. Only initView calls this, so labels set
     * later do not resize it.
     */
    private void updateIndicatorWidth() {
        float leftLineWidth = leftTab.getPaint().measureText(leftTab.getText().toString());
        float rightLineWidth = rightTab.getPaint().measureText(rightTab.getText().toString());
        int iw = (int) Math.max(leftLineWidth, rightLineWidth);
        indicator.setSize(iw, UiUtils.dpToPx(1));
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.common_tab_switcher, this);
        tabGroup = (RadioGroup) v.findViewById(R.id.tab_switcher_radio_group);
        leftTab = (RadioButton) v.findViewById(R.id.tab_switcher_left);
        rightTab = (RadioButton) v.findViewById(R.id.tab_switcher_right);


        // Index 0 is the text color list, 1 the text size and 2 the line color, following the
        // order of the ExtendedTabSwitcher styleable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedTabSwitcher);
        if (a.hasValue(0)) {
            ColorStateList csl = a.getColorStateList(0);
            leftTab.setTextColor(csl);
            rightTab.setTextColor(csl);
        }

        indicatorColor = a.getColor(2, ContextCompat.getColor(getContext(), R.color.btn_orange));
        // Falls back to the left tab's inflated size in pixels and is applied in pixel units, so
        // no extra sp scaling happens.
        float textSize = a.getDimensionPixelSize(1, (int) leftTab.getTextSize());
        leftTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        rightTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        indicator = UiUtils.createRoundDrawable(1, indicatorColor);
        indicator.setColor(indicatorColor);

        // Must come after the text size is applied, because measureText uses the paint's current
        // size.
        updateIndicatorWidth();

        a.recycle();

        // The line starts under the left tab, whichever tab the layout checks.
        leftTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicator);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener is notified before the line moves, so getCurCheckedIndex called
                // inside the callback already reports the new tab.
                switch (checkedId) {
                    case R.id.tab_switcher_left:
                        if (listener != null) {
                            listener.onLeftSelected();
                        }
                        if (!showBottomLine) {
                            leftTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        } else {
                            leftTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicator);
                        }
                        rightTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        break;
                    case R.id.tab_switcher_right:
                        if (listener != null) {
                            listener.onRightSelected();
                        }
                        if (!showBottomLine) {
                            rightTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        } else {
                            rightTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicator);
                        }
                        leftTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * @return 当前选中的controlbutton index
     */
    public int getCurCheckedIndex() {
        // Turns the checked id into the tab's position among the group's children;
        // setIsShowBottomLine reads 0 as the left tab and 1 as the right.
        int checkedRadioButtonId = tabGroup.getCheckedRadioButtonId();
        View checkedRadioButton = tabGroup.findViewById(checkedRadioButtonId);
        int checkedRadioButtonIndex = tabGroup.indexOfChild(checkedRadioButton);
        return checkedRadioButtonIndex;
    }

    public void setIsShowBottomLine(boolean isShow) {
        showBottomLine = isShow;

        // Hiding clears both tabs, so when the line is shown again only the checked tab needs it.
        if (!isShow) { //不显示底部线
            leftTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            rightTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        } else {    //显示底部线
            if (getCurCheckedIndex() == 0) {
                leftTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicator);
            } else if (getCurCheckedIndex() == 1) {
                rightTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicator);
            }
        }
    }

    public void setLeftChecked(boolean checked) {
        leftTab.setChecked(checked);
    }

    public void setLeftTabText(String text) {
        // A null or empty label is ignored and the previous text stays.
        if (!TextUtils.isEmpty(text)) {
            leftTab.setText(text);
        }
    }

    public void setListener(OnTabSwitchListener listener) {
        this.listener = listener;
    }

    public void setRightChecked(boolean checked) {
        rightTab.setChecked(checked);
    }

    public void setRightTabText(String text) {
        if (!TextUtils.isEmpty(text)) {
            rightTab.setText(text);
        }
    }

    public static interface OnTabSwitchListener {
        void onLeftSelected();

        void onRightSelected();
    }
}
