/*
 * Adapts BaseLoadingView for views that load their own content: STATE_SUCCESS names the data
 * state, and loadData is overridden to do nothing.
 */
package com.dz.adviser.common.base;

import android.content.Context;
import android.util.AttributeSet;

import com.dz.adviser.widget.BaseLoadingView;

/**
 * 状态视图基类：加载中、无数据、失败和内容四个视图叠放，每次只显示当前状态的一个；内容状态叫STATE_SUCCESS，数据由子类自行加载
 */
public abstract class BaseStateView extends BaseLoadingView {
    public static final int STATE_SUCCESS = STATE_DATA;

    public BaseStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadData() {
    }
}
