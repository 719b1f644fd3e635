/*
 * Base loading view that supplies default empty, error and loading views while subclasses provide
 * loadData and the data view. The error view uses a reload message and refresh icon. setEmptyText
 * writes into emptyView only when it is a TextView; a null emptyView is skipped and a view of
 * another type makes the cast fail, which the empty catch ignores.
 */
package com.dz.adviser.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.BaseLoadingView;
import com.dz.adviser.widget.CircleLoadingView;
import com.dz.adviser.widget.FullPageSimpleEmptyView;

import dz.fyt.adviser.R;

public abstract class LoadingPage extends BaseLoadingView {

    @Override
    public abstract void loadData();

    @Override
    public abstract View getDataView();

    @Override
    public View getEmptyView() {
        return new FullPageSimpleEmptyView(getContext());
    }

    @Override
    public View getErrorView() {
        return new FullPageSimpleEmptyView(getContext(), R.string.fail_get_data_with_reload, R.drawable.load_refresh);
    }

    @Override
    public View getLoadingView() {
        return new CircleLoadingView(getContext());
    }

    public void setEmptyText(int msg) {
        setEmptyText(UiUtils.getString(msg));
    }

    public void setEmptyText(String msg) {
        try {
            TextView tv = (TextView) emptyView;
            if (null != tv) {
                tv.setText(msg);
            }
        } catch (Exception e) {
        }
    }

    public LoadingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingPage(Context context) {
        super(context);
    }
}
