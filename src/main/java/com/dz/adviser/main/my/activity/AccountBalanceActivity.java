/*
 * Lists the user's balance records from GoldApi.queryAccountRecord in a ListView, with
 * pull-to-refresh and an empty-state row that links to 金银岛. The initViews(View) override only
 * binds the fields. initData then builds the presenter, list and adapter, wires refresh, loads
 * once and attaches the link's click handler. The adapter shares balanceList, so requestBalance
 * changes that list in place and notifies the adapter. Tapping the link returns RESULT_OK, closes
 * this screen and opens 金银岛.
 */
package com.dz.adviser.main.my.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.callback.ViewCallback;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.main.my.adapter.AccountBalanceAdapter;
import com.dz.adviser.main.my.gold.GoldApi;
import com.dz.adviser.main.my.vo.AccountBalanceBean;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户余额
 */
public class AccountBalanceActivity extends AppBaseActivity implements View.OnClickListener {
    @BindView(R.id.liv_gold_profit)
    ListView mLivGoldProfit;

    @BindView(R.id.refresh)
    RefreshAndLoadView mRefresh;

    @BindView(R.id.item_to_jinyindao)
    LinearLayout mLiToJinyindao;

    @BindView(R.id.txt_to_jinyindao)
    TextView mTxtToJinyindao;

    AccountBalanceAdapter adapter;
    List<AccountBalanceBean> balanceList;
    private GoldApi presenter;

    /**
     * A private no-argument overload, separate from the initViews(View) override. initData calls
     * it after ButterKnife has bound the fields it uses.
     */
    private void initViews() {
        presenter = new GoldApi(this);

        balanceList = new ArrayList<>();

        // The adapter holds this same list instance; it must be updated in place, not replaced.
        adapter = new AccountBalanceAdapter(this, balanceList);
        mLivGoldProfit.setAdapter(adapter);
        titleText.setText(R.string.account_balance);

        // The empty-state row starts hidden, and only updateEmptyView shows it.
        mLiToJinyindao.setVisibility(View.GONE);

        setupRefresh();

        initHeader();
    }

    private void setupRefresh() {
        UiUtils.setupRefreshView(AccountBalanceActivity.this, mRefresh, BaseApp.getAppHandler(), new ViewCallback() {
            @Override
            public void onViewReady(View view) {
                loadData();
            }
        });
        // Loads once right away; later loads come only from pulling to refresh.
        loadData();
    }

    private void bindClick() {
        mTxtToJinyindao.setOnClickListener(this);
    }

    private void loadData() {
        // The request is started from a thread of the shared background executor.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                requestBalance();
            }
        });
    }

    private void requestBalance() {
        //余额账户记录
        presenter.queryAccountRecord(new ListResultHandler<AccountBalanceBean>() {
            @Override
            public void dispatch(List<AccountBalanceBean> response, int errno, String errMsg) {
                if (errno == 0) {
                    // A successful but empty response keeps the rows already shown, so the list
                    // changes only when records arrive. The empty row then appears only if
                    // balanceList is still empty.
                    if (!response.isEmpty()) {
                        balanceList.clear();
                        balanceList.addAll(response);
                        adapter.notifyDataSetChanged();
                    }
                    updateEmptyView();
                } else {
                    updateEmptyView();
                }
                stopRefreshing();
            }
        });


    }

    private void stopRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRefresh != null) {
                    mRefresh.finishRefresh();
                }
            }
        });
    }

    private void updateEmptyView() {
        if (balanceList == null || balanceList.size() <= 0) {
            mLiToJinyindao.setVisibility(View.VISIBLE);
        } else {
            mLiToJinyindao.setVisibility(View.GONE);
        }
    }

    private void goToJinyindao() {
        // RESULT_OK makes AccountAssetsActivity, which opened this screen for a result, finish as
        // well, so both screens close before 金银岛 opens.
        setResult(RESULT_OK, getIntent());
        finish();
        AppUtil.openJyd(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_account_balance, null);
    }

    @Override
    protected void initViews(View inflate) {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        initViews();
        bindClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_to_jinyindao:
                goToJinyindao();
                break;
            default:
                break;
        }
    }
}
