/*
 * An indeterminate ProgressBar made in code; with no AttributeSet constructor it can't be inflated
 * from layout XML.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * 转圈的加载视图
 */
public class CircleLoadingView extends ProgressBar {

    public CircleLoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
