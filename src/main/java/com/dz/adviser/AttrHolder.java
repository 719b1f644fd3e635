package com.dz.adviser;

import dz.fyt.adviser.R;

/**
 * 自定义控件的属性数组，按下标读取；下标顺序见res/values/attrs_utilwidget.xml
 */
public final class AttrHolder {

    public static final class Styleable {
        public static final int[] SettingsItem = R.styleable.SettingsItem;
        public static final int[] RedPoint = R.styleable.RedPoint;
        public static final int[] MenuButton = R.styleable.MenuButton;
        public static final int[] RatioImageView = R.styleable.RatioImageView;
        public static final int[] MarkCircleImageView = R.styleable.MarkCircleImageView;
        public static final int[] triangle = R.styleable.triangle;
        public static final int[] FlowLayout = R.styleable.FlowLayout;
        public static final int[] FullPageEmptyView = R.styleable.FullPageEmptyView;
        public static final int[] PartPageEmptyView = R.styleable.PartPageEmptyView;
        public static final int[] SideslipItemView = R.styleable.SideslipItemView;
        public static final int[] CircleColor = R.styleable.CircleColor;
        public static final int[] ExtendedTabSwitcher = R.styleable.ExtendedTabSwitcher;
        public static final int[] MoreIcon = R.styleable.MoreIcon;
        public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
    }
}
