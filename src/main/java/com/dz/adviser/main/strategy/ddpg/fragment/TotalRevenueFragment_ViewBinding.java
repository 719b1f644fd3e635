/*
 * Connects TotalRevenueFragment's view fields to the views with matching ids inside a source view,
 * and clears them again on unbind. The constructor looks up all eight views through
 * findRequiredViewAsType, naming each field for its error message, and keeps the fragment as
 * target. unbind nulls those fields and then the target, so a binding can be unbound only once.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dz.fyt.adviser.R;

public class TotalRevenueFragment_ViewBinding<T extends TotalRevenueFragment> implements Unbinder {
  protected T target;

  public TotalRevenueFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup checks that the id exists in source and that the view has the expected class, so
    // a missing or mismatched view fails here rather than on first use.
    target.mTotalRevenueView = Utils.findRequiredViewAsType(source, R.id.total_revenue_value_id, "field 'mTotalRevenueView'", TextView.class);
    target.mTotalRevenueRunView = Utils.findRequiredViewAsType(source, R.id.total_revenue_run_id, "field 'mTotalRevenueRunView'", TextView.class);
    target.mTotalRevenueProfitView = Utils.findRequiredViewAsType(source, R.id.total_revenue_profit_id, "field 'mTotalRevenueProfitView'", TextView.class);
    target.mCostView = Utils.findRequiredViewAsType(source, R.id.cost_id, "field 'mCostView'", TextView.class);
    target.mMarketValueView = Utils.findRequiredViewAsType(source, R.id.market_value_id, "field 'mMarketValueView'", TextView.class);
    target.mSuccessRateView = Utils.findRequiredViewAsType(source, R.id.success_rate_id, "field 'mSuccessRateView'", TextView.class);
    target.mHoldRateView = Utils.findRequiredViewAsType(source, R.id.current_hold_id, "field 'mHoldRateView'", TextView.class);
    target.mNewStrategyView = Utils.findRequiredViewAsType(source, R.id.new_strategy_id, "field 'mNewStrategyView'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTotalRevenueView = null;
    target.mTotalRevenueRunView = null;
    target.mTotalRevenueProfitView = null;
    target.mCostView = null;
    target.mMarketValueView = null;
    target.mSuccessRateView = null;
    target.mHoldRateView = null;
    target.mNewStrategyView = null;

    this.target = null;
  }
}
