package com.dz.adviser.main.strategy.ddpg.fragment;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;

import com.dz.adviser.main.quatation.market.custumview.chartview.views.SimpleQuotationChartView;

import dz.fyt.adviser.R;

/**
 * Assigns each view field of the fragment from source by id. The fields are package-private
 * because this class writes them directly, so making them private breaks this class.
 */
public class StockOperationKLineFragment_ViewBinding<T extends StockOperationKLineFragment> implements Unbinder {
    protected T target;

    public StockOperationKLineFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mStockName = butterknife.a.b.a(source, R.id.stock_name_id, "field 'mStockName'", TextView.class);
        target.mStockCode = butterknife.a.b.a(source, R.id.stock_code_id, "field 'mStockCode'", TextView.class);
        target.mStockStatus = butterknife.a.b.a(source, R.id.stock_status_id, "field 'mStockStatus'", TextView.class);
        // mEnterTime is bound to time_id. In the non-niu branch it shows the cost, not a time.
        target.mEnterTime = butterknife.a.b.a(source, R.id.time_id, "field 'mEnterTime'", TextView.class);
        target.mEnterTimeTitle = butterknife.a.b.a(source, R.id.enter_time_title_id, "field 'mEnterTimeTitle'", TextView.class);
        target.mEnterPrice = butterknife.a.b.a(source, R.id.enter_price_id, "field 'mEnterPrice'", TextView.class);
        target.mEnterPriceTitle = butterknife.a.b.a(source, R.id.enter_price_title_id, "field 'mEnterPriceTitle'", TextView.class);

        target.mCurrentPrice = butterknife.a.b.a(source, R.id.current_price_id, "field 'mCurrentPrice'", TextView.class);
        target.mCurrentPriceTitle = butterknife.a.b.a(source, R.id.current_price_title_id, "field 'mCurrentPriceTitle'", TextView.class);
        target.mTotalRevenue = butterknife.a.b.a(source, R.id.total_revenue_id, "field 'mTotalRevenue'", TextView.class);

        target.mMA5 = butterknife.a.b.a(source, R.id.stock_detial_fund_chart_ma5, "field 'mMA5'", TextView.class);
        target.mMA10 = butterknife.a.b.a(source, R.id.stock_detial_fund_chart_ma10, "field 'mMA10'", TextView.class);
        target.mMA20 = butterknife.a.b.a(source, R.id.stock_detial_fund_chart_ma20, "field 'mMA20'", TextView.class);

        // initView calls methods on mSqc, mSwitch and mLoading without null checks, so these ids
        // must exist in source.
        target.mSqc = butterknife.a.b.a(source, R.id.stock_operation_chart_view_id, "field 'mSqc'", SimpleQuotationChartView.class);
        target.mSwitch = butterknife.a.b.a(source, R.id.stock_operation_chart_view_switcher_id, "field 'mSwitch'", ViewSwitcher.class);
        target.mLoading = butterknife.a.b.a(source, R.id.stock_operation_chart_view_loading_id, "field 'mLoading'", TextView.class);
    }

}
