/*
 * A full-page empty state with an icon, a title, a subtitle, an extra line, a link, a button and
 * an embedded FullPageSimpleEmptyView error view. initView reads up to six resource ids from XML
 * attributes, turns the text ids into strings and passes them to setContent. setContent shows each
 * piece that has a value, hides the rest, and wires up the click listeners. Every setContent call
 * also resets the error view to its reload prompt and replaces that view's click listener.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public class FullPageEmptyView extends LinearLayout {

    private ViewSwitcher switcher;
    private FullPageSimpleEmptyView errorView;

    private ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView extraView;
    public TextView linkView;
    private Button button;

    public FullPageEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Gives this view layout params that fill the parent in both directions.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_full_page_empty_view, this);
        switcher = (ViewSwitcher) UiUtils.findView(contentView, R.id.empty_page_switcher);
        errorView = (FullPageSimpleEmptyView) UiUtils.findView(contentView, R.id.error_view);
        iconView = (ImageView) UiUtils.findView(contentView, R.id.full_empty_view_icon);
        titleView = (TextView) UiUtils.findView(contentView, R.id.full_empty_view_title);
        subtitleView = (TextView) UiUtils.findView(contentView, R.id.full_empty_view_subtitle);
        extraView = (TextView) UiUtils.findView(contentView, R.id.full_empty_view_extra);
        linkView = (TextView) UiUtils.findView(contentView, R.id.full_empty_view_link);
        button = (Button) UiUtils.findView(contentView, R.id.full_empty_view_btn);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FullPageEmptyView);
        // Indexes 0 to 5 are the icon, title, subtitle, button, extra and link resources; -1 marks
        // an attribute that was not set.
        int iconRes = a.getResourceId(0, -1);
        int titleRes = a.getResourceId(1, -1);
        int subtitleRes = a.getResourceId(2, -1);
        int buttonRes = a.getResourceId(3, -1);
        int extraRes = a.getResourceId(4, -1);
        int linkRes = a.getResourceId(5, -1);

        String title = "";
        String subtitle = "";
        String btnText = "";
        String extraText = "";
        String linkText = "";
        Resources res = context.getResources();
        // Only ids above 0 are turned into strings; the others stay empty, which setContent treats
        // as hidden.
        if (titleRes > 0) {
            title = titleRes > 0 ? res.getString(titleRes) : "";
        }
        if (subtitleRes > 0) {
            subtitle = subtitleRes > 0 ? res.getString(subtitleRes) : "";
        }
        if (buttonRes > 0) {
            btnText = buttonRes > 0 ? res.getString(buttonRes) : "";
        }
        if (extraRes > 0) {
            extraText = extraRes > 0 ? res.getString(extraRes) : "";
        }
        if (linkRes > 0) {
            linkText = linkRes > 0 ? res.getString(linkRes) : "";
        }
        // Listeners are null at inflation and can be attached later through the setters below.
        setContent(iconRes, title, subtitle, btnText, null, extraText, null, linkText, null, null);

        a.recycle();
    }

    /**
     * An icon id of 0 or less hides the icon, and a null or empty string hides its text view,
     * except for the extra line.
     */
    @SuppressWarnings("deprecation")
    public void setContent(int icon, String title, String subtitle, String btnText, OnClickListener btnListener,
                           String extraText, OnClickListener extraListener,
                           String linkText, OnClickListener linkListener, OnClickListener errListener) {
        // 添加图标
        if (icon > 0) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(icon);
        } else {
            iconView.setVisibility(GONE);
        }

        // 添加提示
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(GONE);
        }

        // 添加按钮事件
        if (!TextUtils.isEmpty(btnText)) {
            button.setVisibility(VISIBLE);
            button.setText(btnText);
            // The button's listener is only replaced when the button is shown; when it is hidden,
            // the previous listener stays attached.
            button.setOnClickListener(btnListener);
        } else {
            button.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(extraText)) {
            extraView.setVisibility(VISIBLE);
            extraView.setText(extraText);
            extraView.setOnClickListener(extraListener);
        } else {
            // Unlike the other pieces, the extra line stays VISIBLE when it has no text; it only
            // shows an empty string.
            extraView.setVisibility(VISIBLE);
            extraView.setText("");
            extraView.setOnTouchListener(null);
        }

        if (!TextUtils.isEmpty(linkText)) {
            linkView.setVisibility(VISIBLE);
            linkView.setText(linkText);
            linkView.setOnClickListener(linkListener);
        } else {
            linkView.setVisibility(GONE);

        }

        // Runs on every call, so the error view always goes back to the refresh icon and reload
        // text, and errListener, null from initView, replaces its click listener.
        errorView.showReloadPrompt();
        errorView.setOnClickListener(errListener);
    }

    /**
     * Replaces only the listener; the button's visibility and text stay as setContent left them.
     */
    public void setBtnListener(OnClickListener l) {
        button.setOnClickListener(l);
    }

    public void setErrorViewListener(OnClickListener l) {
        errorView.setOnClickListener(l);
    }

    public void setExtraTextLisenter(OnClickListener l) {
        extraView.setOnClickListener(l);
    }

    public void setLinkTextLisenter(OnClickListener l) {
        linkView.setOnClickListener(l);
    }
}
