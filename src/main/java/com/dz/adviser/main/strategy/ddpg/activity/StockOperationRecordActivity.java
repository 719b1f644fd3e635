/*
 * Shows a stock's operation records as a K-line fragment above a record list fragment, using the
 * type, codes, page and optional "more strategies" link passed in by startRecordWithUrl. initViews
 * reads those extras, creates the loader and adds both fragments. initData relies on those values:
 * it starts loading the chart library on a background executor, then asks the loader for ordinary
 * records when the type is 0 and bull-stock records otherwise. Results come back through
 * onRecordsLoaded, which posts them to the UI thread and passes them to whichever fragments are
 * already attached.
 */
package com.dz.adviser.main.strategy.ddpg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.share.ShareUtils;
import com.dz.adviser.main.strategy.ddpg.callback.RecordRevenueCallback;
import com.dz.adviser.main.strategy.ddpg.callback.StockRecordLoader;
import com.dz.adviser.main.strategy.ddpg.fragment.StockOperationKLineFragment;
import com.dz.adviser.main.strategy.ddpg.fragment.StockOperationRecordFragment;
import com.dz.adviser.main.strategy.ddpg.vo.DzRecordRevenueVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzRecordVo;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.ThreadUtils;
import com.zscf.api.ndk.TechIndexLibHelper;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 操作记录
 */
public class StockOperationRecordActivity extends AppBaseActivity implements RecordRevenueCallback{
    /**
     * Created in initViews with this activity as its RecordRevenueCallback, so its results arrive
     * in onRecordsLoaded.
     */
    private StockRecordLoader recordLoader;
    private StockOperationKLineFragment klineFragment;
    private StockOperationRecordFragment listFragment;
    private ScrollView scrollView;

    private String moreStrategyUrl = null;
    private String code = null;
    private String market;
    private String stockCode = null;
    private int pageNumber = 1;
    /**
     * 0 selects fetchStockRecords; any other value selects fetchBullStockRecords. Separately, 1
     * selects the first title string.
     */
    private int recordType = 0;

    public static void startRecord(Context context, String market, String code, String subCode, int pageNumber, int recordType) {
        // Without a URL, the "more strategies" link closes this screen instead of opening a page.
        startRecordWithUrl(context, market, code, subCode, pageNumber, recordType, null);
    }

    public static void startRecordWithUrl(Context context, String market, String code, String subCode, int pageNumber, int recordType, String moreStrategyUrl) {
        Intent intent = new Intent(context, StockOperationRecordActivity.class);
        intent.putExtra("type", recordType);
        // The "code" extra carries subCode, while the code parameter is stored under "stockCode";
        // initViews reads them back under the same keys.
        intent.putExtra("code", subCode);
        // 第几页
        intent.putExtra("page", pageNumber <= 0 ? 1 : pageNumber);
        // 市场
        intent.putExtra("market", market);
        // 代码
        intent.putExtra("stockCode", code);
        intent.putExtra("more_strategy_url", moreStrategyUrl);

        context.startActivity(intent);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_stock_operation_record, null);
        return view;
    }

    @Override
    public void onRecordsLoaded(final DzRecordRevenueVo revenue, final List<DzRecordVo> records) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both fragments are added through an asynchronous commit, so results that arrive
                // before it runs are not passed to them. A market missing from the intent is
                // filled from the revenue only along this path.
                if (klineFragment != null && klineFragment.isAdded()) {
                    klineFragment.setRecordList(records);
                    klineFragment.setRevenue(revenue);
                    if (TextUtils.isEmpty(market)) {
                        market = revenue.stockMarket;
                    }
                }
                if (listFragment != null && listFragment.isAdded()) {
                    listFragment.setRecords(records);
                }
            }
        });
    }

    @Override
    protected void initViews(View rootView) {
        Intent intent = getIntent();
        recordType = intent.getIntExtra("type", 0);
        code = intent.getStringExtra("code");
        pageNumber = intent.getIntExtra("page", 1);
        market = intent.getStringExtra("market");
        stockCode = intent.getStringExtra("stockCode");
        moreStrategyUrl = intent.getStringExtra("more_strategy_url");
        recordLoader = new StockRecordLoader(this, StockOperationRecordActivity.this);
        // 头部标题
        final String title1 = getString(R.string.operation_record_title1);
        final String title2 = getString(R.string.operation_record_title2);
        // Type 1 shows the first title; any other type shows the second.
        titleText.setText(recordType == 1 ? title1 : title2);
        refreshButton.setImageResource(R.drawable.icon_share_white);
        // The button shows a share icon but stays invisible. Its click in initData goes to
        // showEmptyPage, which shares the app.
        refreshButton.setVisibility(View.INVISIBLE);
        TextView subTitleText = (TextView) rootView.findViewById(R.id.title_id);
        subTitleText.setText(getString(R.string.operation_record_sub_title));

        TextView moreStrategy = (TextView) rootView.findViewById(R.id.more_id);
        moreStrategy.setText("了解更多策略>");
        moreStrategy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no URL supplied, the link acts as a back button.
                if (!TextUtils.isEmpty(moreStrategyUrl)) {
                    AppUtil.openStrategy(StockOperationRecordActivity.this, moreStrategyUrl, "");
                } else {
                    finish();
                }
            }
        });

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview_id);

        // Both fragments receive the same "type" argument as this activity.
        Bundle args = new Bundle();
        args.putInt("type",recordType);

        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        klineFragment = new StockOperationKLineFragment();
        klineFragment.setArguments(args);
        mFragmentTransaction.add(R.id.kline_fragment_id, klineFragment);
        listFragment = new StockOperationRecordFragment();
        listFragment.setArguments(args);
        mFragmentTransaction.add(R.id.list_fragment_id, listFragment);
        // This commit does not throw if state was already saved, but the fragments may be lost if
        // the activity is later restored.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initData() {
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmptyPage(v);
            }
        });
        // Chart library loading is not awaited; the record fetch below starts at once.
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 加载图表数据
                TechIndexLibHelper.load(StockOperationRecordActivity.this);
            }
        });
        if (recordType == 0) {
            recordLoader.fetchStockRecords(market, code, stockCode, pageNumber);
        } else {
            recordLoader.fetchBullStockRecords(market, code, stockCode, pageNumber);
        }
    }

    @Override
    protected void showEmptyPage(View view) {
        // Shares the app rather than showing an empty state.
        ShareUtils.shareApp(this);

    }

    /**
     * Safe to call from any thread, since the scroll is posted to the UI thread. The null check
     * covers calls made before initViews has set the view.
     */
    public void scrollToTop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (scrollView != null) {
                    scrollView.scrollTo(0, 0);
                }
            }
        });
    }


}
