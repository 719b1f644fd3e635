/*
 * Implements ButterKnife's Unbinder for StockOperationKLineFragment. The constructor looks up each
 * of the fragment's sixteen annotated view fields by id in the given root view, and unbind sets
 * all sixteen back to null.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.main.quatation.market.custumview.chartview.views.SimpleQuotationChartView;

import dz.fyt.adviser.R;

/**
 * Keeps the fragment as target from construction until unbind, after which the reference is null.
 */
public class StockOperationKLineFragment_ViewBinding<T extends StockOperationKLineFragment> implements Unbinder {
    protected T target;

    /**
     * Each lookup fails with an exception naming the field when the id is missing or the view has
     * a different type, so the layout must contain all sixteen ids.
     */
    public StockOperationKLineFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mStockName = Utils.findRequiredViewAsType(source, R.id.stock_name_id, "field 'mStockName'", TextView.class);
        target.mStockCode = Utils.findRequiredViewAsType(source, R.id.stock_code_id, "field 'mStockCode'", TextView.class);
        target.mStockStatus = Utils.findRequiredViewAsType(source, R.id.stock_status_id, "field 'mStockStatus'", TextView.class);
        target.mEnterTime = Utils.findRequiredViewAsType(source, R.id.time_id, "field 'mEnterTime'", TextView.class);
        target.mEnterTimeTitle = Utils.findRequiredViewAsType(source, R.id.enter_time_title_id, "field 'mEnterTimeTitle'", TextView.class);
        target.mEnterPrice = Utils.findRequiredViewAsType(source, R.id.enter_price_id, "field 'mEnterPrice'", TextView.class);
        target.mEnterPriceTitle = Utils.findRequiredViewAsType(source, R.id.enter_price_title_id, "field 'mEnterPriceTitle'", TextView.class);

        target.mCurrentPrice = Utils.findRequiredViewAsType(source, R.id.current_price_id, "field 'mCurrentPrice'", TextView.class);
        target.mCurrentPriceTitle = Utils.findRequiredViewAsType(source, R.id.current_price_title_id, "field 'mCurrentPriceTitle'", TextView.class);
        target.mTotalRevenue = Utils.findRequiredViewAsType(source, R.id.total_revenue_id, "field 'mTotalRevenue'", TextView.class);

        target.mMA5 = Utils.findRequiredViewAsType(source, R.id.stock_detial_fund_chart_ma5, "field 'mMA5'", TextView.class);
        target.mMA10 = Utils.findRequiredViewAsType(source, R.id.stock_detial_fund_chart_ma10, "field 'mMA10'", TextView.class);
        target.mMA20 = Utils.findRequiredViewAsType(source, R.id.stock_detial_fund_chart_ma20, "field 'mMA20'", TextView.class);

        // The chart, its switcher and the loading label are used in initView and by the chart
        // callbacks.
        target.mSqc = Utils.findRequiredViewAsType(source, R.id.stock_operation_chart_view_id, "field 'mSqc'", SimpleQuotationChartView.class);
        target.mSwitch = Utils.findRequiredViewAsType(source, R.id.stock_operation_chart_view_switcher_id, "field 'mSwitch'", ViewSwitcher.class);
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.stock_operation_chart_view_loading_id, "field 'mLoading'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind works only once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mStockName = null;
        target.mStockCode = null;
        target.mStockStatus = null;
        target.mEnterTime = null;
        target.mEnterTimeTitle = null;
        target.mEnterPrice = null;
        target.mEnterPriceTitle = null;
        target.mCurrentPrice = null;
        target.mCurrentPriceTitle = null;
        target.mTotalRevenue = null;
        target.mMA5 = null;
        target.mMA10 = null;
        target.mMA20 = null;
        target.mSqc = null;
        target.mSwitch = null;
        target.mLoading = null;

        // Dropping the reference releases the fragment from this binding and marks the binding as
        // spent.
        this.target = null;
    }
}
