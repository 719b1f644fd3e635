/*
 * Keeps exactly one of four state views visible. A subclass supplies each view through its getter
 * and does the work in loadData; showState adds a view the first time its state is shown and
 * afterwards only toggles visibility. load shows the loading state before loadData, so a loadData
 * that finishes at once can still switch to another state.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 在加载中、空内容、出错和数据四种视图间切换的容器；各视图由子类提供，首次显示时创建
 */
public abstract class BaseLoadingView extends FrameLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_DATA = 3;

    protected View loadingView;
    protected View emptyView;
    protected View errorView;
    protected View dataView;

    public BaseLoadingView(Context context) {
        super(context);
    }

    public BaseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void loadData();

    public abstract View getDataView();

    public abstract View getEmptyView();

    public abstract View getErrorView();

    public abstract View getLoadingView();

    /**
     * 显示加载中并开始加载数据
     */
    public void load() {
        showState(STATE_LOADING);
        loadData();
    }

    /**
     * An unknown state returns before any visibility change. A getter returning null leaves its
     * field null, so that getter is asked again next time, and showing that state just hides the
     * others.
     */
    public void showState(int state) {
        switch (state) {
            case STATE_LOADING:
                if (loadingView == null) {
                    loadingView = addStateView(getLoadingView(), true);
                }
                break;
            case STATE_EMPTY:
                if (emptyView == null) {
                    emptyView = addStateView(getEmptyView(), false);
                }
                break;
            case STATE_ERROR:
                if (errorView == null) {
                    errorView = addStateView(getErrorView(), false);
                }
                break;
            case STATE_DATA:
                if (dataView == null) {
                    dataView = addStateView(getDataView(), false);
                }
                break;
            default:
                return;
        }
        setVisible(loadingView, state == STATE_LOADING);
        setVisible(emptyView, state == STATE_EMPTY);
        setVisible(errorView, state == STATE_ERROR);
        setVisible(dataView, state == STATE_DATA);
    }

    private View addStateView(View view, boolean centered) {
        if (view != null) {
            // Only the loading view keeps its own size, centred; the other three fill the whole
            // container.
            LayoutParams lp = centered
                    ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(view, lp);
        }
        return view;
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE, so hidden state views take no layout space.
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
