/*
 * Lists the activities from the intent in a HuodongView. initData reads the extra before
 * ButterKnife binds the view and then attaches the click listener. initViews then gives the list
 * to the view. onClick, onRefresh and initListeners are empty.
 */
package com.dz.adviser.main.mainpage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.common.base.BaseActivity;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.mainpage.vo.ActiveAdData;
import com.dz.adviser.main.quatation.market.listener.RefreshListener;
import com.dz.adviser.widget.HuodongView;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * Shows the activity list passed in the "mCusActivityList" extra and opens a tapped item's URL in
 * the web view.
 */
public class HuodongActivity extends BaseActivity implements View.OnClickListener, RefreshListener{
    @BindView(R.id.huodong_view)
    HuodongView mHuodonView;
    List<ActiveAdData> activityList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData must run first, because updateBanner reads both activityList
        // and the bound view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong);
        initData();
        initListeners();
        initViews();
    }

    private void initViews() {
        updateBanner();
    }

    private void updateBanner() {
        // An empty list is never passed to the view.
        if(activityList.size() != 0)
            mHuodonView.setList(activityList);
    }

    private void initListeners() {

    }

    private void initData() {
        activityList = (List<ActiveAdData>)getIntent().getSerializableExtra("mCusActivityList");
        ButterKnife.bind(this);
        mHuodonView.setOnBannerItemClickListener(new HuodongView.BannerClickListener() {
            @Override
            public void onBannerItemClick(int currentItem) {
                // currentItem is used as an index into the same activityList that was given to the
                // view.
                String str = activityList.get(currentItem).getActivityUrl();
                // 判断链接是否有效
                if(!"about://blank".equals(str) && !TextUtils.isEmpty(str)){
                    CommonWebViewActivity.start(HuodongActivity.this,str,activityList.get(currentItem).getActivityTitle());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

    }
}
