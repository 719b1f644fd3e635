/*
 * Shows the user's gold records in a pull-to-refresh list. initView binds the views, adds a
 * footer, hands the goldRecords list to the adapter and creates the API object, then sets up
 * refresh. Both initData and each pull-to-refresh call loadGoldRecordsAsync, which runs the query
 * on ThreadUtils' executor. The result handler empties goldRecords and fills it again rather than
 * assigning a new list, then notifies the adapter and ends the refresh.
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
import com.dz.adviser.main.my.adapter.GoldRecordAdapter;
import com.dz.adviser.main.my.gold.GoldApi;
import com.dz.adviser.main.my.vo.GoldRecord;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class GoldRecordFragment extends BaseFragment {

    private GoldApi goldService;
    @BindView(R.id.liv_gold_profit)
    ListView mLivGoldProfit;
    @BindView(R.id.refresh)
    RefreshAndLoadView mRefresh;

    /**
     * This is the same instance passed to the adapter in initView. It is only cleared and
     * refilled, never reassigned, so the reference given there stays the one that changes.
     */
    private List<GoldRecord> goldRecords;
    private GoldRecordAdapter adapter;

    public GoldRecordFragment() {
    }

    /**
     * Adds the no-more footer under the list and turns off the divider above it. initView calls
     * this before setAdapter, which older ListView versions require for footers.
     */
    private void resolveActivity() {
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.item_foot_list_no_more, null);
        mLivGoldProfit.addFooterView(footView);
        mLivGoldProfit.setFooterDividersEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gold_record;
    }

    @Override
    protected void initView(View view) {
        // Binding must run first, because resolveActivity and setAdapter use mLivGoldProfit and
        // setupRefresh uses mRefresh.
        ButterKnife.bind(this, view);

        resolveActivity();
        goldRecords = new ArrayList<>();
        adapter = new GoldRecordAdapter(getActivity(), goldRecords);
        mLivGoldProfit.setAdapter(adapter);
        // Created before setupRefresh, so the service exists before any refresh, or initData, can
        // call loadGoldRecords.
        goldService = new GoldApi(getActivity());
        setupRefresh();
    }

    @Override
    protected void initData() {
        loadGoldRecordsAsync();
    }


    private void setupRefresh() {
        UiUtils.setupRefreshView(getActivity(), mRefresh, getHandler(), new ViewCallback() {
            @Override
            public void onViewReady(View rootView) {
                loadGoldRecordsAsync();
            }
        });
    }

    private void loadGoldRecordsAsync() {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadGoldRecords();
            }
        });
    }

    private void loadGoldRecords() {

        goldService.queryTicket(new ListResultHandler<GoldRecord>() {
            @Override
            public void dispatch(List<GoldRecord> result, int code, String msg) {
                // On a nonzero code, both the list and the refresh indicator are left untouched.
                // An empty result keeps the old rows but still notifies and ends the refresh. For
                // example, a refresh that returns 0 records while 5 are shown leaves those 5 on
                // screen.
                if (code == 0) {
                    if (result.size() > 0) {
                        goldRecords.clear();
                        goldRecords.addAll(result);
                    }
                    adapter.notifyDataSetChanged();
                    mRefresh.finishRefresh();
                }
            }
        });
    }
}
