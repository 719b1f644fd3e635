/*
 * SwipeRefreshLayout with load-more on an upward swipe. dispatchTouchEvent records raw Y positions
 * before passing events on. On release, canLoad requires loading enabled and idle, no refresh, a
 * listener, an upward move of at least the touch slop, and the first list child showing its last
 * row in full. The loading flag then stays set until setLoading(false) or stopRefresh clears it.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * 下拉刷新、上拉加载更多的容器：子控件中的列表拉到底部再上拉时回调OnLoadListener
 */
public class RefreshAndLoadView extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private final int touchSlop;
    /**
     * Kept because setRefreshing(true) alone doesn't call the listener, so refresh calls it
     * directly.
     */
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    /**
     * False by default, so load-more stays off until setIsEnableLoading(true).
     */
    private boolean enableLoading;
    private boolean loading;
    private float downY;
    private float lastY;

    public RefreshAndLoadView(Context context) {
        this(context, null);
    }

    public RefreshAndLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        this.refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public void setIsEnableLoading(boolean enable) {
        this.enableLoading = enable;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 显示刷新状态并执行刷新回调
     */
    public void refresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void stopRefresh() {
        setRefreshing(false);
        setLoading(false);
    }

    public void finishRefresh() {
        stopRefresh();
    }

    public void completeRefresh() {
        stopRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded in dispatch, ahead of the children, so positions are known even when
                // the list consumes the gesture.
                downY = event.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastY = event.getRawY();
                if (canLoad()) {
                    loadData();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        return enableLoading && !loading && !isRefreshing() && loadListener != null
                && downY - lastY >= touchSlop && isListBottom();
    }

    private boolean isListBottom() {
        AbsListView listView = findListView();
        if (listView == null) {
            return false;
        }
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        // With 20 items the last visible position must be 19, and that row's bottom must lie
        // inside the padded height, so a partly shown last row doesn't count.
        if (listView.getLastVisiblePosition() != adapter.getCount() - 1) {
            return false;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    private AbsListView findListView() {
        // Only direct children are searched, so a list nested deeper is never found.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView) {
                return (AbsListView) child;
            }
        }
        return null;
    }

    private void loadData() {
        // Set before the callback, so no further release starts a second load until the caller
        // clears it.
        setLoading(true);
        loadListener.onLoad();
    }
}
