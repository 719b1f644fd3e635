/*
 * Lists more related concepts in a fragment added at runtime, under a sortable header. The
 * header's sort toggle sets the fragment's order and swaps the change-percentage label. The
 * refresh button reloads the fragment, and the page title comes from the "title" intent extra.
 */
package com.dz.adviser.main.quatation.hshome.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.main.quatation.hshome.fragment.MoreHotCctFragment;
import com.dz.adviser.main.quatation.hshome.widget.MarketMoreHotTitle;

import dz.fyt.adviser.R;

/**
 * 查看更多关联概念
 */

public class MoreCctActivity extends AppBaseActivity {


    /** 更多概念Fragment */
    private MoreHotCctFragment moreCctFragment = null;

    @Override
    protected void initData() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.market_more_hot_list, null);
    }

    @Override
    protected void onRefreshClick(View v) {
        //刷新
        if(null != moreCctFragment){
            moreCctFragment.reload();
        }
    }

    @Override
    protected void initViews(View contentView) {
        setupFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化fragment
     */
    private void setupFragment() {
        moreCctFragment = new MoreHotCctFragment();
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved, at the cost of the transaction possibly being lost on restore.
        fragmentManager.beginTransaction()
                .add(R.id.fragment_holder,moreCctFragment,"more_cct")
                .commitAllowingStateLoss();
        final MarketMoreHotTitle hotTitle = findViewById(R.id.title);
        hotTitle.setName(getString(R.string.hot_cct_name));

        hotTitle.setListener(new MarketMoreHotTitle.TitleListener() {
            @Override
            public void onSortChanged(boolean flag) {
                // A true flag means descending order and shows the up-percentage label; false
                // shows the down-percentage label.
                moreCctFragment.setDescending(flag);
                hotTitle.setChangePctName(flag?getString(R.string.stk_up_pct):getString(R.string.stk_down_pct));
            }
        });

        //改变涨跌比标签
        hotTitle.setChangePctName(getString(R.string.stk_up_pct));

        setupTitle();
    }

    /** 设置Title */
    private void setupTitle(){
        /** 刷新按钮 */
        refreshButton.setImageResource(R.drawable.icon_refresh_white);
        refreshButton.setVisibility(View.VISIBLE);
        titleText.setText(getIntent().getStringExtra("title"));

    }


}
