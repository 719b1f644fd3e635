/*
 * Lists more hot sectors in a fragment added at runtime, under a sortable header bound by
 * ButterKnife. Toggling the header's sort sets the fragment's order and swaps the
 * change-percentage label. The refresh button reloads the fragment, and the page title comes from
 * the "title" intent extra.
 */
package com.dz.adviser.main.quatation.hshome.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.main.quatation.hshome.fragment.MoreHotIndustryFragment;
import com.dz.adviser.main.quatation.hshome.widget.MarketMoreHotTitle;

import dz.fyt.adviser.R;

/**
 * 查看更多热门板块
 */

public class MoreIndustryActivity extends AppBaseActivity {

    @BindView(R.id.title)
    MarketMoreHotTitle title;
    @BindView(R.id.fragment_holder)
    FrameLayout fragmentHolder;

    /** 更多热门板块Fragment */
    private MoreHotIndustryFragment industryFragment = null;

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
        if(null != industryFragment){
            industryFragment.reload();
        }
    }

    @Override
    protected void initViews(View contentView) {
        setupFragment();
    }

    /**
     * 初始化fragment
     */
    private void setupFragment() {
        // Binding must run before the header field is used below; until then title is null.
        ButterKnife.bind(this);
        industryFragment = new MoreHotIndustryFragment();
        // commitAllowingStateLoss allows the add even after state is saved, so the transaction may
        // be lost if the activity is later restored.
        fragmentManager.beginTransaction()
                .add(R.id.fragment_holder,industryFragment,"more_industry")
                .commitAllowingStateLoss();

        title.setName(getString(R.string.hot_industry_name));
        title.setListener(new MarketMoreHotTitle.TitleListener() {
            @Override
            public void onSortChanged(boolean flag) {
                // True means descending with the up-percentage label; false shows the
                // down-percentage label.
                industryFragment.setDescending(flag);
                title.setChangePctName(flag?getString(R.string.stk_up_pct):getString(R.string.stk_down_pct));
            }
        });

        //改变涨跌比标签
        title.setChangePctName(getString(R.string.stk_up_pct));

        setupTitle();
    }

    /** 设置Title */
    private void setupTitle(){
        /** 刷新按钮 */
        refreshButton.setImageResource(R.drawable.icon_refresh_white);
        refreshButton.setVisibility(View.VISIBLE);
        // Reads the page title passed by the caller; a missing extra leaves the title text empty.
        titleText.setText(getIntent().getStringExtra("title"));

    }


}
