package com.dz.adviser.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 状态视图基类：加载中、无数据、失败和内容四个视图叠放，每次只显示当前状态的一个
 */
public abstract class BaseStateView extends FrameLayout {
    public static final int STATE_LOADING = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_SUCCESS = 3;

    protected View loadingView;
    protected View emptyView;
    protected View errorView;
    protected View dataView;

    public BaseStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract View getLoadingView();

    public abstract View getEmptyView();

    public abstract View getErrorView();

    public abstract View getDataView();

    /**
     * 显示某个状态的视图，第一次调用时创建四个视图
     */
    public void showState(int state) {
        if (dataView == null) {
            dataView = getDataView();
            loadingView = getLoadingView();
            emptyView = getEmptyView();
            errorView = getErrorView();
            for (View view : new View[]{dataView, loadingView, emptyView, errorView}) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        dataView.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
    }
}
