/*
 * Container for the search history screen. It looks up its child list fragment in the layout and
 * delegates to it: the list reloads each time this fragment resumes and is refreshed on request.
 */
package com.dz.adviser.main.quatation.search.fragment;

import android.view.View;

import com.dz.adviser.common.base.BaseFragment;

import dz.fyt.adviser.R;

public class SearchHisFragment extends BaseFragment {

    private SearchHisListFragment historyListFragment ;

    @Override
    protected int getLayoutId() {
        return R.layout.search_history ;
    }

    @Override
    protected void initView(View view) {
         // history list fragment
        historyListFragment = (SearchHisListFragment) getChildFragmentManager()
                .findFragmentById(R.id.search_his_list);
    }

    @Override
    protected void initData() {

    }

    /**
     * Updates the child list's header text and redraws it without reloading data. initView must
     * already have found the child fragment.
     */
    public void resolveActivity(){  // history fragment load adapter
        historyListFragment.refreshAdapter();
    }

    /**
     * 每次恢复时重新加载列表
     */
    @Override
    public void onResume() {
        super.onResume();
        historyListFragment.loadData();
    }


}
