/*
 * Base fragment that defers loading until the view is ready and the page is visible. loadData runs
 * at most once per instance, whether the trigger is data initialisation or a visibility change.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.view.View;

import com.dz.adviser.common.base.BaseFragment;

public abstract class BaseFragmentLazy extends BaseFragment {

    private boolean isFirstLoad = true;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View parent) {
    }

    protected abstract void loadData();

    /**
     * 调用loadIfVisible，而不是直接调用loadData方法
     */
    @Override
    protected void initData() {
        loadIfVisible();
    }

    /**
     * 如果视图已就绪、显示到用户并且为第一次加载
     * 则加载数据
     */
    protected void loadIfVisible() {
        if (viewReady && visibleToUser && isFirstLoad) {
            loadData();
            // The flag is cleared only after loadData returns, so an exception from loadData
            // leaves a later retry possible.
            isFirstLoad = false;
        }
    }

    /**
     * 用户切换到这一页的时候回调该方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint() && isFirstLoad) {
            loadIfVisible();
        }
    }
}
