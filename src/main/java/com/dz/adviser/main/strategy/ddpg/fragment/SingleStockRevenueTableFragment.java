/*
 * Displays simulated revenue results for one on-exchange instrument as a histogram with a titled
 * value. initView sets the histogram's content insets in dp and shows the title with 0; fillTable
 * then replaces the title value with the parsed title string, sets the histogram's range from the
 * extreme per-entry maxima and minima, and passes it the list.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.view.View;

import com.dz.adviser.main.strategy.ddpg.vo.DzRevenueVo;
import com.dz.adviser.main.strategy.ddpg.widget.HistogramRevenueView;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 单支场内标的发起收益率模拟请求结果
 */
public class SingleStockRevenueTableFragment extends RevenueTableFragment {

    private HistogramRevenueView histogramView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_single_stock_revenue_table;
    }

    @Override
    protected void initView(View parent) {
        super.initView(parent);
        histogramView = (HistogramRevenueView) parent.findViewById(R.id.histogram_revenue_id);
        histogramView.setContentInsets(UiUtils.dp2pxApp(35), UiUtils.dp2pxApp(15), UiUtils.dp2pxApp(10), UiUtils.dp2pxApp(20));
        setTitleText(getString(R.string.single_stock_title_tip), 0);
    }

    @Override
    protected void fillTable(List revenues, String titleValue) {
        setTitleText(getString(R.string.single_stock_title_tip), NumberUtils.parseDoubleSafe(titleValue));
        try {
            // The range is set before the data; any exception, such as a ClassCastException when
            // the raw list holds other types, is printed and swallowed, so the title update still
            // stands.
            histogramView.setRange(getMaxRevenue(revenues), getMinRevenue(revenues));
            histogramView.setRevenues(revenues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the largest getMax, e.g. 0.2 and 0.5 give 0.5; a null or empty list, or maxima all
     * at or below Double.MIN_VALUE (the smallest positive double), yields 1.
     */
    private double getMaxRevenue(List<DzRevenueVo> revenues) {
        double max = Double.MIN_VALUE;
        if (revenues != null && revenues.size() > 0) {
            for (DzRevenueVo vo : revenues) {
                double tmp = vo.getMax();
                if (tmp > max) {
                    max = tmp;
                }
            }
        }
        //没有更大的值时默认为1
        if (max == Double.MIN_VALUE) {
            return 1;
        }
        return max;
    }

    /**
     * Returns the smallest getMin, e.g. -0.1 and 0.3 give -0.1, or -1 for a null or empty list.
     */
    private double getMinRevenue(List<DzRevenueVo> revenues) {
        double min = Double.MAX_VALUE;
        if (revenues != null && revenues.size() > 0) {
            for (DzRevenueVo vo : revenues) {
                double tmp = vo.getMin();
                if (tmp < min) {
                    min = tmp;
                }
            }
        }
        //没有更小的值时默认为-1
        if (min == Double.MAX_VALUE) {
            return -1;
        }

        return min;

    }
}
