/*
 * initData builds an adapter over an empty list, installs pull-to-refresh and triggers a first
 * load. Each load runs fetchRecords on a background executor, which calls GoldApi.queryPea; a
 * non-empty, successful result replaces the shared records list in place and sorts it. The adapter
 * reads that same list object, so the new rows reach the ListView through notifyDataSetChanged on
 * the UI thread. Tapping the jump link finishes with RESULT_OK and opens another screen through
 * AppUtil.
 */
package com.dz.adviser.main.my.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.callback.ViewCallback;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.main.my.adapter.GoldBeanRecordAdapter;
import com.dz.adviser.main.my.gold.GoldApi;
import com.dz.adviser.main.my.sort.GoldBeanRecordComparator;
import com.dz.adviser.main.my.vo.GoldBeanRecord;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists gold bean records, sorted by GoldBeanRecordComparator, with pull-to-refresh.
 */
public class GoldProfitActivity extends AppBaseActivity implements View.OnClickListener {

    @BindView(R.id.liv_gold_profit)
    ListView mLivGoldProfit;
    @BindView(R.id.refresh)
    RefreshAndLoadView mRefresh;

    //前往金引岛
    @BindView(R.id.txt_to_jinyindao)
    TextView mTxtToJinyindao;
    @BindView(R.id.re_to_jinyindao)
    RelativeLayout mReToJinyindao;

    GoldBeanRecordAdapter adapter;
    /**
     * Shared with the adapter, so it is changed in place with clear and addAll; reassigning it
     * would leave the adapter showing the old list.
     */
    List<GoldBeanRecord> records;

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_gold_profit, null, false);
    }

    @Override
    protected void initViews(View view) {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        initList();
        bindClick();
    }

    private void initList() {
        records = new ArrayList();
        adapter = new GoldBeanRecordAdapter(this, records);
        mLivGoldProfit.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        titleText.setText(R.string.gold_profit);
        mReToJinyindao.setVisibility(View.GONE);
        mRefresh.setVisibility(View.VISIBLE);

        //加载刷新
        initRefresh();
        showLoadingDialog();
    }

    private void initRefresh() {
        // The callback reloads on each pull, and initRefresh then loads once straight away, so
        // opening the screen fetches without a pull.
        UiUtils.setupRefreshView(this, mRefresh, BaseApp.getAppHandler(), new ViewCallback() {
            @Override
            public void onViewReady(View view) {
                loadRecords();
            }
        });

        loadRecords();
    }

    private void bindClick() {
        mTxtToJinyindao.setOnClickListener(this);
    }

    private void loadRecords() {
        // Runs fetchRecords on a pool thread from ThreadUtils rather than on the UI thread.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override public void run() {
                fetchRecords();
            }
        });
    }

    private  void fetchRecords() {
        GoldApi api = new GoldApi(this);
        api.queryPea(new ListResultHandler<GoldBeanRecord>() {
            @Override
            public void dispatch(List<GoldBeanRecord> goldRecord, int errCode, String errMsg) {
                // An empty list or a non-zero errCode hides the list container and keeps the old
                // records. For example, 3 records with errCode 0 are copied in and sorted, while 0
                // records with errCode 0 go to the else branch.
                if (goldRecord.size() > 0 && errCode == 0) {
                    records.clear();
                    records.addAll(goldRecord);
                    GoldBeanRecordComparator comparator = new GoldBeanRecordComparator();
                    // Sorts the shared list in place, in whatever order GoldBeanRecordComparator
                    // defines.
                    Collections.sort(records, comparator);

                    if (records == null || records.size() == 0) {
                        mRefresh.setVisibility(View.GONE);
                        mReToJinyindao.setVisibility(View.GONE);
                    } else {
                        mRefresh.setVisibility(View.VISIBLE);
                        mReToJinyindao.setVisibility(View.GONE);
                        // notifyDataSetChanged must run on the UI thread, so it is posted together
                        // with a finishRefresh call.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                mRefresh.finishRefresh();
                            }
                        });
                    }
                } else {
                    mReToJinyindao.setVisibility(View.GONE);
                    mRefresh.setVisibility(View.GONE);
                }
                // Runs on every outcome, so the refresh indicator also stops after a failure or an
                // empty result.
                stopRefreshing();
            }
        });
    }

    private void stopRefreshing() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // The posted task runs later on the UI thread and skips finishRefresh if mRefresh
                // is null by then.
                if (GoldProfitActivity.this.mRefresh != null) {
                    mRefresh.finishRefresh();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_to_jinyindao:
                finishWithResult();
                break;
            default:
                break;
        }
    }

    /**
     * Returns RESULT_OK with the launching intent to the caller, finishes, then asks AppUtil to
     * open the other screen.
     */
    private void finishWithResult() {
        setResult(RESULT_OK, getIntent());
        finish();
        AppUtil.openJyd(this);
    }


}
