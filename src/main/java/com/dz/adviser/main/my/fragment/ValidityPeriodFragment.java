/*
 * Shows a pull-to-refresh list of GoldDetail records returned by GoldApi.queryEffective. initView
 * binds the views, adds a footer, hands one ArrayList to the adapter, creates the repository and
 * passes UiUtils.setupRefreshView a callback that reloads. Both initData and that callback call
 * loadDataInBackground, which runs requestGoldDetails on the ThreadUtils executor. The result
 * callback refills the shared list on code 0, and calls finishRefresh on every code.
 */
package com.dz.adviser.main.my.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.callback.ViewCallback;
import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.my.adapter.GoldDetailAdapter;
import com.dz.adviser.main.my.gold.GoldApi;
import com.dz.adviser.main.my.vo.GoldDetail;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class ValidityPeriodFragment extends BaseFragment{

    @BindView(R.id.liv_gold_profit)ListView mListView;
    @BindView(R.id.refresh) RefreshAndLoadView mRefresh;

    private GoldApi repository;
    private List<GoldDetail> goldDetails;
    private GoldDetailAdapter adapter;

    /**
     * Adds a footer row inflated from item_foot_list_no_more below the items, with its divider
     * turned off. mListView must already be bound when this runs.
     */
    private void resolveActivity() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_foot_list_no_more, null);
        mListView.addFooterView(view);
        mListView.setFooterDividersEnabled(false);
    }

    private void setupRefresh() {
        UiUtils.setupRefreshView(getActivity(), mRefresh, getHandler(), new ViewCallback() {
            @Override
            public void onViewReady(View view) {
                //请求数据
                loadDataInBackground();
            }
        });
    }
    private void loadDataInBackground() {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                requestGoldDetails();
            }
        });
    }

    /**
     * Replaces rather than appends: clear then addAll, so a reply with N items leaves N items. A
     * nonzero code leaves the old items on screen but still stops the refresh.
     */
    private void requestGoldDetails(){
        repository.queryEffective(new ListResultHandler<GoldDetail>() {
            @Override
            public void dispatch(List<GoldDetail> list, int code, String msg) {
                if(code ==0){
                    goldDetails.clear();
                    goldDetails.addAll(list);
                    adapter.notifyDataSetChanged();
                    mRefresh.finishRefresh();
                }else{
                    mRefresh.finishRefresh();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_validity_period;
    }

    @Override
    protected void initView(View rootView) {
        ButterKnife.bind(this,rootView);
        resolveActivity();
        // The adapter is given this list instance, and requestGoldDetails edits it in place, so
        // the field must not be reassigned after this point.
        goldDetails = new ArrayList<>();
        adapter = new GoldDetailAdapter(getActivity(),goldDetails);
        mListView.setAdapter(adapter);
        // Created before setupRefresh, because its callback reaches requestGoldDetails, which uses
        // the repository.
        repository = new GoldApi(getActivity());
        setupRefresh();
    }

    @Override
    protected void initData() {
        loadDataInBackground();
    }
}
