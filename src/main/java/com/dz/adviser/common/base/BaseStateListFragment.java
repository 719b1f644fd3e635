/*
 * Shows a list page in one of four states. It stacks a content view, an empty view, an error view
 * and a loading spinner in a FrameLayout and shows only the one that matches the current state.
 * onCreateView builds the stack with every layer hidden, and onViewCreated enters LOADING if no
 * state was set yet. Every switch to LOADING calls the subclass's loadData, which must report its
 * result through setViewState. Tapping the error view starts a fresh load.
 */
package com.dz.adviser.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dz.adviser.widget.CircleLoadingView;
import com.dz.adviser.widget.FullPageSimpleEmptyView;

import dz.fyt.adviser.R;

/**
 * 带状态（加载中、成功、无数据、失败）的列表Fragment。
 * 状态视图盖在内容之上；设置LOADING状态即开始加载数据。
 */
public abstract class BaseStateListFragment extends BaseFragment {

    public enum ListState {
        LOADING, SUCCESS, EMPTY, ERROR
    }

    protected ListView listView;
    private View contentView;
    private View loadingView;
    private View emptyView;
    private View errorView;
    private ListState viewState;

    /**
     * 加载数据，结果通过setViewState通知
     */
    protected abstract void loadData();

    /**
     * 页面的内容视图，默认是列表
     */
    public View resolveActivity() {
        // Keeps the list in the listView field so subclasses can fill it; an override that returns
        // another view leaves listView null unless it sets the field itself.
        listView = createListView();
        return listView;
    }

    protected ListView createListView() {
        return new ListView(activity);
    }

    /**
     * 自定义的空视图，null表示使用默认的空视图
     */
    protected View getEmptyView2() {
        return null;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected int getLayoutId() {
        // Returns no layout resource, because onCreateView below builds every view in code.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(activity);
        contentView = resolveActivity();
        emptyView = getEmptyView2();
        if (emptyView == null) {
            emptyView = new FullPageSimpleEmptyView(activity);
        }
        errorView = new FullPageSimpleEmptyView(activity, R.string.fail_get_data_with_reload, R.drawable.load_refresh);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewState(ListState.LOADING);
            }
        });
        loadingView = new CircleLoadingView(activity);
        // Children added later are drawn on top, so this order puts the loading spinner above the
        // error, empty and content views.
        for (View view : new View[]{contentView, emptyView, errorView, loadingView}) {
            root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Every layer starts GONE, so nothing shows until the first setViewState.
            view.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 子类在initView/initData中没有设置状态时，开始首次加载
        if (viewState == null) {
            setViewState(ListState.LOADING);
        }
    }

    public ListState getViewState() {
        return viewState;
    }

    /**
     * Must be called after onCreateView, because the four view fields are null before it.
     */
    public void setViewState(ListState state) {
        viewState = state;
        // In other states the content becomes INVISIBLE rather than GONE, so it keeps its layout
        // size while a state view covers it.
        contentView.setVisibility(state == ListState.SUCCESS ? View.VISIBLE : View.INVISIBLE);
        loadingView.setVisibility(state == ListState.LOADING ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == ListState.EMPTY ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == ListState.ERROR ? View.VISIBLE : View.GONE);
        // loadData runs after the views are switched. A loadData that calls setViewState(SUCCESS)
        // at once therefore still ends in SUCCESS, and each new LOADING starts another load.
        if (state == ListState.LOADING) {
            loadData();
        }
    }
}
