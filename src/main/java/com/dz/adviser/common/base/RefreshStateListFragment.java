/*
 * Fragment base that wraps its list view in a RefreshAndLoadView. Pull-to-refresh calls loadData,
 * and a load-more gesture calls createLoadingPage only while loadMoreEnabled is true.
 */
package com.dz.adviser.common.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

/**
 * 支持下拉刷新和上拉加载的Fragment
 */
public abstract class RefreshStateListFragment extends BaseStateListFragment {
    /** 支持下拉刷新和上拉加载功能的UI控件 */
    protected RefreshAndLoadView refreshView;
    private boolean loadMoreEnabled = false;

    /**
     * 设置是否支持上拉加载功能，默认关闭
     */
    public void setLoadMoreEnabled(boolean enabled) {
        // resolveActivity must have run first, since refreshView stays null until then.
        loadMoreEnabled = enabled;
        refreshView.setIsEnableLoading(enabled);
    }

    /**
     * 创建下拉刷新布局，并将列表视图放入其中
     */
    @Override
    public View resolveActivity() {
        // Built once; later calls return the same view with its listeners already attached.
        if (refreshView == null) {
            refreshView = new RefreshAndLoadView( activity);
            refreshView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Fills the inherited listView field, which becomes the only child added to
            // refreshView here.
            listView = createListView();
            refreshView.addView(listView);
            refreshView.setBackgroundColor(UiUtils.getColorRes(R.color.white));
            refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    loadData();
                }
            });
            refreshView.setOnLoadListener(new RefreshAndLoadView.OnLoadListener() {
                @Override
                public void onLoad() {
                    // 加载更多
                    if (loadMoreEnabled) {
                            // Its boolean result is ignored here; the base version does nothing
                            // and returns false.
                            createLoadingPage();
                    }
                }
            });
        }
        return refreshView;
    }

    /**
     * 加载更多的数据
     */
    protected boolean createLoadingPage() {
        return false;
    }

    /**
     * 完成数据的刷新
     */
    public void finishRefresh() {
        // Does nothing when called before the view exists.
        if (refreshView != null) {
            refreshView.completeRefresh();
        }
    }
}
