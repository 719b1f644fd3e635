/*
 * Loads strategy profit data once and shows it as a list with one card per strategy. Each card
 * holds headline figures, a monthly average table, a comparison line chart and a row of three
 * values. The loader's callback receives a single map: "arg1" holds the ticks and "arg2" the
 * per-strategy chart arrays, matched by position. The fragment keeps the ticks in profitTicks and
 * hands them and the chart arrays to the adapter. It then resizes the ListView from the measured
 * height of the first card before telling the adapter to refresh.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garnobex.androidcharts.c.g;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.strategy.ddpg.activity.PatternDetailActivity;
import com.dz.adviser.main.strategy.ddpg.callback.AllotmentDataLoader;
import com.dz.adviser.main.strategy.ddpg.helper.ChartDataBuilder;
import com.dz.adviser.main.strategy.ddpg.vo.ProfitDataTick;
import com.dz.adviser.main.strategy.ddpg.widget.RevenueChartView;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatUtils;
import com.dz.adviser.utils.TextHelper;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ProfitFragment extends BaseFragment{
    private ListView listView;
    private ProfitAdapter adapter = null;
    /**
     * After the first load the adapter holds this same list, because setData stores the reference
     * it is given.
     */
    private ArrayList<ProfitDataTick> profitTicks = new ArrayList<>();

    private void loadProfitData() {
        AllotmentDataLoader loader = new AllotmentDataLoader();
        loader.requestLongDefensive(new ListResultHandler<Map<String, Object>>() {

            @Override
            public void dispatch(List<Map<String, Object>> rows, int statusCode, String msg) {
                // Only a non-empty result with status 0 is used; any other result leaves the list
                // as it was.
                if(rows.size() > 0 && statusCode ==0){
                    Map<String,Object> map = rows.get(0);
                    List<ProfitDataTick> tick = (List<ProfitDataTick>) map.get("arg1");
                    List<JSONArray> chart = (List<JSONArray>) map.get("arg2");
                    // isAdded skips the update when the response arrives after the fragment has
                    // left its activity.
                    if(isAdded()){
                        profitTicks.clear();
                        profitTicks.addAll(tick);
                        adapter.setData(profitTicks,chart);
                        // Resizing runs after setData, so the measured row uses the new data.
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
        listView = (ListView)view.findViewById(R.id.list);
    }

    @Override
    protected void initData() {
        adapter =  new ProfitAdapter(getContext());
        // The adapter is attached empty and is filled when the load returns.
        listView.setAdapter(adapter);
        loadProfitData();
    }

    private class ProfitAdapter extends BaseAdapter {
        private Context context;
        /**
         * These three fields are reassigned on every getView call, so they refer to the most
         * recently bound row, including rows built only for measuring.
         */
        private LinearLayout tableContent;
        private LinearLayout monthRateLayout;
        private LinearLayout buttonLayout;

        private List<ProfitDataTick> ticks = new ArrayList<>();
        /**
         * Indexed by the same position as ticks; getView reads chartDataList.get(position), so it
         * needs at least as many entries as there are ticks.
         */
        private List<JSONArray> chartDataList;


        public ProfitAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<ProfitDataTick> list, List<JSONArray> chartDataList) {
            ticks = list;
            this.chartDataList = chartDataList;
        }

        @Override
        public int getCount() {
            return ticks.size();
        }

        @Override
        public Object getItem(int position) {
            return ticks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old content, so every text, listener and chart below is set
            // again for this position.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.pattern_profit_model_item,null);
            }
            TextView name_txt = (TextView) convertView.findViewById(R.id.name_id);
            TextView type_txt = (TextView) convertView.findViewById(R.id.type_id);
            TextView amount_txt = (TextView) convertView.findViewById(R.id.amount_id);
            TextView earn_rate_txt = (TextView) convertView.findViewById(R.id.earn_rate_id);
            TextView month_profit_txt = (TextView) convertView.findViewById(R.id.month_profit_rate_id);
            TextView last_trade_time_txt = (TextView) convertView.findViewById(R.id.last_trade_time_id);
            tableContent = (LinearLayout) convertView.findViewById(R.id.profit_table_content);
            monthRateLayout=(LinearLayout)convertView.findViewById(R.id.month_rate_layout);
            buttonLayout=(LinearLayout)convertView.findViewById(R.id.three_btn_layout);
            LinearLayout last_trade_layout = (LinearLayout) convertView.findViewById(R.id.last_trade_layout_id);
            RevenueChartView trendLayout = (RevenueChartView) convertView.findViewById(R.id.profit_trend_line_content);
            final ProfitDataTick tick = ticks.get(position);
            name_txt.setText(tick.strategy_name);
            name_txt.setBackgroundResource(R.drawable.btn_right_red_second_round);
            type_txt.setText(tick.type);
            // The amount reads as the whole part, the unit suffix and the literal 起, all derived
            // from start_money.
            amount_txt.setText(StockFormatUtils.formatWholePart(tick.start_money) + StockFormatUtils.getUnitSuffix(tick.start_money)+ "起");
            earn_rate_txt.setText(StockFormatUtils.formatPercent(tick.earn_rate, true));
            earn_rate_txt.setTextColor(TextHelper.getChangeColor(context,tick.earn_rate));
            month_profit_txt.setText(StockFormatUtils.formatPercent(tick.earn_rate_6month_avg, true));
            month_profit_txt.setTextColor(TextHelper.getChangeColor(context,tick.earn_rate_6month_avg));
            last_trade_time_txt.setText("当前持仓" + StockFormatUtils.formatPercent(tick.hold_percent, false));
            // The listener captures this position's tick, so a recycled row opens the strategy it
            // now shows.
            last_trade_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PatternDetailActivity.start(context,tick.strategy_code,tick.strategy_name);
                }
            });

            // 复用的条目视图需先清空旧的月度数据
            tableContent.removeAllViews();
            for (int index = 0; index < tick.statistics_month_avg.size(); index++){
                ProfitDataTick.ProfitRateData data = tick.statistics_month_avg.get(index);
                View view = LayoutInflater.from(context).inflate(R.layout.pattern_profit_table,null);
                TextView month = (TextView) view.findViewById(R.id.month_id);
                TextView rate = (TextView) view.findViewById(R.id.rate_id);
                month.setText(TextUtils.isEmpty(data.date)? "--":data.date);
                rate.setText(StockFormatUtils.formatPercent(data.earn_rate, true));
                rate.setTextColor(TextHelper.getChangeColor(context,data.earn_rate));
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                // The width subtracts the left padding, the right padding three times, and four
                // fifths of the right padding using integer division; e.g. a 1080 screen width
                // with 30 left and 30 right gives 1080 - 30 - 30 - 30 - 24 = 966, so cells are
                // 966/6 = 161 by 966/10 = 96 pixels.
                width = width-monthRateLayout.getPaddingLeft()-monthRateLayout.getPaddingRight()-monthRateLayout.getPaddingRight()-monthRateLayout.getPaddingRight()/5*4;
                // One params object is shared by the month cell and the rate cell.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width/6,width/10);
                month.setLayoutParams(params);
                rate.setLayoutParams(params);
                month.setBackgroundResource(R.color.pattern_tab_background);
                rate.setBackgroundResource(R.color.pattern_tab_background);
                tableContent.addView(view);
            }
            ChartDataBuilder strategyLineBuilder = new ChartDataBuilder(context);
            List<g<cn.garnobex.androidcharts.c.b>> chartData = new ArrayList<>(2);
            // Both series read this position's chart array; buildRevenueLine is given the
            // a_300_earn_rate key and buildIndexLine the earn_rate key.
            chartData.add(strategyLineBuilder.buildRevenueLine(chartDataList.get(position),"a_300_earn_rate"));
            chartData.add(strategyLineBuilder.buildIndexLine(chartDataList.get(position), "earn_rate"));
            // The chart range uses the larger of the two maxima and the smaller of the two minima,
            // so both lines fit one scale.
            final float maxEarn = strategyLineBuilder.maxValue(chartDataList.get(position), "earn_rate");
            final float maxA300 = strategyLineBuilder.maxValue(chartDataList.get(position), "a_300_earn_rate");
            final float minEarn = strategyLineBuilder.minValue(chartDataList.get(position), "earn_rate");
            final float minA300 = strategyLineBuilder.minValue(chartDataList.get(position),"a_300_earn_rate");
            trendLayout.setNeedXCoordinateText(false);
            trendLayout.setNeedYCoordinateText(false);
            trendLayout.setTextColor(getResources().getColor(R.color.gray_99));
            trendLayout.setTitles("模型收益","沪深300收益");
            trendLayout.setTextSize(9f);
            trendLayout.setChartData(chartData,Math.max(maxEarn,maxA300),Math.min(minEarn,minA300));

            // The layout is cleared before adding, so a recycled row keeps a single three-value
            // item.
            buttonLayout.removeAllViews();
            String cost = tick.tr_cost;
            String market_value = tick.market_value;
            double temp = NumberUtils.parseDoubleSafe(tick.can_use);
            double temp2 = NumberUtils.parseDoubleSafe(tick.market_value);
            // running_days holds the sum of the parsed can_use and market_value as String.valueOf
            // renders it; e.g. 1000.0 + 2500.5 gives "3500.5".
            String running_days = String.valueOf(temp+temp2);
            View v = LayoutInflater.from(context).inflate(R.layout.patern_three_button_item,null);
            ((TextView)v.findViewById(R.id.cost_id)).setText(StockFormatUtils.formatCapitalLabel(cost, 1));
            ((TextView)v.findViewById(R.id.market_value_id)).setText(StockFormatUtils.formatCapitalLabel(market_value, 2));
            ((TextView)v.findViewById(R.id.run_days_id)).setText(StockFormatUtils.formatCapitalLabel(running_days, 3));
            buttonLayout.addView(v);
            return convertView;
        }
    }

    /**
     * 根据数据调整ListView的显示高度
     */
    public void resolveActivity() {
        // Sizes the list for three rows of the first row's height plus one divider each, whatever
        // the tick count; e.g. a 400px row and a 2px divider give (400 + 2) * 3 = 1206px. With no
        // ticks the height is three dividers.
        int totalHeight = measureRowHeight();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = (totalHeight + listView.getDividerHeight())*3;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public int measureRowHeight(){
        int totalHeight = 0;
        if (profitTicks.size() > 0) {
            // Builds a detached first row with the adapter and measures it with no limit in either
            // direction; with no ticks it returns 0. This call also points the adapter's layout
            // fields at the detached row.
            View listItem = adapter.getView(0,null,listView);
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            listItem.measure(w, h);
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }
}
