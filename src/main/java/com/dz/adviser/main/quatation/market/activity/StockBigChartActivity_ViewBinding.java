/*
 * Binds the views of the big stock chart screen to fields of a StockBigChartActivity, in Butter
 * Knife binder style. The constructor looks up each view by resource id inside the given source
 * view and stores it straight into a field of the target, so those fields must be visible from
 * this package and typed to match. unbind reverses this by nulling each field it set and then
 * dropping its own reference to the target. That makes the binder single-use: a second unbind
 * fails. The views are valid only between construction and unbind.
 */
package com.dz.adviser.main.quatation.market.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.main.quatation.market.custumview.chartview.views.SimpleQuotationChartView;

import dz.fyt.adviser.R;

/**
 * Generic over the activity type, so subclasses of StockBigChartActivity can use the same binder.
 * It implements Unbinder, so the owner can release every view with one call.
 */
public class StockBigChartActivity_ViewBinding<T extends StockBigChartActivity> implements Unbinder {
  /**
   * The activity whose fields receive the views. It becomes null after unbind, and that null is
   * how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Every lookup runs eagerly against source. A missing id makes findRequiredViewAsType or
   * findRequiredView throw, and the quoted field description appears in the message, so the layout
   * must contain every id below.
   */
  public StockBigChartActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts the found view to the given class, so a layout element of
    // another type fails here at bind time rather than later at first use.
    target.mSqc = Utils.findRequiredViewAsType(source, R.id.stock_big_charview, "field 'mSqc'", SimpleQuotationChartView.class);
    target.mClose = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_close, "field 'mClose'", ImageView.class);
    // findRequiredView returns a plain View with no cast, so the elements bound to mRadioGroup and
    // mFiveDataDrawer may be of any view type in the layout.
    target.mRadioGroup = Utils.findRequiredView(source, R.id.stock_big_chart_radiogroup, "field 'mRadioGroup'");
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.stock_big_chartview_switcher, "field 'mSwitch'", ViewSwitcher.class);
    target.mFiveDataLayout = Utils.findRequiredViewAsType(source, R.id.stock_big_chartview_fivedata_item_layout, "field 'mFiveDataLayout'", ViewGroup.class);
    target.mKCtrlLayout = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_ctrl_layout, "field 'mKCtrlLayout'", ViewGroup.class);
    target.mFiveDataDrawer = Utils.findRequiredView(source, R.id.stock_big_five_data_drawer_id, "field 'mFiveDataDrawer'");
    target.mDrawerView = Utils.findRequiredViewAsType(source, R.id.stock_big_five_data_icon_drawer_id, "field 'mDrawerView'", ImageView.class);
    target.mMALayout = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_malayout, "field 'mMALayout'", LinearLayout.class);
    target.mIndexTitleView = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_index_title_id, "field 'mIndexTitleView'", TextView.class);
    target.mWeightView = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_weight_id, "field 'mWeightView'", TextView.class);
    // The views tied to the chart's loading area, going by their ids: a container, a text, a
    // progress bar and an error icon.
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.stock_big_chartview_loadinglayout, "field 'mLoadingLayout'", LinearLayout.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.stock_big_chartview_loading, "field 'mLoading'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.stock_big_chartview_progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mLoadErrorIcon = Utils.findRequiredViewAsType(source, R.id.stock_big_chartview_erroricon, "field 'mLoadErrorIcon'", ImageView.class);
    // The header row for the time-sharing chart, followed by its time, price, change percent,
    // change, deal and average fields.
    target.mTimeSharingTitleLayout = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_title_timesharing, "field 'mTimeSharingTitleLayout'", LinearLayout.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_title_timesharing_time, "field 'mTimeTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_title_timesharing_price, "field 'mPriceTv'", TextView.class);
    target.mChangePercentTSTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_title_timesharing_changepercent, "field 'mChangePercentTSTv'", TextView.class);
    target.mChangeTSTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_title_timesharing_change, "field 'mChangeTSTv'", TextView.class);
    target.mDealTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_title_timesharing_deal, "field 'mDealTv'", TextView.class);
    target.mAverageTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_title_timesharing_average, "field 'mAverageTv'", TextView.class);
    // The header row for the K chart, followed by its date, high, low, close, change and change
    // percent fields.
    target.mKTitleLayout = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_title_k, "field 'mKTitleLayout'", LinearLayout.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_title_k_date, "field 'mDateTv'", TextView.class);
    target.mHightTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_title_k_hight, "field 'mHightTv'", TextView.class);
    target.mLowTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_title_k_low, "field 'mLowTv'", TextView.class);
    target.mCloseTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_title_k_close, "field 'mCloseTv'", TextView.class);
    target.mChangeKTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_title_k_change, "field 'mChangeKTv'", TextView.class);
    target.mChangePercentKTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_title_k_changepercent, "field 'mChangePercentKTv'", TextView.class);
    // The stock summary area: name, code, current price, change, open, high and low, then paired
    // title and value views for the rise limit, fall limit, inner and outside ids.
    target.mStockNameTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_stockname, "field 'mStockNameTv'", TextView.class);
    target.mStockCodeTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_stockcode, "field 'mStockCodeTv'", TextView.class);
    target.mNowPriceTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_nowprice, "field 'mNowPriceTv'", TextView.class);
    target.mNowChangeTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_change, "field 'mNowChangeTv'", TextView.class);
    target.mNowChangePercentTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_changepercent, "field 'mNowChangePercentTv'", TextView.class);
    target.mNowOpenTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_open, "field 'mNowOpenTv'", TextView.class);
    target.mNowHsTitleTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_hs_title, "field 'mNowHsTitleTv'", TextView.class);
    target.mNowHsTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_hs, "field 'mNowHsTv'", TextView.class);
    target.mNowHighTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_high, "field 'mNowHighTv'", TextView.class);
    target.mNowLowTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_low, "field 'mNowLowTv'", TextView.class);
    target.mRiseLimitTitleTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_rise_limit_title_id, "field 'mRiseLimitTitleTv'", TextView.class);
    target.mRiseLimitTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_rise_limit_id, "field 'mRiseLimitTv'", TextView.class);
    target.mFallLimitTitleTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_fall_limit_title_id, "field 'mFallLimitTitleTv'", TextView.class);
    target.mFallLimitTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_fall_limit_id, "field 'mFallLimitTv'", TextView.class);
    target.mNPTitleTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_inner_title_id, "field 'mNPTitleTv'", TextView.class);
    target.mNPTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_inner_id, "field 'mNPTv'", TextView.class);
    target.mWPTitleTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_outside_title_id, "field 'mWPTitleTv'", TextView.class);
    target.mWPTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_outside_id, "field 'mWPTv'", TextView.class);
    // Bound to add_optional_id, which lacks the stock_big_chart prefix that the other ids share.
    // If that layout id is renamed, the change must be made here too.
    target.mSelfTv = Utils.findRequiredViewAsType(source, R.id.add_optional_id, "field 'mSelfTv'", TextView.class);
    // The indicator labels, one TextView per indicator id in the layout.
    target.mVolTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_vol, "field 'mVolTv'", TextView.class);
    target.mKDJTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_kdj, "field 'mKDJTv'", TextView.class);
    target.mMACDTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_macd, "field 'mMACDTv'", TextView.class);
    target.mRSITv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_rsi, "field 'mRSITv'", TextView.class);
    target.mMATv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_ma, "field 'mMATv'", TextView.class);
    target.mTrumpShootingTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_trump_shooting, "field 'mTrumpShootingTv'", TextView.class);
    target.mThreeFrontsShootingTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_three_fronts_shooting, "field 'mThreeFrontsShootingTv'", TextView.class);
    target.mBankerLurkTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_banker_lurk, "field 'mBankerLurkTv'", TextView.class);
    // Bound as an ImageView, so the target field must be declared with a type that an ImageView
    // can be assigned to.
    target.mThreeFrontsShootingMarkTv = Utils.findRequiredViewAsType(source, R.id.stock_big_chart_three_fronts_shooting_mark, "field 'mThreeFrontsShootingMarkTv'", ImageView.class);
  }

  /**
   * Releases the views so the activity no longer refers to them through these fields. It may be
   * called only once per binder.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second release throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears each field the constructor set, in the same order. A field added to one list must
    // also be added to the other, or it stays bound.
    target.mSqc = null;
    target.mClose = null;
    target.mRadioGroup = null;
    target.mSwitch = null;
    target.mFiveDataLayout = null;
    target.mKCtrlLayout = null;
    target.mFiveDataDrawer = null;
    target.mDrawerView = null;
    target.mMALayout = null;
    target.mIndexTitleView = null;
    target.mWeightView = null;
    target.mLoadingLayout = null;
    target.mLoading = null;
    target.mProgressBar = null;
    target.mLoadErrorIcon = null;
    target.mTimeSharingTitleLayout = null;
    target.mTimeTv = null;
    target.mPriceTv = null;
    target.mChangePercentTSTv = null;
    target.mChangeTSTv = null;
    target.mDealTv = null;
    target.mAverageTv = null;
    target.mKTitleLayout = null;
    target.mDateTv = null;
    target.mHightTv = null;
    target.mLowTv = null;
    target.mCloseTv = null;
    target.mChangeKTv = null;
    target.mChangePercentKTv = null;
    target.mStockNameTv = null;
    target.mStockCodeTv = null;
    target.mNowPriceTv = null;
    target.mNowChangeTv = null;
    target.mNowChangePercentTv = null;
    target.mNowOpenTv = null;
    target.mNowHsTitleTv = null;
    target.mNowHsTv = null;
    target.mNowHighTv = null;
    target.mNowLowTv = null;
    target.mRiseLimitTitleTv = null;
    target.mRiseLimitTv = null;
    target.mFallLimitTitleTv = null;
    target.mFallLimitTv = null;
    target.mNPTitleTv = null;
    target.mNPTv = null;
    target.mWPTitleTv = null;
    target.mWPTv = null;
    target.mSelfTv = null;
    target.mVolTv = null;
    target.mKDJTv = null;
    target.mMACDTv = null;
    target.mRSITv = null;
    target.mMATv = null;
    target.mTrumpShootingTv = null;
    target.mThreeFrontsShootingTv = null;
    target.mBankerLurkTv = null;
    target.mThreeFrontsShootingMarkTv = null;

    // Dropping the target lets the activity be collected apart from this binder, and it arms the
    // null check above for any later call.
    this.target = null;
  }
}
