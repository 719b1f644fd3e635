/*
 * Supplies a HotDtlRefreshView as the content of a state list fragment and connects its gestures
 * to hooks in the subclass. resolveActivity creates the view once, reuses it afterwards, exposes
 * its list as listView, and registers this fragment for sort-title changes. initView uses
 * refreshView, so resolveActivity must have run first. Pull-to-refresh calls loadData, and
 * load-more calls createLoadingPage only while canLoadMore is set.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.dz.adviser.common.base.BaseStateListFragment;
import com.dz.adviser.main.quatation.hshome.widget.HotDtlRefreshView;
import com.dz.adviser.main.quatation.hshome.widget.MarketMoreLhStkTitle;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

/**
 * 带状态的listview
 */
public abstract class HotDtlRefreshStateListFragment extends BaseStateListFragment implements MarketMoreLhStkTitle.ChangePctListener {
    private boolean canLoadMore = false;

    protected HotDtlRefreshView refreshView;

    @Override
    protected void initView(View rootView) {
        refreshView.setBackgroundColor(UiUtils.getColorRes(R.color.white));
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        refreshView.setIsEnableLoading(true);
        refreshView.setOnLoadListener(new RefreshAndLoadView.OnLoadListener() {
            @Override
            public void onLoad() {
                // While paging is off, the loading state is not cleared here; when
                // createLoadingPage returns false, the loading state ends at once.
                if (canLoadMore && !createLoadingPage()) {
                    refreshView.setLoading(false);
                }
            }
        });
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public View resolveActivity() {
        // Reusing the existing view keeps the same object, with its adapter and listeners, across
        // calls.
        if (refreshView == null) {
            refreshView = new HotDtlRefreshView(activity);
        }

        listView = refreshView.getListView();

        refreshView.setLoading(false);
        refreshView.setOnTitleChangeListener(this);

        return refreshView;
    }

    /**
     * 加载下一页.
     *
     * @return false 时结束加载状态
     */
    protected boolean createLoadingPage() {
        return false;
    }
}
