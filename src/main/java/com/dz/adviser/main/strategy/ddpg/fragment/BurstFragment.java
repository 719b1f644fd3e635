/*
 * Shows DDPG burst models in a list whose height is fixed to three rows. initData creates the
 * adapter over the fragment's tick list and starts loadData. The load handler takes the first
 * returned map, copies its tick list into the shared list, hands the matching chart arrays to the
 * adapter by position, resizes the list and refreshes it. Each row shows the model's summary, a
 * hold-percent dial, a table of return buckets, a two-line revenue chart and three capital labels.
 * Tapping a row's last-trade area opens the detail screen.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garnobex.androidcharts.c.b;
import cn.garnobex.androidcharts.c.g;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.strategy.ddpg.activity.PatternDetailActivity;
import com.dz.adviser.main.strategy.ddpg.callback.AllotmentDataLoader;
import com.dz.adviser.main.strategy.ddpg.helper.ChartDataBuilder;
import com.dz.adviser.main.strategy.ddpg.vo.BurstDataTick;
import com.dz.adviser.main.strategy.ddpg.widget.BusrtArcView;
import com.dz.adviser.main.strategy.ddpg.widget.RevenueChartView;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatUtils;
import com.dz.adviser.utils.TextHelper;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Fragment showing DDPG burst pattern models.
 *
 */
public class BurstFragment extends BaseFragment {

    private ListView listView;
    /**
     * Created in initData; the load handler and measureItemHeight both use it, so it must exist
     * before any data arrives.
     */
    private BurstAdapter adapter = null;
    /**
     * The same list instance is given to the adapter, so clearing and refilling it here changes
     * what the adapter shows.
     */
    private List<BurstDataTick> tickList = new ArrayList<>();

    /**
     * load data
     */
    private void loadData() {
        new AllotmentDataLoader().requestLongAggressive(new ListResultHandler<Map<String, Object>>() {

            @Override
            public void dispatch(List<Map<String, Object>> datas, int code, String msg) {
                // An empty result or a nonzero code leaves the current list untouched.
                if ((datas.size() > 0) && (code == 0)) {
                    Map<String, Object> item = datas.get(0);
                    // arg1 holds the model ticks and arg2 one chart array per tick, matched by
                    // index; the adapter reads the chart array at the same position as the row.
                    List<BurstDataTick> list = (List<BurstDataTick>) item.get("arg1");
                    List<JSONArray> listChartData = (List<JSONArray>) item.get("arg2");
                    // Skips the update once the fragment is detached, since resizing and the
                    // adapter's getResources calls need an attached fragment.
                    if (BurstFragment.this.isAdded()) {
                        tickList.clear();
                        tickList.addAll(list);
                        // Chart data must be set before resolveActivity, because measuring a row
                        // calls getView, which reads the chart data for position 0.
                        adapter.updateData(tickList, listChartData);
                        resolveActivity();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list);
    }

    @Override
    protected void initData() {
        // The adapter starts with the empty shared list, so nothing shows until the first
        // successful load.
        adapter = new BurstAdapter(getContext(), tickList);
        listView.setAdapter(adapter);
        loadData();
    }

    // 列表高度设为三个条目的高度
    public void resolveActivity() {
        // Example: a 300 px row and a 2 px divider give (300 + 2) * 3 = 906 px. With no ticks the
        // row height is 0 and only three divider heights remain.
        int itemHeight = measureItemHeight();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = (itemHeight + listView.getDividerHeight()) * 3;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * @return item height of ListView
     */
    public int measureItemHeight() {
        if (tickList.size() > 0) {
            // Builds a throwaway row for position 0 through the adapter, which fills it with the
            // first tick and its chart data.
            View listItem = adapter.getView(0, null, listView);
            // UNSPECIFIED in both directions lets the row report its natural height rather than
            // one limited by the list.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(
                            0, View.MeasureSpec.UNSPECIFIED));
            return listItem.getMeasuredHeight();
        } else {
            return 0;
        }
    }

    /**
     * 显示模型指标爆发数据的Fragment数据Adapter。
     *
     */
    private class BurstAdapter extends BaseAdapter {

        private Context context;
        /**
         * Starts as the fragment's list; updateData replaces the reference, in the shown code
         * always with that same list.
         */
        private List<BurstDataTick> tickList;
        /**
         * Null until updateData runs; it must have an entry for every position in tickList.
         */
        private List<JSONArray> tableData;
        /**
         * Reassigned on every getView call, so they hold the layouts of the row built most
         * recently.
         */
        private LinearLayout tabLayout, threeBtnLayout;

        /**
         * 构造方法
         * @param ctx 上下文环境
         * @param list 数据集合对象
         */
        BurstAdapter(Context ctx, List<BurstDataTick> list) {
            context = ctx;
            tickList = list;
        }

        /**
         * 更新数据
         * @param list 数据集合对象
         * @param dData 图表数据集合对象
         */
        void updateData(List<BurstDataTick> list, List<JSONArray> dData) {
            tickList = list;
            tableData = dData;
        }

        @Override
        public int getCount() {
            return tickList.size();
        }

        @Override
        public Object getItem(int position) {
            return tickList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; its old table and label children are
            // removed further down before new ones are added.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.pattern_burst_model_item, null);
            }

            // 表介绍部分 Start
            TextView nameText = (TextView) convertView.findViewById(R.id.name_id);
            TextView typeText = (TextView) convertView.findViewById(R.id.type_id);
            TextView amountText = (TextView) convertView.findViewById(R.id.amount_id);
            TextView earnRateText = (TextView) convertView.findViewById(R.id.earn_rate_id);
            TextView maxEarnRateText = (TextView) convertView.findViewById(R.id.max_earn_rate_id);
            TextView lastTradeTimeText = (TextView) convertView.findViewById(R.id.last_trade_time_id);
            // 收益模型table Start
            tabLayout = (LinearLayout) convertView.findViewById(R.id.tablayout_id);
            // 收益模型table end
            LinearLayout lastTradeLayout = (LinearLayout) convertView.findViewById(R.id.last_trade_layout_id);
            // 三按钮位置 Start
            threeBtnLayout = (LinearLayout) convertView.findViewById(R.id.three_btn_layout);
            // 三按钮位置 end
            RevenueChartView chartView = (RevenueChartView) convertView.findViewById(R.id.burst_trend_line_content);
            BusrtArcView arcView = (BusrtArcView) convertView.findViewById(R.id.first_arc_id);
            // 表介绍部分 end

            final BurstDataTick tick = tickList.get(position);

            // 表介绍部分 Start
            //　模型名称
            String nameStr = tick.strategy_name;
            nameText.setText(nameStr);

            // 模型类型
            String typeStr = tick.type;
            typeText.setText(typeStr);

            // 起始资金
            String amountStr = tick.start_money;
            amountText.setText(StockFormatUtils.formatWholePart(amountStr) + StockFormatUtils.getUnitSuffix(amountStr) + "起");

            // 起始至今收益率

            String earnRateStr = tick.earn_rate;
            earnRateText.setText(StockFormatUtils.formatPercent(earnRateStr, true));
            earnRateText.setTextColor(TextHelper.getChangeColor(context, earnRateStr));

            // 单支股票最大收益率
            String maxEarnRateStr = tick.max_stock_single_earn_rate;
            maxEarnRateText.setText(StockFormatUtils.formatPercent(maxEarnRateStr, true));
            maxEarnRateText.setTextColor(TextHelper.getChangeColor(context, maxEarnRateStr));

            // 模型最后交易时间
            lastTradeTimeText.setText(tick.lately_trading_time + "前有调仓 ");

            // 仪表盘
            arcView.setProgress((int)Math.ceil(NumberUtils.parseDoubleSafe(tick.hold_percent)*100));

            // The listener is set again on every bind and captures the final tick, so a recycled
            // row opens the model it now shows.
            lastTradeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PatternDetailActivity.start(context,tick.strategy_code,tick.strategy_name);
                }
            });
            // 表介绍部分 end

            // 收益模型table Start
            tabLayout.removeAllViews();
            // The table was just emptied because a recycled row would otherwise pile up header and
            // bucket rows on each bind. Header and data rows share the pattern_burst_table layout.
            LayoutInflater tablayoutInflater = LayoutInflater.from(context);

            // table　title
            View tv1 = tablayoutInflater.inflate(R.layout.pattern_burst_table, null);
            TextView t1Profit = (TextView) tv1.findViewById(R.id.profit_id);
            TextView t1Number = (TextView) tv1.findViewById(R.id.number_id);
            TextView t1Percent = (TextView) tv1.findViewById(R.id.percent_id);

            if (tickList != null && tickList.size() != 0) {
                t1Profit.setText("收益率");
                t1Number.setText("数量（支）");
                t1Percent.setText("占比");
            }

            tabLayout.addView(tv1);

                // One table row per entry of this tick's mserpy list; an empty list leaves only
                // the header.
                for(int i = 0; i < tickList.get(position).mserpy.size(); i++) {
                    final BurstDataTick.MesrpyData mesrpy = tickList.get(position).mserpy.get(i);

                    // 内容
                    View tv = tablayoutInflater.inflate(R.layout.pattern_burst_table, null);
                    TextView ttvProfit = (TextView) tv.findViewById(R.id.profit_id);
                    TextView ttvNumber = (TextView) tv.findViewById(R.id.number_id);
                    TextView ttvPercent = (TextView) tv.findViewById(R.id.percent_id);

                    // Each bucket shows its threshold with a ≥ prefix, its raw count and its rate
                    // as an unsigned percent.
                    String gt = StockFormatUtils.formatRatePercent(mesrpy.gt, false);
                    ttvProfit.setText("≥" + gt);
                    ttvNumber.setText(mesrpy.count);
                    String rateStr = StockFormatUtils.formatPercent(mesrpy.rate, false);
                    ttvPercent.setText(rateStr);

                    ttvProfit.setTextColor(getResources().getColor(R.color.red_color_text));
                    ttvNumber.setTextColor(getResources().getColor(R.color.gray_33));
                    ttvPercent.setTextColor(getResources().getColor(R.color.gray_33));

                    tabLayout.addView(tv);
                }//for

            // 收益模型table end

            // 模型收益始末趋势线 Start
            ChartDataBuilder chartBuilder = new ChartDataBuilder(context);
            // Holds two lines: the revenue-styled line built from a_300_earn_rate and the
            // index-styled line built from earn_rate.
            List<g<b>> dataLine = new ArrayList<>(2);
            // Chart data is taken at the same position as the tick, so the two lists must stay
            // aligned.
            JSONArray ptDatas = tableData.get(position);
            g<b> ptLine = chartBuilder.buildRevenueLine(ptDatas, "a_300_earn_rate");
            dataLine.add(ptLine);

            g<b> sLine = chartBuilder.buildIndexLine(ptDatas, "earn_rate");
            dataLine.add(sLine);
            // The vertical range spans both series, using the larger of the two maxima and the
            // smaller of the two minima; e.g. maxima 0.12 and 0.08 give 0.12. An empty array makes
            // each maximum 1 and each minimum -1.
            float yMaxPt = chartBuilder.maxValue(ptDatas, "earn_rate");
            float yMaxSt = chartBuilder.maxValue(ptDatas, "a_300_earn_rate");
            float yMinPt = chartBuilder.minValue(ptDatas, "earn_rate");
            float yMinSt = chartBuilder.minValue(ptDatas, "a_300_earn_rate");
            // cancel coordinates text
            chartView.setNeedXCoordinateText(false);
            chartView.setNeedYCoordinateText(false);

            // title color，模型收益　和　沪深300指数
            chartView.setTextColor(getResources().getColor(R.color.gray_99));

            chartView.setTitles("模型收益","沪深300收益");

            chartView.setTextSize(9f);

            chartView.setChartData(dataLine, Math.max(yMaxPt, yMaxSt), Math.min(yMinPt, yMinSt));
            // 模型收益始末趋势线 end

            // 三按钮位置 Start
            // 清除所有之前的view
            threeBtnLayout.removeAllViews();

            // The three-label strip is rebuilt on each bind after its layout is emptied above, for
            // the same recycling reason as the table.
            String costStr = tick.tr_cost;
            String marketValueStr = tick.market_value;
            // The third label shows can_use plus market_value as a double string; e.g. 1000 and
            // 2500 give "3500.0".
            String runDaysStr = String.valueOf(NumberUtils.parseDoubleSafe(tick.can_use) + NumberUtils.parseDoubleSafe(tick.market_value));


            View tv = LayoutInflater.from(context).inflate(R.layout.patern_three_button_item, null);
            TextView costText = (TextView) tv.findViewById(R.id.cost_id);
            // formatCapitalLabel gets 1, 2 and 3 for the three labels in turn.
            costText.setText(StockFormatUtils.formatCapitalLabel(costStr, 1));

            TextView marketValueText = (TextView) tv.findViewById(R.id.market_value_id);
            marketValueText.setText(StockFormatUtils.formatCapitalLabel(marketValueStr, 2));

            TextView runDaysText = (TextView) tv.findViewById(R.id.run_days_id);
            runDaysText.setText(StockFormatUtils.formatCapitalLabel(runDaysStr, 3));

            threeBtnLayout.addView(tv);
            // 三按钮位置 end

            return convertView;
        }
    }
}
