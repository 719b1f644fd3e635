/*
 * Half-screen empty-state panel with a title line, optionally with a left icon, and an action text
 * below it. The constructor inflates the layout into this LinearLayout, reads the icon, title and
 * action resources from styled attributes and passes them to setContent. setContent is also the
 * public way to change them later; an empty string hides the matching text view.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

/**
 * 适用于半屏的EmptyView
 */
public class PartPageEmptyView extends LinearLayout {
    private TextView titleText;
    private TextView actionText;

    public PartPageEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Passing this as root attaches the inflated views, and the returned view is this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_part_page_empty_view, this);

        setBackgroundResource(R.color.white);

        titleText = (TextView) UiUtils.findView(view, R.id.part_empty_view_text);
        actionText = (TextView) UiUtils.findView(view, R.id.part_empty_view_button);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PartPageEmptyView);

        // -1 marks an unset attribute; the checks below use > 0 because resource ids are positive.
        int icon = typedArray.getResourceId(0, -1);
        int title = typedArray.getResourceId(1, -1);
        int actionName = typedArray.getResourceId(2, -1);

        Resources r = context.getResources();
        // Without a title attribute the no_data string is shown; without an action attribute the
        // empty string hides the action. Both listeners start as null.
        setContent(title > 0 ? r.getString(title) : r.getString(R.string.no_data), icon, null, actionName > 0 ? r.getString(actionName) :
                "", null);

        typedArray.recycle();
    }

    public void setContent(String title, int drawableId, OnClickListener textListener, String btnText, OnClickListener btnListener) {
        // A non-positive id clears any icon left by an earlier call.
        if (drawableId > 0) {
            Drawable imgDrawable = getContext().getResources().getDrawable(drawableId);
            titleText.setCompoundDrawablesWithIntrinsicBounds(imgDrawable, null, null, null);
        } else {
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // A listener is set only when the title is shown; a hidden title keeps whatever listener
        // it had.
        if (!TextUtils.isEmpty(title)) {
            titleText.setVisibility(VISIBLE);
            titleText.setText(title);
            titleText.setOnClickListener(textListener);
        } else {
            titleText.setVisibility(GONE);
        }

        // Same rule for the action text: a hidden action keeps its earlier listener.
        if (!TextUtils.isEmpty(btnText)) {
            actionText.setVisibility(VISIBLE);
            actionText.setText(btnText);
            actionText.setOnClickListener(btnListener);
        } else {
            actionText.setVisibility(GONE);
        }
    }

    /**
     * Replaces the listener whether or not the action text is visible.
     */
    public void setBtnListener(OnClickListener listener) {
        actionText.setOnClickListener(listener);
    }

    public void setTextListener(OnClickListener listener) {
        titleText.setOnClickListener(listener);
    }
}
