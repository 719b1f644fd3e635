/*
 * Shows one stock's compact chart with period tabs (intraday, day, week and month K-lines, plus
 * five minute periods), a cycling sub-chart indicator, an adjustment-type choice and a five-level
 * quote and tick panel. Nearly every user action ends in loadPeriod: tab clicks, the minute popup,
 * the adjust popup, refresh, retry and becoming visible again. loadPeriod resets the views, asks
 * StockBigChartManager to switch chart (with a request built from stockBean, subChartName, perType
 * and requestKey) and records periodIndex. initData joins the loader, a StockChartPresenter and
 * chartView, and it reads views found in initView, so initView has to run first. Push callbacks
 * and the SyncReceiver broadcasts share isMarketClosed and periodIndex to decide whether ticks,
 * quotes and intraday pushes are applied.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.common.network.wspush.entity.DzPushItemBranch;
import com.dz.adviser.common.network.wspush.entity.DzPushItemVo;
import com.dz.adviser.common.network.wspush.listener.PushListener;
import com.dz.adviser.main.quatation.calc.AdjustTypes;
import com.dz.adviser.main.quatation.calc.ClientInfo;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.calc.QuoteRequests;
import com.dz.adviser.main.quatation.market.activity.StockBigChartActivity;
import com.dz.adviser.main.quatation.market.chart.StockBigChartManager;
import com.dz.adviser.main.quatation.market.chart.StockChartPresenter;
import com.dz.adviser.main.quatation.market.chart.TimeSharingPushHandler;
import com.dz.adviser.main.quatation.market.config.QuotationUtils;
import com.dz.adviser.main.quatation.market.custumview.AdjustTypePopup;
import com.dz.adviser.main.quatation.market.custumview.ButtonGroupManager;
import com.dz.adviser.main.quatation.market.custumview.MinutePeriodPopup;
import com.dz.adviser.main.quatation.market.custumview.chartview.views.SimpleQuotationChartView;
import com.dz.adviser.main.quatation.market.custumview.IndexOptionPanel.IndexSelectListener;
import com.dz.adviser.main.quatation.market.custumview.SelectListener;
import com.dz.adviser.main.quatation.market.factory.ChartPeriod;
import com.dz.adviser.main.quatation.market.factory.IndicatorType;
import com.dz.adviser.main.quatation.market.listener.HandicapListener;
import com.dz.adviser.main.quatation.market.listener.RefreshListener;
import com.dz.adviser.main.quatation.market.listener.TradeListener;
import com.dz.adviser.main.quatation.market.vo.BaseHandicapBean;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.CustomBgTextView;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaseStockChartModuleFragment extends BaseFragment implements PushListener,
        HandicapListener, RefreshListener, TradeListener,
        PagerFragments.HandicapCallback {
    /**
     * Filled from the fragment arguments in initData and null before that; the request builders in
     * loadPeriod dereference it.
     */
    private StockBaseBean stockBean = null;// 股票基本信息
    // 主图切换
    private ButtonGroupManager chartTypeSwitcher;
    // 副图指标
    private static final String[] INDICATOR_NAMES = {"VOL", "MACD", "KDJ", "RSI", "三线出击"};
    // 业务数据
    private StockBigChartManager stockDataLoader = null;
    // request key
    private String requestKey;
    /**
     * Found in initView and handed to the presenter config in initData, so initView must have run
     * before initData.
     */
    private SimpleQuotationChartView chartView = null;
    private FiveDataTickPanel tradePanel;
    private ViewGroup fiveDataLayout = null;
    private View fiveDataDrawer = null;
    private ImageView fiveDataIcon = null;
    private ViewSwitcher chartSwitcher = null;
    /**
     * Built in initData around the loader; it is fed branch pushes only while the intraday period
     * (periodIndex 0) is shown.
     */
    private TimeSharingPushHandler trendPushHelper;
    private LinearLayout maLayout = null;
    private TextView indexTitleView = null;
    private TextView loadingView = null;
    /**
     * Stays false until the first markVisible, so that first call does not reload what initData
     * already loaded.
     */
    private boolean hasResumed = false;
    /**
     * True when QuotationUtils.isFundType accepts the stock type; it decides whether the
     * five-level panel opens with the intraday chart and whether its drawer handle stays visible.
     */
    private boolean isIndexStock = false;
    /**
     * Set when a period starts loading and cleared by onTradeEvent or onTradeEvents; onPause2
     * leaves the chart child alone while it is true.
     */
    private boolean isChartLoading = false;
    /**
     * Set by the clear and in-call-auction broadcasts and cleared by the others; while true, tick
     * and branch pushes are dropped and the quote board is shown empty.
     */
    private boolean isMarketClosed = false;    //是否可以接收分笔数据

    // 今日五档最新收盘价
    private String lastClose = "0";
    /**
     * Turned red when a minute period is picked; resetMinuteColor turns it gray again when one of
     * the four tab periods loads.
     */
    private TextView minutesTextView;       //分时周期的
    /**
     * Text of the last picked tab or minute entry, passed to the minute popup; falls back to the
     * trend label if the clicked tab's text can't be read.
     */
    private String selectedLabel = UiUtils.getString(R.string.hq_trend);
    /**
     * Main indicator label pushed to chartView in onResume2; the index selector sets it to one of
     * two labels.
     */
    private String mainChartType = "短线操盘";
    // 副图默认三线出击
    private String subChartName = INDICATOR_NAMES[INDICATOR_NAMES.length - 1];

    /**
     * Stays -1 until the first load. 0 is intraday, 1 to 3 are day, week and month, and 4 to 8 are
     * minute entries 0 to 4, so minute entry 2 gives 6. It is passed to the big-chart screen and
     * decoded by resolvePeriodIndex.
     */
    private int periodIndex = -1;
    /**
     * A counter that only grows; taken modulo the five indicator names it picks the sub chart. It
     * starts at 4, which is "三线出击", and one tap gives 5 % 5 = 0, which is "VOL".
     */
    private int subChartIndex = INDICATOR_NAMES.length - 1;
    /**
     * Hidden for intraday and shown for every other period; its text is set from the adjust
     * popup's choice.
     */
    private TextView adjustTextView;
    // 前复权
    private int perType = 1;
    /**
     * Registered with the activity in initView and unregistered in onDestroy.
     */
    private SyncReceiver syncReceiver;

    /**
     * 布局资源
     */
    @Override
    protected int getLayoutId() {
        // Supplies the layout whose ids initView looks up.
        return R.layout.stock_detial_fund_chart_module_fragment;
    }

    /**
     * 显示周期
     */
    private void showChartPeriod(ChartPeriod chartPeriod) {
        // Shared view reset for all K-line and minute periods: it shows chart child 0, collapses
        // the five-level panel and its handle (isInit false), shows the MA row and the adjust
        // selector, and switches the chart from option view to info text.
        isChartLoading = true;
        chartSwitcher.setDisplayedChild(0);
        setFiveDataVisible(false, false);
        maLayout.setVisibility(View.VISIBLE);
        adjustTextView.setVisibility(View.VISIBLE);
        chartView.setGlobalChartType(chartPeriod);
        chartView.showInfoText();
        chartView.dismissOptionView();
    }

    /**
     * 设置五档级
     */
    private void setFiveDataVisible(boolean isShow, boolean isInit) {
        // Opening also builds the tick panel's views. When closing, isInit true keeps the drawer
        // handle only for index stocks so the user can reopen the panel; any other combination
        // hides the handle too.
        if (isShow) {
            fiveDataLayout.setVisibility(View.VISIBLE);
            fiveDataDrawer.setVisibility(View.VISIBLE);
            fiveDataIcon.setImageResource(R.mipmap.icon_drawer_close);
            tradePanel.createView();
        } else {
            // 非大盘则隐藏
            if (!isIndexStock || !isInit) {
                fiveDataDrawer.setVisibility(View.GONE);
            }
            fiveDataLayout.setVisibility(View.GONE);
            fiveDataIcon.setImageResource(R.mipmap.icon_drawer_open);
        }
    }

    /**
     * 加载周期的图形
     */
    private void loadPeriod(int chartLayoutId) {
        // Keys are either the four tab button ids or the minute entries 0 to 4 (from the minute
        // popup's item ids or from resolvePeriodIndex). Android resource ids are large positive
        // values, so the two kinds don't collide, and a key that matches no case (such as -1) only
        // resets the loading text. The loading view is made unclickable so a stale retry handler
        // from onTradeEvent can't fire during the load.
        loadingView.setText(getString(R.string.quotation_loading));
        loadingView.setClickable(false);
        switch (chartLayoutId) {
            case R.id.stock_detial_fund_chart_one_day://周期分时图
                isChartLoading = true;
                chartSwitcher.setDisplayedChild(0);
                resetMinuteColor();
                maLayout.setVisibility(View.VISIBLE);
                // 分时图隐藏前复权
                adjustTextView.setVisibility(View.INVISIBLE);
                // Intraday is requested without a JSON body, unlike the K-line and minute periods,
                // which build one.
                stockDataLoader.switchChart(1, null);
                // Index stocks show the five-level panel alongside intraday; other stocks keep it
                // hidden.
                if (isIndexStock) {
                    setFiveDataVisible(true, true);
                } else {
                    setFiveDataVisible(false, false);
                }
                chartView.setGlobalChartType(ChartPeriod.ONE_DAY);
                chartView.hideInfoText();
                chartView.showOptionView();
                // periodIndex 0 turns on intraday push handling in onBranchPush and the receiver,
                // and turns off sub-chart cycling.
                periodIndex = 0;
                break;
            case R.id.stock_detial_fund_chart_day_k://周期日K图
                resetMinuteColor();
                showChartPeriod(ChartPeriod.K_DAY_SMALL);
                // Each K-line period uses its own QuoteRequests builder with the same arguments
                // (market, code, period, sub-chart name, adjust type and request key), so a new
                // sub chart or adjust type takes effect on the next load.
                JSONObject param = QuoteRequests.indicatorKlineDefault(stockBean.getMarketid(),
                        stockBean.getStkCode(), ChartPeriod.K_DAY_SMALL.getPeriod(), subChartName,
                        perType, requestKey);
                stockDataLoader.switchChart(3, param);
                periodIndex = 1;
                break;
            case R.id.stock_detial_fund_chart_week_k://周期周K图
                resetMinuteColor();
                showChartPeriod(ChartPeriod.K_WEEK_SMALL);
                param = QuoteRequests.indicatorKlineAlt(
                        stockBean.getMarketid(),
                        stockBean.getStkCode(), ChartPeriod.K_WEEK_SMALL.getPeriod(),
                        subChartName,
                        perType, requestKey);
                stockDataLoader.switchChart(4, param);
                periodIndex = 2;
                break;
            case R.id.stock_detial_fund_chart_month_k://周期月K图
                resetMinuteColor();
                showChartPeriod(ChartPeriod.K_MONTH_SMALL);
                param = QuoteRequests.indicatorKlineThird(stockBean.getMarketid(),
                        stockBean.getStkCode(), ChartPeriod.K_MONTH_SMALL.getPeriod(), subChartName,
                        perType, requestKey);
                stockDataLoader.switchChart(5, param);
                periodIndex = 3;
                break;
            // Minute entries: each passes its own AdjustTypes minute constant and switchChart
            // code. selectIndex(-1) unchecks every tab so getCheckedId returns -1 and
            // resolvePeriodIndex falls back to periodIndex; for example, entry 2 stores 6, and a
            // later refresh maps 6 back to 2.
            case 0:
                showChartPeriod(ChartPeriod.K_MINUTES_SMALL);
                param = buildMinuteRequest(AdjustTypes.MINUTE_1);
                stockDataLoader.switchChart(17, param);
                periodIndex = 4;
                chartTypeSwitcher.selectIndex(-1);
                break;
            case 1:
                showChartPeriod(ChartPeriod.K_MINUTES_SMALL);
                param = buildMinuteRequest(AdjustTypes.MINUTE_5);
                stockDataLoader.switchChart(18, param);
                periodIndex = 5;
                chartTypeSwitcher.selectIndex(-1);
                break;
            case 2:
                showChartPeriod(ChartPeriod.K_MINUTES_SMALL);
                param = buildMinuteRequest(AdjustTypes.MINUTE_60);
                stockDataLoader.switchChart(19, param);
                periodIndex = 6;
                chartTypeSwitcher.selectIndex(-1);
                break;
            case 3:
                showChartPeriod(ChartPeriod.K_MINUTES_SMALL);
                param = buildMinuteRequest(AdjustTypes.MINUTE_120);
                stockDataLoader.switchChart(20, param);
                periodIndex = 7;
                chartTypeSwitcher.selectIndex(-1);
                break;
            case 4:
                showChartPeriod(ChartPeriod.K_MINUTES_SMALL);
                param = buildMinuteRequest(AdjustTypes.MINUTE_15);
                stockDataLoader.switchChart(21, param);
                periodIndex = 8;
                chartTypeSwitcher.selectIndex(-1);
                break;
        }
    }

    /**
     * Minute periods all use the K_MINUTES_SMALL period and tell the length apart by adjustType,
     * while sharing subChartName, perType and requestKey with the K-line requests.
     */
    private JSONObject buildMinuteRequest(int adjustType) {
        return QuoteRequests.indicatorKline(stockBean.getMarketid(),
                stockBean.getStkCode(), ChartPeriod.K_MINUTES_SMALL.getPeriod(), subChartName,
                perType, adjustType, requestKey);
    }

    @Override
    protected void initView(View mView) {
        chartView = (SimpleQuotationChartView) mView.findViewById(R.id.stock_detial_fund_charview);
        RadioButton st = (RadioButton) mView.findViewById(R.id.stock_detial_fund_chart_one_day);
        RadioButton day = (RadioButton) mView.findViewById(R.id.stock_detial_fund_chart_day_k);
        RadioButton week = (RadioButton) mView.findViewById(R.id.stock_detial_fund_chart_week_k);
        RadioButton month = (RadioButton) mView.findViewById(R.id.stock_detial_fund_chart_month_k);
        chartSwitcher = (ViewSwitcher) mView
                .findViewById(R.id.stock_detial_fund_chartview_switcher);
        CustomBgTextView desazyground = (CustomBgTextView) mView
                .findViewById(R.id.stock_detial_fund_chart_one_day_mark);
        CustomBgTextView dayzy = (CustomBgTextView) mView
                .findViewById(R.id.stock_detial_fund_chart_day_k_mark);
        CustomBgTextView weekzy = (CustomBgTextView) mView
                .findViewById(R.id.stock_detial_fund_chart_week_k_mark);
        CustomBgTextView monthzy = (CustomBgTextView) mView
                .findViewById(R.id.stock_detial_fund_chart_month_k_mark);

        // Tabs are added in the order intraday, day, week, month, which is why reloadPeriod's
        // selectIndex(0) picks intraday.
        chartTypeSwitcher = new ButtonGroupManager();
        chartTypeSwitcher.addTab(st, desazyground);
        chartTypeSwitcher.addTab(day, dayzy);
        chartTypeSwitcher.addTab(week, weekzy);
        chartTypeSwitcher.addTab(month, monthzy);
        chartTypeSwitcher.setOnTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the trend label if the clicked view is not a RadioButton or its
                // text can't be read.
                try {
                    selectedLabel = ((RadioButton) v).getText().toString();
                } catch (Exception e) {
                    selectedLabel = UiUtils.getString(R.string.hq_trend);
                }
                loadPeriod(v.getId());
            }
        });

        final View minutesLayout = mView.findViewById(R.id.minutes_layout_id);
        final TextView minutesText = (TextView) mView.findViewById(R.id.minutes_id);
        minutesTextView = minutesText;
        // The arrow flips to the shrink icon when the popup opens and back to the expansion icon
        // on dismiss; an empty selection is ignored and loads nothing.
        minutesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MinutePeriodPopup popup = new MinutePeriodPopup(getActivity());
                popup.showMinutes(minutesLayout, selectedLabel, new SelectListener() {
                    @Override
                    public void onDismiss() {
                        minutesText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.mipmap.icon_expansion_triangle, 0);
                    }

                    @Override
                    public void onItemSelected(View v, String e) {
                        if (!TextUtils.isEmpty(e)) {
                            selectedLabel = e;
                            // Marks a minute period as active; the minute cases in loadPeriod
                            // don't call resetMinuteColor, so the color stays until a tab period
                            // loads.
                            minutesTextView.setTextColor(getColor(R.color.theme_red));
                            loadPeriod(v.getId());
                        }
                    }
                });
                minutesText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.mipmap.icon_shrink_triangle, 0);
            }
        });

        fiveDataLayout = (ViewGroup) mView
                .findViewById(R.id.stock_detial_fund_chartview_fivedata_layout);
        fiveDataIcon = (ImageView) mView.findViewById(R.id.stock_detail_five_data_icon_drawer_id);
        fiveDataDrawer = mView.findViewById(R.id.stock_detail_five_data_drawer_id);
        fiveDataDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the panel's current visibility; isInit true keeps the handle
                // visible for index stocks after collapsing.
                int visibility = fiveDataLayout.getVisibility();
                // 切换挂载状态
                setFiveDataVisible(visibility != View.VISIBLE, true);
            }
        });

        maLayout = (LinearLayout) mView.findViewById(R.id.stock_detial_fund_chart_malayout);
        indexTitleView = (TextView) mView.findViewById(R.id.stock_detial_index_title_id);
        // 前复权
        adjustTextView = (TextView) mView.findViewById(R.id.stock_detail_weight_id);
        adjustTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdjustTypePopup popup = new AdjustTypePopup(getActivity());
                // The popup is always given "前复权" as its current label, whatever perType holds.
                popup.showAdjustTypes(adjustTextView, "前复权", new SelectListener() {
                    @Override
                    public void onDismiss() {
                        adjustTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.mipmap.icon_angle_down, 0);
                    }

                    @Override
                    public void onItemSelected(View v, String e) {
                        adjustTextView.setText(e);
                        // perType is updated before the reload so the rebuilt request carries the
                        // new adjust type; the reload goes through resolvePeriodIndex so it stays
                        // on the current tab or minute period.
                        perType = AdjustTypes.fromLabel(e);
                        loadPeriod(resolvePeriodIndex());
                    }
                });
                adjustTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.mipmap.icon_angle_up, 0);
            }
        });

        loadingView = (TextView) mView.findViewById(R.id.stock_detial_fund_chartview_loading);

        // Five main and three sub grid lines; the initial sub-chart type matches the default
        // subChartName.
        chartView.setMainLatitudeNum(5);
        chartView.setSubLatitudeNum(3);
        chartView.setSubChartType(IndicatorType.THREEFRONTSSHOT_SMALL);

        chartView.setMainViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the big chart on the current periodIndex and the current market-closed
                // state.
                StockBigChartActivity.start(getActivity(), stockBean, periodIndex, isMarketClosed);

            }
        });
        chartView.setSubViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycling is disabled on intraday; otherwise each tap moves to the next of the
                // five names and wraps, for example index 9 gives 9 % 5 = 4.
                if (periodIndex != 0) {
                    subChartIndex++;
                    int index = subChartIndex % INDICATOR_NAMES.length;
                    subChartName = INDICATOR_NAMES[index];
                    applySubChartType();
                }

            }
        });
        // Used in every request; onFinanceLoaded later overwrites it with the stock code.
        requestKey = ClientInfo.getRequestKey();

        // 注册广播接收
        syncReceiver = new SyncReceiver();
        // The receiver's handled actions come from the receiver itself, so the registered filter
        // matches its callbacks.
        AppUtil.registerReceiver(getActivity(), syncReceiver, syncReceiver.getHandledActions());
    }

    @Override
    public void initData() {
        // 个股缓存
        this.stockBean = (StockBaseBean) getArguments().getSerializable("stockbasebean");
        // 启动data
        stockDataLoader = new StockBigChartManager(
                getActivity(), stockBean);

        // The presenter gets this fragment as host, the chart view, the stock and the loader as
        // source. Setting it as the loader's callback sends loaded data from the loader through
        // the presenter into chartView and this fragment's callbacks.
        StockChartPresenter.ChartConfig config = new StockChartPresenter.ChartConfig();
        // 使用本类为view
        config.host = this;
        config.chartView = chartView;
        config.stock = stockBean;
        config.source = stockDataLoader;

        StockChartPresenter dataPresenter = new StockChartPresenter(config);
        stockDataLoader.setCallback(dataPresenter);
        trendPushHelper = new TimeSharingPushHandler(getActivity(), stockDataLoader);
        // 副图指标
        int index = this.subChartIndex % INDICATOR_NAMES.length;
        // Recomputes the name from subChartIndex; with the initial 4 this is "三线出击".
        this.subChartName = INDICATOR_NAMES[index];
        chartView.setShortLineOptViewChecked(true);
        chartView.setIMainSkillView(this);
        chartView.setOnItemCheckListener(new IndexSelectListener() {
            @Override
            public void onIndexSelected(int selectedIndex) {
                // Options 0 and 1 set the main type, reset the sub chart to index 4 ("三线出击"), push
                // the main type and reapply the sub chart. Options 2 and 3 open a configured web
                // page for logged-in users and the login screen for everyone else.
                switch (selectedIndex) {
                    case 0:
                        mainChartType = "短线操盘";
                        subChartName = INDICATOR_NAMES[INDICATOR_NAMES.length - 1];
                        subChartIndex = INDICATOR_NAMES.length - 1;
                        onResume2();
                        applySubChartType();
                        break;
                    case 1:
                        mainChartType = "中线操盘";
                        subChartName = INDICATOR_NAMES[INDICATOR_NAMES.length - 1];
                        subChartIndex = INDICATOR_NAMES.length - 1;
                        onResume2();
                        applySubChartType();
                        break;
                    case 2:
                        if (AppUtil.isLoggedIn()) {
                            String url = DZApplication.getApplication().getUrlDataConfig().getLIKE_K_LINE();
                            CommonWebViewActivity.start(getActivity(), url, getActivity().getString(R.string.like_kline));
                        } else {
                            AppUtil.openLogin(getActivity());
                        }
                        break;
                    case 3:
                        if (AppUtil.isLoggedIn()) {
                            String urlDistribution = DZApplication.getApplication().getUrlDataConfig().getCHIP_SPREAD();
                            CommonWebViewActivity.start(getActivity(), urlDistribution, getActivity().getString(R.string.distribution));
                        } else {
                            AppUtil.openLogin(getActivity());
                        }
                        break;
                }

            }
        });
        // The passed close price is the panel's base price until onHandicapChanged supplies a
        // newer one.
        double lastClosePrice = getArguments().getDouble("lastClose");
        tradePanel = new FiveDataTickPanel(getActivity(), fiveDataLayout, stockBean);
        tradePanel.setBasePrice(lastClosePrice);
        // isIndexStock must be set before setFiveDataVisible and reloadPeriod, which both read it;
        // resetting hasResumed keeps the first markVisible from loading a second time.
        isIndexStock = QuotationUtils.isFundType(stockBean.getStkType());
        hasResumed = false;
        setFiveDataVisible(isIndexStock, true);
        reloadPeriod();
    }

    /**
     * 应用副图
     */
    private void applySubChartType() {
        // Shows the loader, sets the indicator type on the chart and asks the loader to switch
        // with a code per indicator and no request body; a name that matches no case leaves the
        // chart type unchanged.
        chartView.showLoading();
        switch (subChartName) {
            case "VOL":
                chartView.setSubChartType(IndicatorType.VOL_SMALL);
                stockDataLoader.switchChart(9, null);
                break;
            case "MACD":
                chartView.setSubChartType(IndicatorType.MACD_SMALL);
                stockDataLoader.switchChart(10, null);
                break;
            case "KDJ":
                chartView.setSubChartType(IndicatorType.KDJ_SMALL);
                stockDataLoader.switchChart(8, null);
                break;
            case "RSI":
                chartView.setSubChartType(IndicatorType.RSI_SMALL);
                stockDataLoader.switchChart(11, null);
                break;
            case "庄家潜伏":
                chartView.setSubChartType(IndicatorType.BANKERLURK_SMALL);
                stockDataLoader.switchChart(16, null);
                break;
            case "三线出击":
                chartView.setSubChartType(IndicatorType.THREEFRONTSSHOT_SMALL);
                stockDataLoader.switchChart(15, null);
                break;
        }
    }

    /**
     * 重新加载
     */
    private void reloadPeriod() {
        // Checks the intraday tab first so getCheckedId returns its id, then loads it.
        chartTypeSwitcher.selectIndex(0);
        loadPeriod(chartTypeSwitcher.getCheckedId());
    }

    /**
     * 解决周期
     */
    private int resolvePeriodIndex() {
        // Returns the checked tab's id; when no tab is checked because a minute period is active,
        // it maps periodIndex 4 to 8 back to entries 0 to 4 (periodIndex 8 gives 4, the 15-minute
        // entry). Any other periodIndex leaves -1, which loadPeriod ignores.
        int selectedId = chartTypeSwitcher.getCheckedId();
        if (selectedId == -1) {
            switch (periodIndex) {
                case 4:
                    selectedId = 0;
                    break;
                case 5:
                    selectedId = 1;
                    break;
                case 6:
                    selectedId = 2;
                    break;
                case 7:
                    selectedId = 3;
                    break;
                case 8:
                    selectedId = 4;
                    break;
            }
        }
        return selectedId;
    }

    @Override
    public void onHandicapChanged(BaseHandicapBean data, int pos, int headerHeight) {
        // The handicap close price becomes the panel's base price before the data is forwarded to
        // onHandicapLoaded, which does nothing here.
        double lastClosePrice = NumberUtils.parseDoubleSafe(data.getClosePrice());
        tradePanel.setBasePrice(lastClosePrice);
        onHandicapLoaded(data, pos, false);
    }


    @Override
    public void onHandicapLoaded(BaseHandicapBean data, int docItemSize, boolean isWithUpDown) {
    }

    @Override
    public void onHandicapRefreshed(BaseHandicapBean data, int docItemSize, int headerHeight) {
    }

    @Override
    public void onBoardLoaded(List<String> sellPrice, List<String> sellVolume,
                              List<String> buyPrice, List<String> buyVolume, String lastClose,
                              String todayOpen) {
        // isAdded guards against touching views after detach; when the market is flagged closed,
        // the board is blanked instead of filled.
        if (isAdded()) {
            if (isMarketClosed) {
                tradePanel.showEmptyQuotes();
            } else {
                tradePanel.setQuoteLists(sellPrice, sellVolume, buyPrice, buyVolume);
                tradePanel.bindQuotes(sellPrice, sellVolume, buyPrice, buyVolume, lastClose,
                        todayOpen);
            }
        }
    }

    @Override
    public void onQuotePush(List<DzPushItemVo> list, int pushType) {
        // Rewrites each push time in place before the panel sees it. The timezone value for the
        // market is multiplied by one hour in milliseconds, so a value of 8 gives an offset of 8 ×
        // 3,600,000 = 28,800,000 ms, applied while parsing.
        if (!isMarketClosed) {
            for (DzPushItemVo pushItemVo : list) {
                // 字符串转时间戳
                long hourMillis = 60 * 60 * 1000;
                long tzMillis = MarketUtils.getTimezone(getActivity(), pushItemVo.market);
                long offset = tzMillis * hourMillis;
                String bakTime = pushItemVo.time;
                long millis = DateUtil.parseToMillisWithOffset(bakTime, offset);
                String finalStr = DateUtil.formatFullDateTime(millis);
                pushItemVo.time = finalStr;
            }
            tradePanel.onNewTicks(list);
        }
    }

    @Override
    public void onBranchPush(List<DzPushItemBranch> list, int pushType) {
        if (!isMarketClosed) {
            // Each item first updates the five-level quotes using lastClose from the most recent
            // onFinanceLoaded. The two try blocks keep a failed quote update from skipping the
            // intraday update or the remaining items.
            for (DzPushItemBranch item : list) {
                try {
                    // 更新5档
                    tradePanel.onPushBranch(item, lastClose);
                } catch (Exception e) {
                    Loggers.logger.error("个股详情", "更新5档失败。", e);
                }
                try {
                    if (periodIndex == 0) {
                        // 更新分时走势
                        trendPushHelper.handlePush(item);
                    }
                } catch (Exception e) {
                    Loggers.logger.error("个股详情", "推送分时失败", e);
                }
            }
        }
    }

    @Override
    public void onError(int action, String request) {
    }

    @Override
    public void onFinanceLoaded(JSONObject data, int marketId, String stockCode) {
        Loggers.logger.debug("test", "图表更新5档数据》》" + data);
        // Builds five buy and five sell levels from the keys buyprice0 to buyprice4, buyvol0 to
        // buyvol4, sellprice0 to sellprice4 and sellvol0 to sellvol4, with "0" for any missing
        // key. A null payload changes nothing, not even requestKey or lastClose.
        if (data != null) {
            // From here on the request key used by loadPeriod is the stock code passed in.
            this.requestKey = stockCode;
            this.lastClose = "0";
            List<String> sellprices = new ArrayList<String>();
            List<String> sellvols = new ArrayList<String>();
            List<String> buyprices = new ArrayList<String>();
            List<String> buyvols = new ArrayList<String>();

            String b1 = data.optString("buyprice0", "0");
            String b2 = data.optString("buyprice1", "0");
            String b3 = data.optString("buyprice2", "0");
            String b4 = data.optString("buyprice3", "0");
            String b5 = data.optString("buyprice4", "0");
            String bv1 = data.optString("buyvol0", "0");
            String bv2 = data.optString("buyvol1", "0");
            String bv3 = data.optString("buyvol2", "0");
            String bv4 = data.optString("buyvol3", "0");
            String bv5 = data.optString("buyvol4", "0");

            buyprices.add(b1);
            buyprices.add(b2);
            buyprices.add(b3);
            buyprices.add(b4);
            buyprices.add(b5);
            buyvols.add(bv1);
            buyvols.add(bv2);
            buyvols.add(bv3);
            buyvols.add(bv4);
            buyvols.add(bv5);

            String sb1 = data.optString("sellprice0", "0");
            String sb2 = data.optString("sellprice1", "0");
            String sb3 = data.optString("sellprice2", "0");
            String sb4 = data.optString("sellprice3", "0");
            String sb5 = data.optString("sellprice4", "0");
            String sbv1 = data.optString("sellvol0", "0");
            String sbv2 = data.optString("sellvol1", "0");
            String sbv3 = data.optString("sellvol2", "0");
            String sbv4 = data.optString("sellvol3", "0");
            String sbv5 = data.optString("sellvol4", "0");
            sellprices.add(sb1);
            sellprices.add(sb2);
            sellprices.add(sb3);
            sellprices.add(sb4);
            sellprices.add(sb5);
            sellvols.add(sbv1);
            sellvols.add(sbv2);
            sellvols.add(sbv3);
            sellvols.add(sbv4);
            sellvols.add(sbv5);
            this.lastClose = data.optString("lastclose", "0");

            // The sell lists go first, as onBoardLoaded expects; today's open is not in this
            // payload, so "0" is passed.
            onBoardLoaded(sellprices, sellvols, buyprices, buyvols, lastClose, "0");
        }
    }

    @Override
    public void onTradeEvent(int action, String key, Object value) {
        // Handled as a load failure: it ends the loading state and turns the loading view into a
        // retry button that reloads the current period.
        isChartLoading = false;
        if (isAdded()) {
            loadingView.setText(getString(R.string.quotation_loaderror));
            loadingView.setClickable(true);
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPeriod(resolvePeriodIndex());
                }
            });
        }
    }

    @Override
    public void onDataReady(StockBigChartManager.HandicapInfo handicapInfo) {
    }

    @Override
    public void onTradeEvents(int action, String key, Object... value) {
        // Ends the loading state and restores the plain, unclickable loading text.
        isChartLoading = false;
        if (isAdded()) {
            loadingView.setText(getString(R.string.quotation_loading));
            loadingView.setClickable(false);
        }
    }

    @Override
    public void onRefresh() {
        // Reloads whichever tab or minute period is current.
        loadPeriod(resolvePeriodIndex());
    }

    @Override
    public void onResume2() {
        // Sends the chosen main type to the chart; the index selector calls this before reapplying
        // the sub chart.
        chartView.setSubChartTypeMain(mainChartType);
    }

    @Override
    public void onFirstUpdate(String... str) {
        // Needs at least four values, and writes the MA text only when the main type is exactly
        // "MA".
        if (str != null && str.length >= 4) {
            // 均线则现实指标
            if (mainChartType.equals("MA")) {
                this.indexTitleView.setText(QuotationUtils
                        .buildMaText(str[0], str[1], str[2], str[3]));
            }
        }
    }

    @Override
    public void onSecondUpdate(String... str) {
        // Any callback with four or more values clears the title.
        if (str != null && str.length >= 4) {
            this.indexTitleView.setText("");
        }
    }

    @Override
    public void onThirdUpdate(String... str) {
        // Needs five values, which fill the price title.
        if (str != null && str.length >= 5) {
            this.indexTitleView.setText(QuotationUtils.buildPriceText(str[0], str[1], str[2],
                    str[3], str[4]));
        }
    }

    @Override
    public void markInvisible() {
        // The loader is null until initData has run, so this checks for it before pausing updates.
        if (stockDataLoader != null) {
            stockDataLoader.onViewHide();
        }
    }

    @Override
    public void markVisible() {
        // The first call only resumes the loader and records it; each later call also reloads the
        // current period so the data is fresh after being hidden.
        if (stockDataLoader != null) {
            stockDataLoader.onViewShow();
            if (hasResumed) {
                loadPeriod(resolvePeriodIndex());
            }
            hasResumed = true;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in initView and releases the shared
        // MarketSyncManager instance.
        super.onDestroy();
        AppUtil.unregisterReceiver(getActivity(), syncReceiver);
        MarketSyncManager.getInstance().release();
        Loggers.logger.debug("test", "onDestroy() SyncTrendTimer release.");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause2() {
        // Switches to the second chart child unless a load is still running; showChartPeriod and
        // the intraday case in loadPeriod switch back to child 0.
        if (chartSwitcher.getDisplayedChild() != 1 && !isChartLoading) {
            chartSwitcher.setDisplayedChild(1);
        }
    }

    @Override
    public void onRawData(JSONObject data) {
    }

    /**
     * 重置分时
     */
    private void resetMinuteColor() {
        // Restores the minute label's neutral color when a tab period takes over from a minute
        // period.
        minutesTextView.setTextColor(getColor(R.color.gray_33));
    }

    /**
     * Reacts to market-session broadcasts: the clear and in-call-auction actions mark the market
     * closed, and the between-auction, trend-sync and other actions mark it open again.
     */
    private class SyncReceiver extends ClearDataBroadcastReceiver {
        String simpleName = BaseStockChartModuleFragment.class.getSimpleName();

        @Override
        public void onClearAction(Context context, Intent intent) {
            Loggers.logger.debug("SyncTask", simpleName + " 收到清盘通知广播");
            // The flag is set before anything else so later pushes are dropped. If intraday is
            // showing, the chart is reloaded, and for index stocks the ticks are cleared and the
            // quote board blanked.
            isMarketClosed = true;
            if (periodIndex == 0) {
                Loggers.logger.debug("SyncTask", simpleName + " 执行清盘!");

                stockDataLoader.switchChart(1, null);
                // 隐藏5档卖出行情
                if (isIndexStock) {
                    tradePanel.clearTicks();
                    tradePanel.showEmptyQuotes();
                }
            }
        }

        @Override
        public void onInCallAuctionAction(Context context, Intent intent) {
            // An in-call auction is handled exactly like a clear.
            onClearAction(context, intent);
        }

        @Override
        public void onBetweenAuctionAction(Context context, Intent intent, String startTime, String endTime, int minutes) {
            isMarketClosed = false;
        }

        @Override
        public void onSyncTrendAction(Context context, Intent intent, String lastTime, String stockTime, int diffTimeSecond) {
            Loggers.logger.debug("SyncTask", simpleName + " 收到同步分时广播");
            // Reopens the market; if intraday is showing, the chart reloads, and index stocks
            // backfill ticks between lastTime and stockTime using diffTimeSecond.
            isMarketClosed = false;
            if (periodIndex == 0) {
                Loggers.logger.debug("SyncTask", simpleName + " 同步分时!");

                stockDataLoader.switchChart(1, null);
                if (isIndexStock) {
                    // 同步补足分笔数据
                    tradePanel.loadTicksInRange(lastTime, stockTime, diffTimeSecond);
                }
            }
        }

        @Override
        public void onOtherAction(Context context, Intent intent) {
            // Any other action also reopens push handling, without reloading anything.
            isMarketClosed = false;
        }
    }
}
