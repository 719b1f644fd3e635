/*
 * State-switching view base that supplies default loading, empty and error views: a
 * CircleLoadingView, and a FullPageSimpleEmptyView with either default content or a reload message
 * and icon. Subclasses supply only the data view and may set the empty-state text.
 */
package com.dz.adviser.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.CircleLoadingView;
import com.dz.adviser.widget.FullPageSimpleEmptyView;

import dz.fyt.adviser.R;

/**
 * 视图切换抽象类，子类需要实现getDataView返回应用内容视图，重写getEmptyView可返回自己的空内容视图
 */
public abstract class StateViewSwitcher extends BaseStateView {

    public StateViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getLoadingView() {
        // Each call builds a new view instance.
        return new CircleLoadingView(getContext());
    }

    @Override
    public View getEmptyView() {
        return new FullPageSimpleEmptyView(getContext());
    }

    @Override
    public View getErrorView() {
        return new FullPageSimpleEmptyView(getContext(), R.string.fail_get_data_with_reload, R.drawable.load_refresh);
    }

    @Override
    public abstract View getDataView();

    /**
     * 设置空视图提示语
     * 
     * @param resIdOfErrorStr
     *            提示语的字符串资源id
     */
    public void setEmptyText(int resIdOfErrorStr) {
        setEmptyText(UiUtils.getString(resIdOfErrorStr));
    }

    /**
     * 设置空视图提示语
     * 
     * @param errorStr
     *            提示内容
     */
    public void setEmptyText(String errorStr) {
        // A null emptyView is skipped. Any exception, such as a failed cast when emptyView is not
        // a TextView, is swallowed, so the call then has no effect.
        try {
            TextView emptyTextView = (TextView) emptyView;
            if (emptyTextView != null) {
                emptyTextView.setText(errorStr);
            }
        } catch (Exception e) {
        }
    }
}
