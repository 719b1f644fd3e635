/*
 * Stand-in for JPTabBar's tab view (com.jpeng:JPTabBar, not served).
 */
package com.jpeng.jptabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab: its icon above its title, and a badge at the top right that is hidden, a plain dot or
 * a text. The selected tab shows its selected icon and colour.
 */
public class JPTabItem extends FrameLayout {

    /**
     * Fixed colours; the library takes the normal and selected colours from the bar's XML
     * attributes.
     */
    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int SELECTED_COLOR = 0xFFE53935;

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;
    private final BadgeViewHelper badgeViewHelper;

    private int normalIcon;
    private int selectedIcon;
    private boolean selected;
    /**
     * null: no badge; "": a dot; other: the text shown.
     */
    private String badgeText;

    public JPTabItem(Context context) {
        super(context);
        badgeViewHelper = new BadgeViewHelper(this);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        content.addView(iconView, new LinearLayout.LayoutParams(dp(24), dp(24)));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(18);
        badgeParams.topMargin = dp(2);
        addView(badgeView, badgeParams);
        applyBadgeStyle();
        setSelectedState(false);
    }

    void setup(String title, int normalIcon, int selectedIcon) {
        titleView.setText(title);
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        setSelectedState(selected);
    }

    void setSelectedState(boolean selected) {
        this.selected = selected;
        int icon = selected ? selectedIcon : normalIcon;
        if (icon != 0) {
            iconView.setImageResource(icon);
        } else {
            iconView.setImageDrawable(null);
        }
        titleView.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
    }

    public boolean isSelectedState() {
        return selected;
    }

    public BadgeViewHelper getBadgeViewHelper() {
        return badgeViewHelper;
    }

    void showBadge(String text) {
        badgeText = text == null ? "" : text;
        applyBadgeStyle();
    }

    void hideBadge() {
        badgeText = null;
        applyBadgeStyle();
    }

    public boolean isBadgeShown() {
        return badgeText != null;
    }

    public String getBadgeText() {
        return badgeText;
    }

    void applyBadgeStyle() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(badgeViewHelper.getBadgeBgColor());
        if (badgeText == null) {
            badgeView.setVisibility(GONE);
            return;
        }
        if (TextUtils.isEmpty(badgeText)) {
            background.setShape(GradientDrawable.OVAL);
            badgeView.setText("");
            badgeView.setPadding(0, 0, 0, 0);
            badgeView.setMinWidth(dp(8));
            badgeView.setMinHeight(dp(8));
        } else {
            background.setCornerRadius(dp(8));
            badgeView.setText(badgeText);
            int padding = dp(badgeViewHelper.getBadgePaddingDp());
            badgeView.setPadding(padding, 0, padding, 0);
            badgeView.setMinWidth(dp(16));
            badgeView.setMinHeight(dp(16));
        }
        badgeView.setBackgroundDrawable(background);
        badgeView.setVisibility(VISIBLE);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
