/*
 * Shows a revenue line chart with a colored title giving one percentage for each of its two lines.
 * Data given before the view exists is stored in fields and drawn once arguments are ready; data
 * given after that is drawn at once. It inherits the table fragment's title and more link but
 * ignores table rows.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.os.Bundle;
import android.view.View;

import cn.garnobex.androidcharts.c.g;

import com.dz.adviser.main.strategy.ddpg.widget.RevenueChartView;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

public class RevenueChartFragment extends RevenueTableFragment {
    private RevenueChartView chartView = null;
    private View dividerView = null;
    private List<g<cn.garnobex.androidcharts.c.b>> series;
    private float maxValue = 0.1f;
    private float minValue = -0.1f;
    private String leftValueText;
    private String rightValueText;

    private void updateTitle(double left, double right) {
        // The first color is used for zero and above and the second for negative values, chosen
        // separately for each side.
        String bgColor = String.format("<font color='%s'>", left >= 0 ? "#FC5359" : "#3FC064");
        String bgColor2 = String.format("<font color='%s'>", right >= 0 ? "#FC5359" : "#3FC064");
        StringBuilder builder = new StringBuilder(getString(R.string.chart_title_tip1));
        final String color = "</font>";
        // The doubles are turned back into strings for formatPercent; e.g. 0.05 becomes "0.05".
        builder.append(bgColor).append(StockFormatUtils.formatPercent("" + left, true)).append(color);
        builder.append("  ").append(getString(R.string.chart_title_tip2)).append(bgColor2).append(StockFormatUtils.formatPercent("" + right, true)).append(color);
        if (titleView != null) {
            titleView.setText(UiUtils.fromHtml(builder.toString()));
        }
    }

    private void hideTitleIfRequested(Bundle savedInstanceState) {
        // The bundle's hide_title flag, false by default, hides the divider and the table title
        // bar; the null checks cover layouts without those views.
        if (null != savedInstanceState && savedInstanceState.getBoolean("hide_title", false)) {
            if (dividerView != null)
                dividerView.setVisibility(View.GONE);
            if (tableTitleLayout != null)
                tableTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 使用数据进行图表展现
     *
     * @param data     趋势数据
     * @param maxValue 最大值
     * @param minValue 最小值
     */
    private void drawChart(List<g<cn.garnobex.androidcharts.c.b>> data, float maxValue, float minValue,
                           String leftValueText,String rightValueText) {

        chartView.setChartData(data, maxValue, minValue);
        updateTitle(NumberUtils.parseDoubleSafe(leftValueText),
                NumberUtils.parseDoubleSafe(rightValueText));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_revenue_chart;
    }

    @Override
    protected void onArgumentsReady(Bundle savedInstanceState) {
        // The parent's step is not called, so rows stored by setRows never reach fillTable here.
        hideTitleIfRequested(savedInstanceState);

        if (null != series) {
            drawChart(series, maxValue, minValue, leftValueText, rightValueText);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        dividerView = view.findViewById(R.id.divide2_id);
        chartView = (RevenueChartView) view.findViewById(R.id.revenue_chart_view_id);
        chartView.setChartBounds(0, 10, 90, 40);
        chartView.setTitles(getActivity().getString(R.string.revenue_chart_tip1_text),
                getActivity().getString(R.string.revenue_chart_tip2_text));

        // The title shows 0 on both sides until chart data arrives.
        updateTitle(0, 0);
    }


    public void setChartData(List<g<cn.garnobex.androidcharts.c.b>> data, float maxValue, float minValue,
                             String leftValueText,String rightValueText) {
        // Before the view exists, the five values are kept together so onArgumentsReady can draw
        // them later; a null data list stored this way draws nothing.
        if (viewCreated) {
            drawChart(data, maxValue, minValue, leftValueText, rightValueText);
        } else {
            this.maxValue = maxValue;
            this.minValue = minValue;
            this.series = data;
            this.leftValueText = leftValueText;
            this.rightValueText = rightValueText;
        }
    }

    @Override
    protected void fillTable(List rows, String subtitle) {
        // 图表页不使用表格数据
    }
}
