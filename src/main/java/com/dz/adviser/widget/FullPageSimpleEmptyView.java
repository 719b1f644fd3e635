/*
 * A TextView used as a full-page placeholder: gray 14sp text under a top icon, centered
 * horizontally and padded down from the top. initView applies this look, then sets the icon and
 * text from the FullPageEmptyView attributes, or from defaults when they are missing. The
 * constructors that take an icon and text run initView first and then overwrite these.
 * showReloadPrompt switches to the refresh icon and the reload message.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public class FullPageSimpleEmptyView extends TextView {

    public FullPageSimpleEmptyView(Context context) {
        super(context);
        initView(context, null);
    }

    public FullPageSimpleEmptyView(Context context, int resId, int iconRes) {
        super(context);
        initView(context, null);
        // Replaces the default icon from initView with iconRes as the only compound drawable,
        // above the text.
        setCompoundDrawablesWithIntrinsicBounds(null,
                UiUtils.getDrawableRes(iconRes), null, null);
        setText(resId);
    }

    public FullPageSimpleEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FullPageSimpleEmptyView(Context context, String text, int iconRes) {
        super(context);
        initView(context, null);
        setCompoundDrawablesWithIntrinsicBounds(null, UiUtils.getDrawableRes(iconRes), null, null);
        setText(text);
    }

    private void initView(Context context, AttributeSet attrs) {
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setTextSize(14);
        setTextColor(ContextCompat.getColor(getContext(), R.color.tiny_gray));
        // The layout editor preview uses fixed pixel values, each three times the dp number used
        // at runtime (40 to 120, 150 to 450, 16 to 48).
        if (!isInEditMode()) {
            setPadding(UiUtils.dpToPx(40), UiUtils.dpToPx(150),
                    UiUtils.dpToPx(40), 0);
            setCompoundDrawablePadding(UiUtils.dpToPx(16));
        } else {
            setPadding(120, 450, 120, 0);
            setCompoundDrawablePadding(48);
        }
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FullPageEmptyView);
        // Reuses the FullPageEmptyView attributes: index 0 is the icon and 1 is the title; when
        // they are missing, empty_page_icon and the no_data string are used.
        int icon = a.getResourceId(0, -1);
        int title = a.getResourceId(1, -1);

        Resources res = context.getResources();
        String titleStr = title > 0 ? res.getString(title) : res.getString(R.string.no_data);

        setCompoundDrawablesWithIntrinsicBounds(0, 
        		icon > 0 ? icon : R.drawable.empty_page_icon, 0, 0);
        setText(titleStr);
        a.recycle();
    }

    public void showReloadPrompt() {
        setIcon(R.drawable.load_refresh);
        setText(R.string.fail_get_data_with_reload);
    }

    /**
     * An id of 0 or less is ignored and the current icon stays; otherwise the icon becomes the
     * only compound drawable, at the top.
     */
    public void setIcon(int icon) {
        if (icon > 0) {
            setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }
}
