/*
 * Lists the strategy models returned by requestLongPrudent. Each row shows the model's figures, a
 * holdings table, a two-series revenue line chart and a three-cell funds summary. initData
 * attaches an adapter that shares the fragment's dataList and then calls loadPatterns. Its
 * callback refills dataList and hands the adapter the per-row chart arrays. The ListView is then
 * resized to exactly three rows by measuring the first row, and only after that is the adapter
 * notified.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.dz.adviser.main.strategy.ddpg.vo.StableDataTick;
import com.dz.adviser.main.strategy.ddpg.widget.RevenueChartView;
import com.dz.adviser.main.strategy.ddpg.helper.ChartDataBuilder;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.TextHelper;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.StockFormatUtils;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 稳健起飞模式
 */
public class StableFragment extends BaseFragment {

    private ListView listView;
    /**
     * Passed to the adapter as its ticks list, so refilling this list in place changes what the
     * adapter shows.
     */
    private ArrayList<StableDataTick> dataList = new ArrayList<>();
    private StableAdapter adapter = null;

    public StableFragment() {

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
        // The adapter must exist and be attached before loadPatterns, because the callback calls
        // updateData and notifyDataSetChanged on it.
        adapter = new StableAdapter(getContext(), dataList);
        listView.setAdapter(adapter);
        loadPatterns();
    }

    //加载模式
    private void loadPatterns() {
        // The result arrives through dispatch as a list, a status code and a message; code 0 with
        // a non-empty list is treated as success.
        new AllotmentDataLoader().requestLongPrudent(new ListResultHandler<Map<String, Object>>() {
            @Override
            public void dispatch(List<Map<String, Object>> data, int code, String message) {
                // Only the first map is used: 'arg1' holds the row ticks and 'arg2' the chart
                // arrays, which are matched to the ticks by row position.
                if (data.size() > 0 && code == 0) {
                    Map<String, Object> results = data.get(0);
                    List<StableDataTick> dataTicks = (List<StableDataTick>) results.get("arg1");
                    List<JSONArray> elements = (List<JSONArray>) results.get("arg2");
                    // The response can arrive after the fragment is detached; skipping the update
                    // then avoids touching views and resources of a fragment that is gone.
                    if (isAdded()) {
                        dataList.clear();
                        dataList.addAll(dataTicks);
                        adapter.updateData(dataList, elements);
                        // Resizing before notify still sees the refilled dataList, so
                        // measureItemHeight builds the new first row.
                        resolveActivity();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 将listview的高度设为三项的高度
     */
    public void resolveActivity() {
        //获取listview一项item的高度
        int listViewItemHeight = measureItemHeight();

        // The height is three rows plus three dividers: a 200px row with a 2px divider gives (200
        // + 2) * 3 = 606px, and an empty list gives three divider heights.
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = (listViewItemHeight + listView.getDividerHeight()) * 3;
        listView.setLayoutParams(layoutParams);
        listView.requestLayout();
    }

    /*
     * 获取listView的一项Item的高度
     */
    public int measureItemHeight() {

        int totalHeight = 0;
        // With no data the result is 0. Otherwise the first row is built through the adapter
        // without a recycled view and measured with UNSPECIFIED specs, so its natural height is
        // used whatever the list's own size.
        if (dataList.size() > 0) {
            View listItem = adapter.getView(0, null, listView);
            //measure后才能测量宽高
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),//测量模式
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();//第一项的高度
        }
        return totalHeight;
    }

    /**
     * Binds StableDataTick rows. chartData must be set through updateData, with one JSONArray per
     * tick at the same index, before any row is drawn.
     */
    private class StableAdapter extends BaseAdapter {
        private Context context;
        private List<StableDataTick> ticks;
        private List<JSONArray> chartData;
        /**
         * These three fields are overwritten on every getView call, so they always refer to the
         * views of the most recently bound row.
         */
        private LinearLayout buttonLayout;//三个按钮
        private LinearLayout rankingLayout;//行业持仓排的布局
        private LinearLayout contentLayout;//持有排名回测表现的布局


        StableAdapter(Context context, List<StableDataTick> ticks) {
            this.context = context;
            this.ticks = ticks;
        }

        //更新数据
        void updateData(List<StableDataTick> ticks, List<JSONArray> chartData) {
            this.ticks = ticks;
            this.chartData = chartData;
        }

        @Override
        public int getCount() {
            return ticks.size();
        }

        @Override
        public Object getItem(int position) {
            // Reads the fragment's dataList, which is the same list instance passed in as ticks.
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is reassigned on each call. The child
            // containers are emptied before refilling so that an earlier row's content does not
            // pile up.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.pattern_stable_model_item, null);
            }
            TextView nameTv = (TextView) convertView.findViewById(R.id.name_id);
            TextView typeTv = (TextView) convertView.findViewById(R.id.type_id);
            TextView amountTv = (TextView) convertView.findViewById(R.id.amount_id);
            TextView earn_rateTv = (TextView) convertView.findViewById(R.id.earn_rate_id);
            TextView lately_trading_timeTv = (TextView) convertView.findViewById(R.id.last_trade_time_id);
            TextView earn_rate_30dayTv = (TextView) convertView.findViewById(R.id.earn_rate_30day);
            contentLayout = (LinearLayout) convertView.findViewById(R.id.linerlayout_content_id);
            rankingLayout = (LinearLayout) convertView.findViewById(R.id.ranking_layout);
            buttonLayout = (LinearLayout) convertView.findViewById(R.id.three_btn_layout);
            LinearLayout detailLayout = (LinearLayout) convertView.findViewById(R.id.last_trade_layout_id);

            RevenueChartView chart = (RevenueChartView) convertView.findViewById(R.id.stable_trend_line_content);

            //模型数据
            final StableDataTick tick = ticks.get(position);

            //模型名称
            nameTv.setText(tick.strategy_name);
            //名称背景色
            nameTv.setBackgroundResource(R.drawable.btn_right_yellow_round);
            //模型分类
            typeTv.setText(tick.type);
            //起投金额
            amountTv.setText(StockFormatUtils.formatWholePart(tick.start_money) + StockFormatUtils.getUnitSuffix(tick.start_money) + "起");
            //累积收益率
            earn_rateTv.setText(StockFormatUtils.formatPercent(tick.earn_rate, true));
            earn_rateTv.setTextColor(TextHelper.getChangeColor(context, tick.earn_rate));
            //交易记录
            lately_trading_timeTv.setText(tick.lately_trading_time + "前有调仓 ");
            //近一月累积收益率
            earn_rate_30dayTv.setText(StockFormatUtils.formatPercent(tick.earn_rate_30day, true));
            //查看详情
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own row's tick, so a recycled view gets a fresh
                    // listener pointing at the current model.
                    PatternDetailActivity.start(context, tick.strategy_code, tick.strategy_name);
                }
            });

            //持有统计
            contentLayout.removeAllViews();//移除所有的子布局
            // Column width is two thirds of the screen minus twelve times the ranking layout's
            // left padding, split three ways. For example, width 1080 and padding 10 give (720 -
            // 120) / 3 = 200px per column.
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int width = display.getWidth(); //获取屏幕的宽度
            for (int i = 0; i < tick.statistics_hold.size(); i++) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.pattern_stable_table, null);
                TextView name = (TextView) itemView.findViewById(R.id.name_id);
                TextView ratio = (TextView) itemView.findViewById(R.id.ratio_id);
                TextView ranking = (TextView) itemView.findViewById(R.id.ranking_id);
                //宽度取屏幕宽度的2/3减去内边距，三列平分
                int padding = rankingLayout.getPaddingLeft();
                int widthPx = width * 2 / 3 - padding * 12;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPx / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The ratio column gets a fixed 30dp height; the name and ranking columns wrap
                // their content.
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(widthPx / 3, UiUtils.dpToPxWithContext(context, 30));
                //宽度
                name.setLayoutParams(params);
                ratio.setLayoutParams(params2);
                ranking.setLayoutParams(params);

                final StableDataTick.DepartureData data = tick.statistics_hold.get(i);
                // rank must contain a '/': '3/28' splits into '3' and '28', and highlightHtml then
                // receives '3' and '/28'. Without a '/', temp[1] does not exist.
                String[] temp = data.rank.split("/");
                //行业名称
                name.setText(data.name);
                //占比
                ratio.setText(StockFormatUtils.formatPercent(data.earn_rate, true));
                ratio.setTextColor(TextHelper.getChangeColor(context, data.earn_rate));
                //排名
                ranking.setText(UiUtils.fromHtml(StockFormatUtils.highlightHtml(temp[0], "/" + temp[1])));
                contentLayout.addView(itemView);
            }

            //折线图
            ChartDataBuilder helper = new ChartDataBuilder(context);

            // Index 0 is the a_300_earn_rate series and index 1 the earn_rate series, both read
            // from this row's chart array.
            List<g<b>> dataLines = new ArrayList<>(2);
            //沪深300收益率
            dataLines.add(helper.buildRevenueLine(chartData.get(position), "a_300_earn_rate"));
            //模型收益率
            dataLines.add(helper.buildIndexLine(chartData.get(position), "earn_rate"));

            float earnRateMaxValue = helper.maxValue(chartData.get(position), "earn_rate");//模型收益率最大值
            float _300earnRateMaxValue = helper.maxValue(chartData.get(position), "a_300_earn_rate");
            float earnRateMinValue = helper.minValue(chartData.get(position), "earn_rate");//模型收益率最小值
            float _300earnRateMinValue = helper.minValue(chartData.get(position), "a_300_earn_rate");
            chart.setNeedXCoordinateText(false);
            chart.setNeedYCoordinateText(false);
            chart.setTextColor(getResources().getColor(R.color.gray_99));
            chart.setTitles("模型收益", "沪深300收益");
            chart.setTextSize(9);
            // The y range runs from the smaller of the two minima to the larger of the two maxima,
            // so both lines fit. For example, maxima 0.12 and 0.08 with minima -0.05 and -0.02
            // give a range of -0.05 to 0.12.
            chart.setChartData(dataLines, Math.max(earnRateMaxValue, _300earnRateMaxValue), Math.min(earnRateMinValue, _300earnRateMinValue));

            //三个按钮的布局
            buttonLayout.removeAllViews();
            String cost = tick.tr_cost;//累积费用
            String market_value = tick.market_value;//持仓市值
            // Holds can_use plus market_value, each parsed with parseDoubleSafe and summed as a
            // double, then turned into a string: '5000' and '10000' give '15000.0'.
            String run_days = String.valueOf(NumberUtils.parseDoubleSafe(tick.can_use) + NumberUtils.parseDoubleSafe(tick.market_value));//总资金
            View btnView = LayoutInflater.from(context).inflate(R.layout.patern_three_button_item, null);

            TextView costTv = (TextView) btnView.findViewById(R.id.cost_id);
            TextView market_valueTv = (TextView) btnView.findViewById(R.id.market_value_id);
            TextView run_daysTv = (TextView) btnView.findViewById(R.id.run_days_id);

            // Each cell passes its own index, 1 to 3, to formatCapitalLabel along with its value.
            costTv.setText(StockFormatUtils.formatCapitalLabel(cost, 1));
            market_valueTv.setText(StockFormatUtils.formatCapitalLabel(market_value, 2));
            run_daysTv.setText(StockFormatUtils.formatCapitalLabel(run_days, 3));

            // The container was emptied above, so each bind leaves exactly one button view in it.
            buttonLayout.addView(btnView);

            return convertView;
        }
    }
}
