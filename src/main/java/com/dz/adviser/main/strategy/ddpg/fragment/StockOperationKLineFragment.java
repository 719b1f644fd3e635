/*
 * Shows one stock's operation record: name, code, hold status, total revenue and type-specific
 * figures, plus a daily K-line chart with MA labels. The 'type' argument picks the titles. Revenue
 * arrives through setRevenue, which binds at once when the view exists or is held until initData.
 * Binding builds a stock bean, wires a StockBigChartManager to a StockChartPresenter with this
 * fragment as host, and requests the K-line. The TradeListener callbacks switch the loading label
 * between loading and a clickable retry, and fill the MA5/MA10/MA20 labels.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.quatation.calc.ClientInfo;
import com.dz.adviser.main.quatation.calc.QuoteRequests;
import com.dz.adviser.main.quatation.market.adapter.MonthAxisFormatter;
import com.dz.adviser.main.quatation.market.chart.StockBigChartManager;
import com.dz.adviser.main.quatation.market.chart.StockChartPresenter;
import com.dz.adviser.main.quatation.market.custumview.chartview.views.SimpleQuotationChartView;
import com.dz.adviser.main.quatation.market.factory.ChartPeriod;
import com.dz.adviser.main.quatation.market.listener.TradeListener;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.main.strategy.ddpg.activity.StockOperationRecordActivity;
import com.dz.adviser.main.strategy.ddpg.vo.DzRecordRevenueVo;
import com.dz.adviser.main.strategy.ddpg.vo.DzRecordVo;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 股票操作记录(记录页)-KLine
 */
public class StockOperationKLineFragment extends BaseFragment implements TradeListener {

    //基本信息
    @BindView(R.id.stock_name_id)
    TextView mStockName;//1.名称
    @BindView(R.id.stock_code_id)
    TextView mStockCode;//2.代码
    @BindView(R.id.stock_status_id)
    TextView mStockStatus;//3.状态
    @BindView(R.id.time_id)
    TextView mEnterTime;//4.时间
    @BindView(R.id.enter_time_title_id)
    TextView mEnterTimeTitle;

    @BindView(R.id.enter_price_title_id)
    TextView mEnterPriceTitle;//5.隔股(底股)：最新市值  牛股：入场价
    @BindView(R.id.enter_price_id)
    TextView mEnterPrice;//6.隔股(底股)：最新市值  牛股：入场价格


    @BindView(R.id.current_price_title_id)
    TextView mCurrentPriceTitle;//7.隔股(底股)：运行天数  牛股：当前股价
    @BindView(R.id.current_price_id)
    TextView mCurrentPrice;//8.隔股(底股)：运行天数  牛股：当前价格


    @BindView(R.id.total_revenue_id)
    TextView mTotalRevenue;//9.总收益率

    //K线
    @BindView(R.id.stock_operation_chart_view_id)
    SimpleQuotationChartView mSqc = null;
    @BindView(R.id.stock_operation_chart_view_switcher_id)
    ViewSwitcher mSwitch = null;
    @BindView(R.id.stock_operation_chart_view_loading_id)
    TextView mLoading = null;
    @BindView(R.id.stock_detial_fund_chart_ma5)
    TextView mMA5;
    @BindView(R.id.stock_detial_fund_chart_ma10)
    TextView mMA10;
    @BindView(R.id.stock_detial_fund_chart_ma20)
    TextView mMA20;


    MonthAxisFormatter chartAdapter = null;
    private StockBigChartManager chartPresenter = null;
    /**
     * Set only in resolveActivity; 1 selects the niu titles and branch, and any other value
     * selects the ge ones.
     */
    private int operationType = 0;//0:格股,1:牛股
    /**
     * Holds a revenue passed in before the view existed; initData binds it.
     */
    private DzRecordRevenueVo pendingRevenue = null;
    /**
     * Handed to the chart in onResume2, so setRecordList must be called before then for records to
     * show.
     */
    private List<DzRecordVo> recordList;//操作记录


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_operation_kline;
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        // The type must be read before setTitles, which depends on it.
        resolveActivity();
        setTitles();

        mSwitch.setDisplayedChild(0);

        mSqc.setMainLatitudeNum(5);//主图k线纵坐标

        mSqc.setSubLatitudeNum(2);//副图纵坐标

        mSqc.setLongitudeNum(4);//横坐标

        mSqc.setGlobalChartType(ChartPeriod.K_DAY_SMALL);//日K线

        mSqc.setSubChartTypeMain("MA");

        mLoading.setText(getString(R.string.quotation_loading));
        mLoading.setClickable(false);
    }

    @Override
    protected void initData() {
        // 绑定已设置的收益数据
        if (pendingRevenue != null) {
            bindRevenue(pendingRevenue);
        }
    }

    private void bindRevenue(DzRecordRevenueVo revenue) {
        final int defaultColor = UiUtils.getColorRes(R.color.gray_33);

        mTotalRevenue.setText(StockFormatUtils.formatPercent(revenue.totalRevenueRate, true));
        mTotalRevenue.setTextColor(StockFormatUtils.getChangeColor(getActivity(), revenue.totalRevenueRate, defaultColor));

        mStockName.setText(valueOrDefault(revenue.stockName, "-"));
        mStockCode.setText(valueOrDefault(revenue.stockCode, "-"));
        mStockStatus.setText(StockFormatUtils.getHoldStatusText(NumberUtils.parseIntSafe(revenue.status)));

        //当前状态
        int recordState = NumberUtils.parseIntSafe(revenue.status);
        //1.获取数据生产bean
        StockBaseBean bean = buildStockBean(revenue);
        //2.获取图标数据源
        chartPresenter = new StockBigChartManager(getActivity(), bean);//获取数据源
        //3.获取均线适配器
        chartAdapter = new MonthAxisFormatter(bean.getStkType());//获取均线显示
        //4.配置图表(数据源、MA布局、K线图、上下文)
        StockChartPresenter.ChartConfig config = new StockChartPresenter.ChartConfig();
        config.source = chartPresenter;
        config.stock = bean;
        config.chartView = mSqc;
        config.host = this;
        com.dz.adviser.main.quatation.market.chart.StockChartPresenter stockChartPresenter = new com.dz.adviser.main.quatation.market.chart.StockChartPresenter(config);
        // setCallback comes before switchChart, so the presenter drawing into mSqc is in place
        // when loading starts.
        chartPresenter.setCallback(stockChartPresenter);
        //5.绘制图表(K线数据)
        chartPresenter.switchChart(3, fetchKLineData(bean.getMarketid(), bean.getStkCode()));

        // Type-specific cells are filled only when the fragment type and revenue.type agree, both
        // 1 or both 0; otherwise those cells keep their earlier text and the titles from
        // setTitles. In the ge branch, the time cell shows cost, the enter-price cell shows market
        // value and the current-price cell shows hold days. In each branch, a status other than 2
        // switches one title to its title4 variant.
        if (isNiuType() && revenue.type == 1) {//牛股
            //时间 入场时间
            mEnterTime.setText(valueOrDefault(revenue.enterTime, "-"));
            //入场价格
            mEnterPrice.setText(valueOrDefault(NumberUtils.formatStringDecimal(revenue.enterPrice, 2, true), "-"));
            //当前价格
            mCurrentPrice.setText(valueOrDefault(NumberUtils.formatStringDecimal(revenue.currentPrice, 2, true), "-"));
            //当前标题
            mCurrentPriceTitle.setText(recordState == 2 ? R.string.operation_record_niu_title3 : R.string.operation_record_niu_title4);
        } else if (!isNiuType() && revenue.type == 0) {//隔股(底股)
            //成本
            mEnterTime.setText(valueOrDefault(NumberUtils.formatStringDecimal(revenue.cost, 2, true), "-"));
            //运行天数
            mCurrentPrice.setText(valueOrDefault(revenue.holdDays, "-"));
            //最新市值
            mEnterPrice.setText(valueOrDefault(NumberUtils.formatStringDecimal(revenue.marketValue, 2, true), "-"));
            //市值标题
            mEnterPriceTitle.setText(recordState == 2 ? R.string.operation_record_ge_title2 : R.string.operation_record_ge_title4);
        }
    }
    //股票bean
    private StockBaseBean buildStockBean(DzRecordRevenueVo revenue) {
        // The market id is parsed from the same stockMarket string, and the asset id joins code
        // and market with a dot, e.g. '600000' and '1' give '600000.1'.
        StockBaseBean bean = new StockBaseBean();
        bean.setStkMarket(revenue.stockMarket);
        bean.setMarketid(NumberUtils.parseIntSafe(revenue.stockMarket));
        bean.setStkName(revenue.stockName);
        bean.setStkCode(revenue.stockCode);
        bean.setAssetId(revenue.stockCode + "." + revenue.stockMarket);
        return bean;
    }

    //获取类型
    private void resolveActivity() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so an absent type means the ge variant.
            operationType = bundle.getInt("type");
        }
    }

    //设置标题
    private void setTitles() {
        if (isNiuType()) {
            mEnterTimeTitle.setText(R.string.operation_record_niu_title1);
            mEnterPriceTitle.setText(R.string.operation_record_niu_title2);
            mCurrentPriceTitle.setText(R.string.operation_record_niu_title3);
        } else {
            mEnterTimeTitle.setText(R.string.operation_record_ge_title1);
            mEnterPriceTitle.setText(R.string.operation_record_ge_title2);
            mCurrentPriceTitle.setText(R.string.operation_record_ge_title3);
        }
    }

    //是否是牛股
    private boolean isNiuType() {
        return operationType == 1;
    }

    //K线图请求
    private JSONObject fetchKLineData(int market_id, String stockcode) {
        //根据code获取数据
        return QuoteRequests.indicatorKlineDefault(market_id, stockcode, 60, "VOL", 1, ClientInfo.current());
    }

    @Override
    public void onTradeEvent(int actionType, String actionText, Object actionTag) {
        // Callbacks may arrive after detach, when getString would fail.
        if (!isAdded()) {
            return;
        }
        // A load error turns the label into a retry button that reloads chart kind 3 with no
        // request object.
        mLoading.setText(getString(R.string.quotation_loaderror));
        mLoading.setClickable(true);
        mLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chartPresenter stays null until bindRevenue has run.
                if (chartPresenter != null) {
                    chartPresenter.switchChart(3, null);
                }
            }
        });

    }

    private String valueOrDefault(String source, String fallback) {
        return !TextUtils.isEmpty(source) ? source : fallback;
    }

    @Override
    public void onTradeEvents(int actionType, String actionText, Object... actionTags) {
        if (!isAdded()) {
            return;
        }
        // Restores the non-clickable loading state first set in initView.
        mLoading.setText(getString(R.string.quotation_loading));
        mLoading.setClickable(false);
    }

    @Override
    public void onDataReady(StockBigChartManager.HandicapInfo data) {
    }

    @Override
    public void onBoardLoaded(List<String> firstList, List<String> secondList, List<String> thirdList, List<String> fourthList, String firstText, String secondText) {

    }

    @Override
    public void onFirstUpdate(String... text) {
        // Needs at least three values: the first three fill MA5, MA10 and MA20, and every value is
        // logged.
        if (text == null || text.length < 3) {
            return;
        }
        mMA5.setText("MA5:" + text[0]);
        mMA10.setText("MA10:" + text[1]);
        mMA20.setText("MA20:" + text[2]);

        for (String arg : text) {
            Loggers.debugLogger.log("Operation", "arg=" + arg);
        }
    }

    @Override
    public void onSecondUpdate(String... text) {
    }

    @Override
    public void onThirdUpdate(String... text) {
    }

    public void setRevenue(DzRecordRevenueVo revenue) {
        // viewCreated comes from the base fragment. Before creation the revenue is only stored,
        // and only the latest one survives.
        if (viewCreated) {
            bindRevenue(revenue);
        } else {
            pendingRevenue = revenue;
        }
    }

    //操作记录
    public void setRecordList(List<DzRecordVo> list) {
        this.recordList = list;
    }

    @Override
    public void onResume2() {
        // The cast needs the host to be StockOperationRecordActivity; the scroll is posted to the
        // UI thread after the chart receives the record list.
        mSqc.setRecordList(recordList);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((StockOperationRecordActivity) getActivity()).scrollToTop();
            }
        });
    }

    @Override
    public void onPause2() {
        // Leaving the page always shows child 1 of the switcher, which initView had set to child
        // 0.
        if (mSwitch.getDisplayedChild() != 1) {
            mSwitch.setDisplayedChild(1);
        }
    }

}
