/*
 * Shows a strategy's total revenue summary: return rate, cost, market value, success and holding
 * rates, profit count, running days and last change time. Views are bound in initView.
 * setTotalRevenue either binds data at once or, before the view is created, keeps it for
 * onArgumentsReady to bind later. The button passes the subscribed day count from setSubscribeInfo
 * to NavigationHelper, together with the code and name read from the arguments.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.main.strategy.ddpg.helper.NavigationHelper;
import com.dz.adviser.main.strategy.ddpg.vo.DzIsSubscribeVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzTotalRevenueVo;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

/**
 * 总收益界面。
 */

public class TotalRevenueFragment extends StrategyCellFragment {
    @BindView(R.id.total_revenue_value_id)
    TextView mTotalRevenueView;
    @BindView(R.id.total_revenue_run_id)
    TextView mTotalRevenueRunView;
    @BindView(R.id.total_revenue_profit_id)
    TextView mTotalRevenueProfitView;
    @BindView(R.id.cost_id)
    TextView mCostView;
    @BindView(R.id.market_value_id)
    TextView mMarketValueView;
    @BindView(R.id.success_rate_id)
    TextView mSuccessRateView;
    @BindView(R.id.current_hold_id)
    TextView mHoldRateView;
    @BindView(R.id.new_strategy_id)
    Button mNewStrategyView;

    private DzTotalRevenueVo revenue;
    /**
     * -1 means no subscribed day count is known. It stays so until setSubscribeInfo receives a
     * non-empty days string.
     */
    private int days = -1;

    private void setRunDays(int days) {
        // Only the number and its unit are wrapped in the white font tag, so for 12 days the tag
        // encloses 12天.
        String html = "运行<font color='#FFFFFF'>" + days + "天</font>";
        mTotalRevenueRunView.setText(UiUtils.fromHtml(html));
    }

    private void setNewStrategyText(String time) {
        String text = String.format(getString(R.string.pd_total_revenue_new_strategy), time);
        mNewStrategyView.setText(text);
    }

    private void setProfitCount(int count) {
        String html = "<font color='#FFFFFF'>" + count + "人</font>获利";
        mTotalRevenueProfitView.setText(UiUtils.fromHtml(html));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_total_revenue;
    }

    @Override
    protected void onArgumentsReady(Bundle bundle) {
        // Replays only the last revenue stored before the view existed; nothing happens when none
        // was set.
        if (revenue != null) {
            setTotalRevenue(revenue);
        }
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);

        mNewStrategyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new NavigationHelper(getActivity()).navigate(days, code, name, "");
            }
        });
    }

    /**
     * 设置已订阅天数。
     */
    public void setSubscribeInfo(DzIsSubscribeVo subscribe) {
        // subscribe must be non-null. An empty or null days string keeps the -1 marker instead of
        // being parsed.
        days = (TextUtils.isEmpty(subscribe.days) ? -1 : NumberUtils.parseIntSafe(subscribe.days));
    }

    /**
     * 设置总收益对象。
     */
    public void setTotalRevenue(DzTotalRevenueVo totalRevenue) {
        if (viewCreated) {
            bindTotalRevenue(totalRevenue);
        }
        else {
            this.revenue = totalRevenue;
        }
    }

    /**
     * 绑定总收益数据。
     */
    public void bindTotalRevenue(DzTotalRevenueVo totalRevenue) {
        mTotalRevenueView.setText(StockFormatUtils.formatPercent(totalRevenue.totalRevenueRate, true));
        mCostView.setText(NumberUtils.formatString(totalRevenue.cost, 2, true));
        mMarketValueView.setText(NumberUtils.formatString(totalRevenue.marketValue, 2, true));
        mSuccessRateView.setText(StockFormatUtils.formatPercent(totalRevenue.successRate, false));
        mHoldRateView.setText(StockFormatUtils.formatPercent(totalRevenue.holdRate, false));

        setProfitCount(totalRevenue.count);
        setRunDays(totalRevenue.days);
        setNewStrategyText(totalRevenue.lastChangeTime);
    }
}
