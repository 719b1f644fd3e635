/*
 * Shows one stock's quote in a full-screen chart that switches between a time-sharing chart and
 * day, week, month and minute K-line charts, with a quote header, a five-level order book drawer
 * and selectable main and sub indicators. onCreate binds the views and wires the chart listeners.
 * initData then reads the intent extras, builds the StockBigChartManager loader, the
 * FiveDataTickPanel and a StockChartPresenter, selects the starting period, and starts the push
 * subscription, the pollers and a market-sync broadcast receiver. Period buttons go through
 * onPeriodChecked, which records periodIndex and asks the loader for data by a numeric chart code.
 * Loader callbacks (onDataReady, onBoardLoaded, onFirstUpdate, onThirdUpdate, onTradeEvent) and
 * push callbacks then fill the header, the order book and the chart. The isClearing flag, set and
 * reset by the receiver, makes quote data show placeholders and pushes be ignored, and periodIndex
 * decides which header the cross-line callbacks fill.
 */
package com.dz.adviser.main.quatation.market.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseActivity;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.common.network.wspush.listener.PushListener;
import com.dz.adviser.common.network.wspush.entity.DzPushItemBranch;
import com.dz.adviser.common.network.wspush.entity.DzPushItemVo;
import com.dz.adviser.main.quatation.calc.AdjustTypes;
import com.dz.adviser.main.quatation.calc.ClientInfo;
import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.calc.QuoteRequests;
import com.dz.adviser.main.quatation.market.chart.QuotePoller;
import com.dz.adviser.main.quatation.market.chart.StockBigChartManager;
import com.dz.adviser.main.quatation.market.chart.StockChartPresenter;
import com.dz.adviser.main.quatation.market.chart.StockPushSubscription;
import com.dz.adviser.main.quatation.market.chart.TimeSharingPushHandler;
import com.dz.adviser.main.quatation.market.config.QuotationUtils;
import com.dz.adviser.main.quatation.market.custumview.AdjustTypePopup;
import com.dz.adviser.main.quatation.market.custumview.ButtonGroupManager;
import com.dz.adviser.main.quatation.market.custumview.HelpPopup;
import com.dz.adviser.main.quatation.market.custumview.IndexOptionPanel;
import com.dz.adviser.main.quatation.market.custumview.SelectListener;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartListener;
import com.dz.adviser.main.quatation.market.custumview.chartview.views.SimpleQuotationChartView;
import com.dz.adviser.main.quatation.market.factory.ChartPeriod;
import com.dz.adviser.main.quatation.market.factory.IndicatorType;
import com.dz.adviser.main.quatation.market.fragment.ClearDataBroadcastReceiver;
import com.dz.adviser.main.quatation.market.fragment.FiveDataTickPanel;
import com.dz.adviser.main.quatation.market.listener.TradeListener;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.main.quatation.market.vo.TimeSharingBean;
import com.dz.adviser.main.quatation.market.vo.UpDownEven;
import com.dz.adviser.main.quatation.optional.model.SelfStockManager;
import com.dz.adviser.utils.ActivityStack;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.DecimalUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.CustomBgTextView;

import dz.fyt.adviser.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 横屏行情分时和K线
 */
public class StockBigChartActivity extends BaseActivity implements View.OnClickListener,
        PushListener, TradeListener,
        ChartListener.MainSkillViewListener,
        SimpleQuotationChartView.OnLeftMarginCallback {

    /**
     * Bound by ButterKnife in bindViews. Every bound field is null until then, so bindViews must
     * run before bindChartListeners and initData touch any view.
     */
    @BindView(R.id.stock_big_charview)
    public SimpleQuotationChartView mSqc = null;
    @BindView(R.id.stock_big_chart_close)
    public ImageView mClose = null;
    /**
     * 日期显示的HH:mm
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    /**
     * 分钟K线日期格式:"MM-dd HH:mm"
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    /**
     * 单纯日期:yyyy-MM-dd
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * 分时/K线 选项按钮组--分时/日线/周线/月线/1分
     */
    @BindView(R.id.stock_big_chart_radiogroup)
    public View mRadioGroup = null;
    /**
     * 显示分时、K线区域或者错误页面
     */
    @BindView(R.id.stock_big_chartview_switcher)
    public ViewSwitcher mSwitch = null;
    /**
     * 五档盘口显示的抽屉图标
     */
    @BindView(R.id.stock_big_five_data_icon_drawer_id)
    ImageView mDrawerView;
    /**
     * 五档盘口：用户显示隐藏的抽屉
     */
    @BindView(R.id.stock_big_five_data_drawer_id)
    View mFiveDataDrawer;
    /**
     * 五档盘口父容器
     */
    @BindView(R.id.stock_big_chartview_fivedata_item_layout)
    public ViewGroup mFiveDataLayout = null;
    /**
     * K线控制栏(分析，复权参数布局)，K线时显示，分时时隐藏
     */
    @BindView(R.id.stock_big_chart_ctrl_layout)
    public ViewGroup mKCtrlLayout = null;

    /**
     * 为true时显示五档盘口抽屉以及涨停、跌停、内外盘数据
     */
    private boolean showUpDownCount = false;

    /**
     * 为true时显示金额与涨跌家数，隐藏内外盘
     */
    private boolean isForexLayout = false;


    /**
     * 五档盘口绘制类
     */
    private FiveDataTickPanel tickPanel = null;
    /**
     * MA指标显示的TextView所在的切换容器
     */
    @BindView(R.id.stock_big_chart_malayout)
    public LinearLayout mMALayout = null;
    /**
     * 请求数据前的加载页面
     */
    @BindView(R.id.stock_big_chartview_loadinglayout)
    public LinearLayout mLoadingLayout = null;
    /**
     * 请求数据前的加载页面的加载文字
     */
    @BindView(R.id.stock_big_chartview_loading)
    public TextView mLoading = null;
    /**
     * 请求数据前的加载页面的加载圆圈
     */
    @BindView(R.id.stock_big_chartview_progressbar)
    public ProgressBar mProgressBar = null;
    /**
     * 请求数据失败页面的icon
     */
    @BindView(R.id.stock_big_chartview_erroricon)
    public ImageView mLoadErrorIcon = null;
    /**
     * 分时的顶部布局
     */
    @BindView(R.id.stock_big_chart_title_timesharing)
    public LinearLayout mTimeSharingTitleLayout = null;
    /**
     * 分时顶部：时间
     */
    @BindView(R.id.stock_big_chart_title_timesharing_time)
    public TextView mTimeTv = null;
    /**
     * 分时顶部：价格
     */
    @BindView(R.id.stock_big_chart_title_timesharing_price)
    public TextView mPriceTv = null;
    /**
     * 分时顶部：涨跌幅
     */
    @BindView(R.id.stock_big_chart_title_timesharing_changepercent)
    public TextView mChangePercentTSTv = null;
    /**
     * 分时顶部：涨跌额
     */
    @BindView(R.id.stock_big_chart_title_timesharing_change)
    public TextView mChangeTSTv = null;
    /**
     * 分时顶部：成交量
     */
    @BindView(R.id.stock_big_chart_title_timesharing_deal)
    public TextView mDealTv = null;
    /**
     * 分时顶部：均价
     */
    @BindView(R.id.stock_big_chart_title_timesharing_average)
    public TextView mAverageTv = null;
    /**
     * K线的顶部布局
     */
    @BindView(R.id.stock_big_chart_title_k)
    public LinearLayout mKTitleLayout = null;
    //----------------------------------------------------------------------
    // 以下是K线交叉线显示的TextView
    //----------------------------------------------------------------------
    /**
     * K线顶部：日期
     */
    @BindView(R.id.stock_big_chart_title_k_date)
    public TextView mDateTv = null;
    /**
     * K线顶部：最高
     */
    @BindView(R.id.stock_big_chart_title_k_hight)
    public TextView mHightTv = null;
    /**
     * K线顶部：最低
     */
    @BindView(R.id.stock_big_chart_title_k_low)
    public TextView mLowTv = null;
    /**
     * K线顶部：收盘
     */
    @BindView(R.id.stock_big_chart_title_k_close)
    public TextView mCloseTv = null;
    /**
     * K线顶部：开盘
     */
    @BindView(R.id.stock_big_chart_title_k_change)
    public TextView mChangeKTv = null;
    /**
     * K线顶部：涨跌幅
     */
    @BindView(R.id.stock_big_chart_title_k_changepercent)
    public TextView mChangePercentKTv = null;
    /**
     * K线与分时顶部的股票名称
     */
    @BindView(R.id.stock_big_chart_stockname)
    public TextView mStockNameTv = null;
    /**
     * K线与分时顶部的股票代码
     */
    @BindView(R.id.stock_big_chart_stockcode)
    public TextView mStockCodeTv = null;
    //----------------------------------------------------------------------
    // 以下是行情指标：现价、涨跌额、涨跌幅、开盘、换手率
    //----------------------------------------------------------------------
    /**
     * 现价
     */
    @BindView(R.id.stock_big_chart_nowprice)
    public TextView mNowPriceTv = null;
    /**
     * 涨跌额
     */
    @BindView(R.id.stock_big_chart_change)
    public TextView mNowChangeTv = null;
    /**
     * 涨跌幅
     */
    @BindView(R.id.stock_big_chart_changepercent)
    public TextView mNowChangePercentTv = null;
    /**
     * 开盘
     */
    @BindView(R.id.stock_big_chart_open)
    public TextView mNowOpenTv = null;
    /**
     * 换手/金额的标题
     */
    @BindView(R.id.stock_big_chart_hs_title)
    public TextView mNowHsTitleTv = null;
    /**
     * 换手/金额的值
     */
    @BindView(R.id.stock_big_chart_hs)
    public TextView mNowHsTv = null;
    /**
     * 最高
     */
    @BindView(R.id.stock_big_chart_high)
    public TextView mNowHighTv = null;
    /**
     * 最低
     */
    @BindView(R.id.stock_big_chart_low)
    public TextView mNowLowTv = null;
    /**
     * 内盘：标题
     */
    @BindView(R.id.stock_big_chart_inner_title_id)
    TextView mNPTitleTv;
    /**
     * 内盘
     */
    @BindView(R.id.stock_big_chart_inner_id)
    TextView mNPTv;
    /**
     * 外盘：标题
     */
    @BindView(R.id.stock_big_chart_outside_title_id)
    TextView mWPTitleTv;
    /**
     * 外盘
     */
    @BindView(R.id.stock_big_chart_outside_id)
    TextView mWPTv;
    /**
     * 自选
     */
    @BindView(R.id.add_optional_id)
    TextView mSelfTv;
    /**
     * 复权方式
     */
    @BindView(R.id.stock_big_chart_weight_id)
    TextView mWeightView;



    /**
     * 指标数值标题
     */
    @BindView(R.id.stock_big_chart_index_title_id)
    TextView mIndexTitleView;

    //----------------------------------------------------------------------
    // 以下是涨停、跌停（指数时为涨家、跌家）
    //----------------------------------------------------------------------
    /**
     * 涨停/涨家
     */
    @BindView(R.id.stock_big_chart_rise_limit_id)
    TextView mRiseLimitTv;
    /**
     * 涨停/涨家：标题
     */
    @BindView(R.id.stock_big_chart_rise_limit_title_id)
    TextView mRiseLimitTitleTv;
    /**
     * 跌停/跌家
     */
    @BindView(R.id.stock_big_chart_fall_limit_id)
    TextView mFallLimitTv;
    /**
     * 跌停/跌家：标题
     */
    @BindView(R.id.stock_big_chart_fall_limit_title_id)
    TextView mFallLimitTitleTv;

    /**
     * 副图：成交量
     */
    @BindView(R.id.stock_big_chart_vol)
    public TextView mVolTv = null;
    /**
     * KDJ标线
     */
    @BindView(R.id.stock_big_chart_kdj)
    public TextView mKDJTv = null;
    /**
     * MACD标线
     */
    @BindView(R.id.stock_big_chart_macd)
    public TextView mMACDTv = null;
    /**
     * RSI标线
     */
    @BindView(R.id.stock_big_chart_rsi)
    public TextView mRSITv = null;
    /**
     * MA标线
     */
    @BindView(R.id.stock_big_chart_ma)
    public TextView mMATv = null;
    /**
     * 主图：王牌狙击
     */
    @BindView(R.id.stock_big_chart_trump_shooting)
    public TextView mTrumpShootingTv = null;
    /**
     * 底部：三线出击
     */
    @BindView(R.id.stock_big_chart_three_fronts_shooting)
    public TextView mThreeFrontsShootingTv = null;
    /**
     * 底部：庄家潜伏
     */
    @BindView(R.id.stock_big_chart_banker_lurk)
    public TextView mBankerLurkTv = null;
    /**
     * 底部：三线出击问号占位图
     */
    @BindView(R.id.stock_big_chart_three_fronts_shooting_mark)
    public ImageView mThreeFrontsShootingMarkTv = null;
    /**
     * 股票基本信息
     */
    private StockBaseBean stockBean = null;
    /**
     * 当前股票上一交易日收盘价
     */
    private double prevClosePrice = 0d;
    /**
     * 当前股票的流通股数
     */
    private double totalShares = 0d;
    /**
     * 当前股票的周期：分时/日线/周线/月线/1分钟
     */
    private int periodIndex = 0;
    /**
     * 图表数据加载
     */
    private StockBigChartManager chartDataLoader = null;
    /**
     * Sub-chart indicator label. buildKlineParams sends it to the server, and updateSubTabColors
     * and switchSubIndicator switch on it. initData overwrites this default with the INDICATORS
     * entry at subChartIndex.
     */
    private String subChartType = "三线出击";
    /**
     * 显示主从图指标
     */
    private String mainChartType = "短线操盘";
    //-----------------------------------------------------------
    //子指标类型数组
    //-----------------------------------------------------------
    private static final String[] INDICATORS = new String[]{
            "VOL", "MACD", "KDJ", "RSI", "\u4e09\u7ebf\u51fa\u51fb"};
    /**
     * 当前副图指标在INDICATORS中的序号
     */
    private int subChartIndex = INDICATORS.length - 1;
    /**
     * 交叉线消失时恢复显示的指标标题
     */
    private Spanned indexTitleText = null;
    /**
     * 是否正在加载数据
     */
    private boolean isLoading = false;

    /**
     * Cached result of the last watch-list check made by updateSelfButton. The watch-list button
     * click reads it to choose between removing and adding the stock.
     */
    private boolean isSelfAdded = false;
    /**
     * Watch-list store created in initData. updateSelfButton queries it, and addSelfStock and
     * addSelfStocks call it with callbacks that refresh the button.
     */
    private SelfStockManager optionalStore;

    /**
     * Set from the isClearData extra and then by the receiver, true after a clear or call-auction
     * broadcast until a sync or other broadcast. While true, applyBlankQuote blanks snapshot data,
     * tick and branch pushes are dropped, and the order book shows empty quotes.
     */
    private boolean isClearing = false;

    /**
     * Period tab group built in initChartTypeButtons. Tab positions match periodIndex 0 to 8 as
     * onPeriodChecked assigns them, so selectIndex(periodIndex) picks the matching button.
     */
    private ButtonGroupManager chartTypeGroup;

    /**
     * Shows the adjust-type selector; switchChartType calls it for every K-line period.
     */
    private void showWeightIndicator() {
        mWeightView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the adjust-type selector with INVISIBLE, which keeps its space in the layout, for the
     * time-sharing period only.
     */
    private void hideWeightIndicator() {
        mWeightView.setVisibility(View.INVISIBLE);
    }

    /**
     * Asks the store whether the stock is held and restyles the button to match: a minus-prefixed
     * label in red on a white background when held, and a plus-prefixed label in white on a red
     * background otherwise. isSelfAdded is set first so the next click takes the right branch.
     */
    private void updateSelfButton() {
        isSelfAdded = optionalStore.containsStock(stockBean);
        if (isSelfAdded) {
            mSelfTv.setTextColor(UiUtils.getColorRes(R.color.up_red));
            mSelfTv.setText("- \u81ea\u9009");
            mSelfTv.setBackgroundResource(R.drawable.corner_white_radius_20);
        } else {
            mSelfTv.setTextColor(UiUtils.getColorRes(R.color.white));
            mSelfTv.setText("+ \u81ea\u9009");
            mSelfTv.setBackgroundResource(R.drawable.corner_red_radius_20);
        }
    }

    /**
     * Colors the current price, change and change percent by the sign of change: up color above
     * zero, down color below zero, and even color at exactly zero. Used by both the push path and
     * onDataReady.
     */
    private void updatePriceColors(double change) {
        if (change > 0) {
            mNowPriceTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_up));
            mNowChangeTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_up));
            mNowChangePercentTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_up));
        } else if (change < 0) {
            mNowPriceTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_down));
            mNowChangeTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_down));
            mNowChangePercentTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_down));
        } else {
            mNowPriceTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_even));
            mNowChangeTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_even));
            mNowChangePercentTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_even));
        }
    }

    /**
     * 启动入口
     */
    public static void start(Context context, StockBaseBean stockBean, int currentBtnIndex, boolean isClear) {
        // The extra keys stock, currentBtnIndex and isClearData must match the keys read in
        // initData. currentBtnIndex is the periodIndex to open with: 0 is time-sharing, 1 to 3 are
        // day, week and month, and 4 to 8 are the minute K lines.
        Intent it = new Intent(context, StockBigChartActivity.class);
        it.putExtra("stock", stockBean);
        it.putExtra("currentBtnIndex", currentBtnIndex);
        it.putExtra("isClearData", isClear);
        context.startActivity(it);
    }

    /**
     * 实时行情推送订阅
     */
    private StockPushSubscription quoteSubscriber = null;
    /**
     * 推送处理对象
     */
    private TimeSharingPushHandler pushDispatcher = null;

    /**
     * Applies one realtime branch push to the quote header. In time-sharing mode it first forwards
     * the push to pushDispatcher, so the chart is updated as well as the header.
     */
    private void applyBranchPush(DzPushItemBranch branch) {
        if (branch != null) {
            //分时时交给分时推送处理
            if (periodIndex == 0) {
                pushDispatcher.handlePush(branch);
            }
            //当前价格
            double nowPrice = branch.now;
            double preClosePrice = this.prevClosePrice;
            int marketId = stockBean.getMarketid();
            //1.更新现价、涨跌额，涨跌幅与相关色彩
            if (!Double.isNaN(nowPrice) && nowPrice > 0 && preClosePrice > 0) {
                double change = PriceMath.difference(nowPrice, preClosePrice);
                double changePercent = PriceMath.changeRate(nowPrice, preClosePrice);
                updatePriceColors(change);
                mNowPriceTv.setText(NumberUtils.formatFixed(nowPrice, 2, true));
                mNowChangeTv.setText(NumberUtils.formatSigned(change));
                mNowChangePercentTv.setText(NumberUtils.formatSignedPercent(changePercent));
                //当前最高
                double highPrice = NumberUtils.parseDoubleSafe(mNowHighTv.getText().toString());
                //当前最低
                double lowPrice = NumberUtils.parseDoubleSafe(mNowLowTv.getText().toString());
                //与昨收比较设置颜色
                if (nowPrice > highPrice) {
                    UiUtils.setChangeTextColor(mNowHighTv, nowPrice + "", preClosePrice + "", "0");
                    mNowHighTv.setText(NumberUtils.formatFixed(nowPrice, 2, true));
                }
                if (nowPrice < lowPrice) {
                    UiUtils.setChangeTextColor(mNowLowTv, nowPrice + "", preClosePrice + "", "0");
                    mNowLowTv.setText(NumberUtils.formatFixed(nowPrice, 2, true));
                }
            }
            //2.更新买盘量
            if (!Double.isNaN(branch.buyvolume) && branch.buyvolume != 0
                    && !isForexLayout) {
                mNPTv.setText(NumberUtils.formatVolume(this, marketId, String.valueOf(branch.buyvolume)));
            }
            //3.更新卖盘量
            if (!Double.isNaN(branch.sellvolume) && branch.sellvolume != 0
                    && !isForexLayout) {
                mWPTv.setText(NumberUtils.formatVolume(this, marketId, String.valueOf(branch.sellvolume)));
            }
            //4.换手
            if (!Double.isNaN(branch.volume) && branch.volume != 0
                    && !isForexLayout) {
                // A NaN share count returns early; because turnover is the last step, nothing else
                // in the method is skipped.
                if (Double.isNaN(totalShares)) {
                    return;
                }
                // The volume is cast to long, and the ratio is scaled by 100 and shown with two
                // decimals. For example, if volumeRatio returns 0.0123, the header reads 1.23%. In
                // the fund layout this slot shows the amount instead, so the step is skipped
                // there.
                double hs = PriceMath.volumeRatio(((long) branch.volume), totalShares) * 100;
                mNowHsTv.setText(NumberUtils.formatFixed(hs, 2, true) + "%");
            }
        }
    }

    /**
     * Common setup for every K-line period. It shows loading on both the page and the chart,
     * enables drag and zoom, hides the order book, shows the K-line controls and resets the main
     * indicator. Callers then send their own chart code and request.
     */
    private void switchChartType(final ChartPeriod vMode) {
        showLoading();
        mSqc.showLoading();
        mSqc.dismissOptionView();
        mSqc.showInfoText();
        showWeightIndicator();
        if (!mSqc.isMoveZoomAble()) {
            mSqc.setMoveZoomAble(true);
        }
        // Passing force false hides the drawer handle too, whatever showUpDownCount is, so the
        // order book is reachable only in time-sharing.
        setFiveDataVisible(false, false);
        //K线时显示K线相关布局
        mKCtrlLayout.setVisibility(View.VISIBLE);
        mMALayout.setVisibility(View.VISIBLE);
        mIndexTitleView.setVisibility(View.INVISIBLE);
        mSqc.setGlobalChartType(vMode);
        // Keeps the current sub indicator highlighted but resets mainChartType and re-checks the
        // short-line option, so a period switch drops an MA or other main selection.
        updateSubTabColors(subChartType);
        mainChartType = "\u77ed\u7ebf\u64cd\u76d8";
        updateMainTabColors(mainChartType);
        mSqc.setShortLineOptViewChecked(true);
    }

    private void addSelfStock(StockBaseBean stock) {
        // Adds the stock to the watch list remotely. The callback shows the returned message and
        // re-reads membership whatever the result, so the button reflects the store's state.
        optionalStore.addStock(stock, new ListResultHandler<JSONObject>() {
            @Override
            public void dispatch(List<JSONObject> resultL, int result, String msg) {
                ToastUtil.showToast(activity, msg);
                updateSelfButton();
            }
        });
    }

    private void setMainIndicator(String vIndVal) {
        // Sends the main indicator label to the chart and highlights its tab. onResume2 calls this
        // to reapply mainChartType.
        mSqc.setSubChartTypeMain(vIndVal);
        updateMainTabColors(vIndVal);
    }

    private void addSelfStocks(List<StockBaseBean> stocks) {
        // Removes the given stocks through removeStocksRemote. The watch-list button uses this
        // when isSelfAdded is true, and the callback shows the message and refreshes the button.
        optionalStore.removeStocksRemote(stocks, new ListResultHandler<JSONObject>() {
            @Override
            public void dispatch(List<JSONObject> resultL, int result, String msg) {
                ToastUtil.showToast(activity, msg);
                updateSelfButton();
            }
        });
    }

    /**
     * 设置五档盘口布局的显示与隐藏
     */
    private void setFiveDataVisible(boolean visible, boolean force) {
        // Showing also rebuilds the panel with createView, so it reflects the current data. When
        // hiding, the handle stays only for order-book stocks with force true: the drawer click
        // passes true so the handle remains to reopen the panel, while K-line switches pass false
        // and remove it.
        if (visible) {
            mFiveDataLayout.setVisibility(View.VISIBLE);
            mFiveDataDrawer.setVisibility(View.VISIBLE);
            mDrawerView.setImageResource(R.mipmap.icon_drawer_close);
            //更新五档数据
            tickPanel.createView();
        } else {
            //没有五档盘口或非强制时隐藏抽屉
            if (!showUpDownCount || !force) {
                mFiveDataDrawer.setVisibility(View.GONE);
            }
            mFiveDataLayout.setVisibility(View.GONE);
            mDrawerView.setImageResource(R.mipmap.icon_drawer_open);
        }
    }

    private StockBigChartManager.HandicapInfo applyBlankQuote(StockBigChartManager.HandicapInfo baseBean) {
        // Mutates and returns the same object. While clearing, price texts become dashes, volumes
        // and the amount become the string 0, and circulatingCapital becomes 0, so onDataReady
        // renders an empty board. Otherwise the object passes through unchanged.
        if (isClearing) {
            //清盘时显示空数据
            baseBean.nowPrice = "--";
            baseBean.changePercent = "--";
            baseBean.change = "--";
            baseBean.highPrice = "--";
            baseBean.lowPrice = "--";
            baseBean.openPrice = "--";
            baseBean.turnoverRate = "--";
            baseBean.amplitude = "--";
            baseBean.buyVolume = "0";
            baseBean.sellVolume = "0";
            baseBean.totalAmount = "0";
            baseBean.totalVolume = "0";
            baseBean.circulatingCapital = 0d;
        }
        return baseBean;
    }

    private JSONObject buildKlineParams(int dataType, int count) {
        // Builds a K-line request from market id, code, bar count, subChartType, adjustMode and
        // the client id. The fields are read at call time, so changing adjustMode or subChartType
        // and then calling onPeriodChecked refetches with the new values.
        return QuoteRequests.indicatorKline(stockBean.getMarketid(),
                stockBean.getStkCode(),
                count,
                subChartType,
                adjustMode,
                dataType,
                ClientInfo.getClientId());
    }

    /**
     * 更新底部tab颜色
     */
    private void updateSubTabColors(String node) {
        //默认底部颜色文字颜色
        mVolTv.setTextColor(UiUtils.getColorRes(R.color.tiny_gray));
        mKDJTv.setTextColor(UiUtils.getColorRes(R.color.tiny_gray));
        mMACDTv.setTextColor(UiUtils.getColorRes(R.color.tiny_gray));
        mRSITv.setTextColor(UiUtils.getColorRes(R.color.tiny_gray));
        mThreeFrontsShootingTv.setTextColor(UiUtils.getColorRes(R.color.tiny_gray));
        mBankerLurkTv.setTextColor(UiUtils.getColorRes(R.color.tiny_gray));
        //更新背景
        mVolTv.setBackgroundColor(UiUtils.getColorRes(android.R.color.transparent));
        mKDJTv.setBackgroundColor(UiUtils.getColorRes(android.R.color.transparent));
        mMACDTv.setBackgroundColor(UiUtils.getColorRes(android.R.color.transparent));
        mRSITv.setBackgroundColor(UiUtils.getColorRes(android.R.color.transparent));
        mThreeFrontsShootingTv.setBackgroundColor(UiUtils.getColorRes(android.R.color.transparent));
        mThreeFrontsShootingMarkTv.setVisibility(View.INVISIBLE);
        mBankerLurkTv.setBackgroundColor(UiUtils.getColorRes(android.R.color.transparent));

        // All six tabs are reset to gray on a transparent background first, then the tab whose
        // label equals node is highlighted. An unmatched label leaves every tab gray. The mark
        // image beside mThreeFrontsShootingTv is visible only while that tab is selected.
        switch (node) {
            case "VOL":
                mVolTv.setTextColor(UiUtils.getColorRes(R.color.white));
                mVolTv.setBackgroundResource(R.drawable.baseui_shape_round);
                break;
            case "KDJ":
                mKDJTv.setTextColor(UiUtils.getColorRes(R.color.white));
                mKDJTv.setBackgroundResource(R.drawable.baseui_shape_round);
                break;
            case "MACD":
                mMACDTv.setTextColor(UiUtils.getColorRes(R.color.white));
                mMACDTv.setBackgroundResource(R.drawable.baseui_shape_round);
                break;
            case "RSI":
                mRSITv.setTextColor(UiUtils.getColorRes(R.color.white));
                mRSITv.setBackgroundResource(R.drawable.baseui_shape_round);
                break;
            case "\u4e09\u7ebf\u51fa\u51fb":
                mThreeFrontsShootingTv.setTextColor(UiUtils.getColorRes(R.color.white));
                mThreeFrontsShootingTv.setBackgroundResource(R.drawable.baseui_shape_round);
                mThreeFrontsShootingMarkTv.setVisibility(View.VISIBLE);
                break;
            case "\u5e84\u5bb6\u6f5c\u4f0f":
                mBankerLurkTv.setTextColor(UiUtils.getColorRes(R.color.white));
                mBankerLurkTv.setBackgroundResource(R.drawable.baseui_shape_round);
                break;
        }
    }

    private void switchPeriod(int defaultPeriod) {
        // Selects the tab at the given position and runs onPeriodChecked with its id, the same
        // path a tab click takes. initData uses it for starting periods 1 to 8.
        mSqc.dismissOptionView();
        mSqc.showInfoText();
        chartTypeGroup.selectIndex(defaultPeriod);
        onPeriodChecked(chartTypeGroup.getCheckedId());
    }

    /**
     * 更新主图指标tab颜色
     */
    private void updateMainTabColors(String node) {
        //默认文字颜色
        mMATv.setTextColor(UiUtils.getColorRes(R.color.tiny_gray));
        mTrumpShootingTv.setTextColor(UiUtils.getColorRes(R.color.tiny_gray));
        //更新背景
        mMATv.setBackgroundColor(UiUtils.getColorRes(android.R.color.transparent));
        mTrumpShootingTv.setBackgroundColor(UiUtils.getColorRes(android.R.color.transparent));

        // Only MA and the label set by mTrumpShootingTv get a highlight. The two labels set
        // through the option panel's items 0 and 1 fall to default, which leaves both tabs gray
        // after the reset above.
        switch (node) {
            case "MA":
                mMATv.setTextColor(UiUtils.getColorRes(R.color.white));
                mMATv.setBackgroundResource(R.drawable.baseui_shape_round);
                break;
            case "\u738b\u724c\u72d9\u51fb":
                mTrumpShootingTv.setTextColor(UiUtils.getColorRes(R.color.white));
                mTrumpShootingTv.setBackgroundResource(R.drawable.baseui_shape_round);
                break;
            case "\u77ed\u7ebf\u64cd\u76d8":
            case "\u4e2d\u7ebf\u64cd\u76d8":
            default:
                break;
        }
    }

    private void onPeriodChecked(int btnId) {
        // Dispatches on a period button id. Time-sharing shows the option view and the order book
        // and requests chart code 1. Each K-line id runs switchChartType, builds a 480-bar request
        // with its AdjustTypes period and sends its own code: 3, 4 and 5 for day, week and month,
        // and 17 to 21 for the minutes. periodIndex is set last, and an unknown id changes
        // nothing.
        switch (btnId) {
            case R.id.stock_big_chart_one_day:
                showLoading();
                mSqc.hideLoading();
                mSqc.showOptionView();
                mSqc.hideInfoText();
                hideWeightIndicator();
                if (mSqc.isMoveZoomAble()) {
                    mSqc.setMoveZoomAble(false);
                }
                // For stocks without an order book this passes false, which hides the drawer and
                // the panel. With an order book it opens the panel.
                setFiveDataVisible(showUpDownCount, true);
                //分时时隐藏K线控制栏
                mKCtrlLayout.setVisibility(View.GONE);
                mMALayout.setVisibility(View.VISIBLE);
                mIndexTitleView.setVisibility(View.VISIBLE);
                //切换图表
                chartDataLoader.switchChart(1, null);
                mSqc.setGlobalChartType(ChartPeriod.ONE_DAY);
                periodIndex = 0;
                break;
            case R.id.stock_big_chart_day_k: {
                switchChartType(ChartPeriod.K_DAY_BIG);
                //请求K线数据
                JSONObject params = buildKlineParams(AdjustTypes.DAY_K, 480);
                chartDataLoader.switchChart(3, params);
                periodIndex = 1;
            }
            break;
            case R.id.stock_big_chart_week_k: {
                switchChartType(ChartPeriod.K_WEEK_BIG);
                JSONObject params = buildKlineParams(AdjustTypes.WEEK_K, 480);
                //请求K线数据
                chartDataLoader.switchChart(4, params);
                periodIndex = 2;
            }
            break;
            case R.id.stock_big_chart_month_k: {
                switchChartType(ChartPeriod.K_MONTH_BIG);
                JSONObject params = buildKlineParams(AdjustTypes.MONTH_K, 480);
                //请求K线数据
                chartDataLoader.switchChart(5, params);
                periodIndex = 3;
            }
            break;
            case R.id.stock_big_chart_1minute_k: {
                switchChartType(ChartPeriod.K_MINUTES_BIG);
                //请求K线数据
                JSONObject params = buildKlineParams(AdjustTypes.MINUTE_1, 480);
                chartDataLoader.switchChart(17, params);
                periodIndex = 4;
            }
            break;
            case R.id.stock_big_chart_5minute_k: {
                switchChartType(ChartPeriod.K_MINUTES_BIG);
                JSONObject params = buildKlineParams(AdjustTypes.MINUTE_5, 480);
                //请求K线数据
                chartDataLoader.switchChart(18, params);
                periodIndex = 5;
            }
            break;
            case R.id.stock_big_chart_15minute_k: {
                switchChartType(ChartPeriod.K_MINUTES_BIG);
                JSONObject params = buildKlineParams(AdjustTypes.MINUTE_15, 480);
                //请求K线数据
                chartDataLoader.switchChart(19, params);
                periodIndex = 6;
            }
            break;
            case R.id.stock_big_chart_30minute_k: {
                switchChartType(ChartPeriod.K_MINUTES_BIG);
                JSONObject params = buildKlineParams(AdjustTypes.MINUTE_30, 480);
                //请求K线数据
                chartDataLoader.switchChart(20, params);
                periodIndex = 7;
            }
            break;
            case R.id.stock_big_chart_60minute_k: {
                switchChartType(ChartPeriod.K_MINUTES_BIG);
                JSONObject params = buildKlineParams(AdjustTypes.MINUTE_60, 480);
                //请求K线数据
                chartDataLoader.switchChart(21, params);
                periodIndex = 8;
            }
            break;
        }
    }

    private void initChartTypeButtons() {
        // Registers the nine period buttons with their mark views in periodIndex order. The
        // position in this list is what selectIndex uses, so the order must stay aligned with the
        // periodIndex values set in onPeriodChecked. Clicks go straight to onPeriodChecked with
        // the button id.
        chartTypeGroup = new ButtonGroupManager();
        chartTypeGroup.addTab((RadioButton) findViewById(R.id.stock_big_chart_one_day), (CustomBgTextView) findViewById(R.id.stock_big_chart_one_day_mark));
        chartTypeGroup.addTab((RadioButton) findViewById(R.id.stock_big_chart_day_k), (CustomBgTextView) findViewById(R.id.stock_big_chart_day_k_mark));
        chartTypeGroup.addTab((RadioButton) findViewById(R.id.stock_big_chart_week_k), (CustomBgTextView) findViewById(R.id.stock_big_chart_week_k_mark));
        chartTypeGroup.addTab((RadioButton) findViewById(R.id.stock_big_chart_month_k), (CustomBgTextView) findViewById(R.id.stock_big_chart_month_k_mark));
        chartTypeGroup.addTab((RadioButton) findViewById(R.id.stock_big_chart_1minute_k), (CustomBgTextView) findViewById(R.id.stock_big_chart_1minute_k_mark));
        chartTypeGroup.addTab((RadioButton) findViewById(R.id.stock_big_chart_5minute_k), (CustomBgTextView) findViewById(R.id.stock_big_chart_5minute_k_mark));
        chartTypeGroup.addTab((RadioButton) findViewById(R.id.stock_big_chart_15minute_k), (CustomBgTextView) findViewById(R.id.stock_big_chart_15minute_k_mark));
        chartTypeGroup.addTab((RadioButton) findViewById(R.id.stock_big_chart_30minute_k), (CustomBgTextView) findViewById(R.id.stock_big_chart_30minute_k_mark));
        chartTypeGroup.addTab((RadioButton) findViewById(R.id.stock_big_chart_60minute_k), (CustomBgTextView) findViewById(R.id.stock_big_chart_60minute_k_mark));
        chartTypeGroup.setOnTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPeriodChecked(v.getId());
            }
        });
    }

    /**
     * 显示分时、K线前先显示进度条
     */
    private void showLoading() {
        // Marks loading and shows child 0 of the switcher with the spinner. isLoading stops
        // onPause2 from showing the chart until onTradeEvent or onTradeEvents clears it.
        isLoading = true;
        mLoading.setText(getString(R.string.quotation_loading));
        mProgressBar.setVisibility(View.VISIBLE);
        mLoadErrorIcon.setVisibility(View.GONE);
        mSwitch.setDisplayedChild(0);
    }

    /**
     * 请求数据失败时显示点击重试页面
     */
    private void showLoadError() {
        // Reuses child 0 with the error icon instead of the spinner. It makes the loading text a
        // retry button that reruns onPeriodChecked for whichever tab is checked when it is
        // clicked.
        mLoading.setText(getString(R.string.quotation_loaderror));
        mProgressBar.setVisibility(View.GONE);
        mLoadErrorIcon.setVisibility(View.VISIBLE);
        mSwitch.setDisplayedChild(0);
        mLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载当前周期的数据
                onPeriodChecked(chartTypeGroup.getCheckedId());
            }
        });
    }

    /**
     * 显示分时、K线
     */
    private void showContent() {
        // Child 1 of the switcher holds the chart. onPause2 is the only caller.
        mSwitch.setDisplayedChild(1);
    }

    /**
     * 底图切换指标
     */
    private void switchSubIndicator() {
        // Highlights the tab for subChartType, sets the chart's sub indicator type and asks the
        // loader with a per-indicator code: 8 to 11 for KDJ, VOL, MACD and RSI, and 15 and 16 for
        // the last two labels. An unmatched label only shows loading and recolors the tabs.
        mSqc.showLoading();
        updateSubTabColors(subChartType);
        switch (subChartType) {
            case "KDJ":
                mSqc.setSubChartType(IndicatorType.KDJ);
                chartDataLoader.switchChart(8, null);
                break;
            case "VOL":
                mSqc.setSubChartType(IndicatorType.VOL);
                chartDataLoader.switchChart(9, null);
                break;
            case "MACD":
                mSqc.setSubChartType(IndicatorType.MACD);
                chartDataLoader.switchChart(10, null);
                break;
            case "RSI":
                mSqc.setSubChartType(IndicatorType.RSI);
                chartDataLoader.switchChart(11, null);
                break;
            case "\u4e09\u7ebf\u51fa\u51fb":
                mSqc.setSubChartType(IndicatorType.THREEFRONTSSHOT);
                chartDataLoader.switchChart(15, null);
                break;
            case "\u5e84\u5bb6\u6f5c\u4f0f":
                mSqc.setSubChartType(IndicatorType.BANKERLURK);
                chartDataLoader.switchChart(16, null);
                break;
        }
    }

    private void adjustFiveDataMargin() {
        //动态调整五档的位置到行情控件中间
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mFiveDataDrawer.getLayoutParams();
        //减去头部文字部分的高度计算出中间的高度除以2再减去抽屉图标的高度得到与顶部的边距
        int startY = (getResources().getDisplayMetrics().heightPixels - UiUtils.dpToPxWithContext(this, 118.0F)) * 2 / 3 / 2;
        params.topMargin = startY - UiUtils.dpToPxWithContext(this, 9.0F);
        mFiveDataDrawer.setLayoutParams(params);
    }

    /**
     * 显示金额与涨跌家数的标题，隐藏内外盘
     */
    private void applyFundLabels() {
        // Acts only in the fund layout. It swaps the turnover, rise and fall titles for the
        // escaped labels and hides the inner and outer volume rows. It runs once from initData,
        // and stockBean is set only there, so the layout never needs to switch back.
        if (isForexLayout) {
            mNowHsTitleTv.setText("\u91d1\u989d");
            mRiseLimitTitleTv.setText("\u6da8\u5bb6");
            mFallLimitTitleTv.setText("\u8dcc\u5bb6");
            mNPTitleTv.setVisibility(View.GONE);
            mNPTv.setVisibility(View.GONE);
            mWPTitleTv.setVisibility(View.GONE);
            mWPTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollBy(int index, int startIndex) {
        // Cross-line callback. The period buttons are hidden and made unclickable while the cross
        // line moves; onScrollEnd or a null K-line item brings them back.
        if (mRadioGroup.getVisibility() == View.VISIBLE) {
            mRadioGroup.setVisibility(View.INVISIBLE);
            mRadioGroup.setClickable(false);
        }
        if (periodIndex == 0) {
            double preClosePrice = this.prevClosePrice;
            if (mTimeSharingTitleLayout.getVisibility() == View.INVISIBLE) {
                mTimeSharingTitleLayout.setVisibility(View.VISIBLE);
            }
            // Time-sharing reads the point at index directly. A null bean leaves the header
            // unchanged.
            TimeSharingBean bean = chartDataLoader.getTimeSharingBean(index);
            if (bean != null) {
                String time = timeFormat.format(new Date(bean.getTimeMills()));
                String price = NumberUtils.formatPrice(bean.getNowPrice(), stockBean.getStkType());
                // Example: a price of 10.50 and a previous close of 10.00 give a change of 0.50
                // and a rate of 0.05 for formatSignedPercent. A zero previous close yields a rate
                // of 0 instead of a division by zero. The price text must parse as a float.
                Float priceL = Float.parseFloat(bean.getNowPrice());
                double changeValue = priceL - preClosePrice;
                String percentage = NumberUtils.formatSignedPercent(preClosePrice == 0.0d ? 0.0d
                        : changeValue / preClosePrice);
                String change = NumberUtils.formatSigned(changeValue);
                String average = NumberUtils.formatPrice(bean.getAveragePrice(), stockBean.getStkType());
                // Turnover is divided by the market's volume unit before formatting. For example,
                // 250000 with a unit of 100 gives 2500 to formatVolumeUnit.
                int volUnit = MarketUtils.getVolumeUnit(this, stockBean.getMarketid());
                double turnoverL = NumberUtils.parseDoubleSafe(bean.getTurnover());
                double turnover = turnoverL / volUnit;
                //1.更新时间
                mTimeTv.setText(time);
                //2.更新价格
                mPriceTv.setText(price);
                //3.更新涨跌幅
                mChangePercentTSTv.setText(percentage);
                //4.更新涨跌额
                mChangeTSTv.setText(change);
                //5.更新成交量
                mDealTv.setText(NumberUtils.formatVolumeUnit(turnover));
                //6.更新均价
                mAverageTv.setText(average);
                //7.根据涨跌额判断顶部字体颜色改变
                if (changeValue > 0) {
                    mPriceTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_up));
                    mChangeTSTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_up));
                    mChangePercentTSTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_up));
                } else if (changeValue < 0) {
                    mPriceTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_down));
                    mChangeTSTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_down));
                    mChangePercentTSTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_down));
                } else {
                    mPriceTv.setTextColor(UiUtils.getColorRes(R.color.title_black));
                    mChangeTSTv.setTextColor(UiUtils.getColorRes(R.color.title_black));
                    mChangePercentTSTv.setTextColor(UiUtils.getColorRes(R.color.title_black));
                }
                //8.设置顶部数据：时间，现价，涨跌，涨跌幅，均价
                mIndexTitleView.setText(
                        QuotationUtils.buildPriceText(time, price, change, percentage, average));
            }
        } else if (periodIndex == 1 || periodIndex == 2 || periodIndex == 3 || periodIndex == 4 || periodIndex == 5 || periodIndex == 6 || periodIndex == 7 || periodIndex == 8) {
            if (mKTitleLayout.getVisibility() == View.INVISIBLE) {
                mKTitleLayout.setVisibility(View.VISIBLE);
            }
            // K lines read the bar at startIndex + index, not at index alone.
            Map<String, String> item = chartDataLoader.getKlineItem(startIndex + index);
            if (item != null) {
                long keyL = NumberUtils.parseLongSafe(item.get("date"));
                // Minute periods, 4 to 8, show month-day and time after adding 28,800,000 ms
                // (eight hours) to the stored millis. Day, week and month bars show the date from
                // the millis unchanged.
                if (periodIndex == 4 || periodIndex == 5 || periodIndex == 6 || periodIndex == 7 || periodIndex == 8) {
                    mDateTv.setText(dateTimeFormat.format(new Date(keyL + 28800000L)));
                } else {
                    mDateTv.setText(dateFormat.format(new Date(keyL)));
                }
                mHightTv.setText(NumberUtils.formatPrice(item.get("hight"), stockBean.getStkType()));
                //按照规则依次是：大于昨收红色，小于则绿色，等于则黑色
                if (DecimalUtil.isGreaterThan(item.get("hight"), item.get("yesterday"))) {
                    mHightTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_up));
                } else if (DecimalUtil.isGreaterThan(item.get("yesterday"), item.get("hight"))) {
                    mHightTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_down));
                } else {
                    mHightTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_even));
                }
                mLowTv.setText(NumberUtils.formatPrice(item.get("low"), stockBean.getStkType()));
                //按照规则依次是：大于昨收红色，小于则绿色，等于则黑色
                if (DecimalUtil.isGreaterThan(item.get("low"), item.get("yesterday"))) {
                    mLowTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_up));
                } else if (DecimalUtil.isGreaterThan(item.get("yesterday"), item.get("low"))) {
                    mLowTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_down));
                } else {
                    mLowTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_even));
                }
                // This view shows the bar's open price, with the same three-way coloring against
                // yesterday.
                mChangeKTv.setText(NumberUtils.formatPrice(item.get("open"), stockBean.getStkType()));
                //按照规则依次是：大于昨收红色，小于则绿色，等于则黑色
                if (DecimalUtil.isGreaterThan(item.get("open"), item.get("yesterday"))) {
                    mChangeKTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_up));
                } else if (DecimalUtil.isGreaterThan(item.get("yesterday"), item.get("open"))) {
                    mChangeKTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_down));
                } else {
                    mChangeKTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_even));
                }
                mCloseTv.setText(NumberUtils.formatPrice(item.get("close"), stockBean.getStkType()));
                // Close and percent colors follow the item's change field rather than a comparison
                // with yesterday. The change value must be numeric text for parseDouble.
                double changeValue = Double.parseDouble(item.get("change"));
                mChangePercentKTv.setText(NumberUtils.formatStringDecimal(
                        item.get("changepercent"), 2, true) + "%");
                if (changeValue > 0) {
                    mCloseTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_up));
                    mChangePercentKTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_up));
                } else if (changeValue < 0) {
                    mCloseTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_down));
                    mChangePercentKTv.setTextColor(UiUtils.getColorRes(R.color.quotation_text_down));
                } else {
                    mCloseTv.setTextColor(UiUtils.getColorRes(R.color.title_black));
                    mChangePercentKTv.setTextColor(UiUtils.getColorRes(R.color.title_black));
                }
                // Only the MA main indicator writes per-bar values (ma5, ma10, ma20 and time) into
                // the title. Other main indicators leave the title as it was.
                switch (mainChartType) {
                    case "MA":
                        String key1 = NumberUtils.formatStringDecimal(
                                item.get("ma5"), 2, true);
                        String key2 = NumberUtils.formatStringDecimal(
                                item.get("ma10"), 2, true);
                        String key3 = NumberUtils.formatStringDecimal(
                                item.get("ma20"), 2, true);
                        String date = item.get("time");
                        mIndexTitleView.setText(QuotationUtils.buildMaText(key1, key2, key3, date));
                        break;
                    default:
                        break;
                }
            } else {
                // Off the data: the K header is hidden and the default title and period buttons
                // come back, as in onScrollEnd.
                mKTitleLayout.setVisibility(View.INVISIBLE);
                //恢复默认的指标标题
                mIndexTitleView.setText(indexTitleText);
                //交叉线消失的时候恢复周期按钮
                mRadioGroup.setVisibility(View.VISIBLE);
                mRadioGroup.setClickable(true);
            }
        }
    }

    @Override
    public void onTradeEvent(int code, String message, Object data) {
        // Every single-event trade callback is handled as a load failure, whatever the code:
        // loading ends and the retry page appears.
        isLoading = false;
        showLoadError();
    }

    @Override
    public void onTradeEvents(int code, String message, Object... data) {
        // Only clears the loading flag; onPause2 is what later switches to the chart.
        isLoading = false;
    }

    @Override
    public void onDataReady(StockBigChartManager.HandicapInfo dataBean) {
        //上个交易日收盘价
        prevClosePrice = dataBean.preClosePrice;
        if (tickPanel != null) {
            //五档买卖盘相对基准价
            tickPanel.setBasePrice(dataBean.closePrice);
        }
        //市场
        int marketId = stockBean.getMarketid();
        //1.清盘时置空数据
        dataBean = applyBlankQuote(dataBean);
        //流通股数
        totalShares = dataBean.circulatingCapital;
        //股票类型
        int stkType = stockBean.getStkType();
        //2.现价 -- 当为--时直接显示收盘价
        if ("--".equals(dataBean.nowPrice)) {
            // A dash now price, as during clearing, falls back to the formatted close price, so
            // the header still shows a number.
            String nowPrice = NumberUtils.formatByType(dataBean.closePrice, stkType);
            mNowPriceTv.setText(nowPrice);
        } else {
            String nowPrice = NumberUtils.formatPrice(dataBean.nowPrice, stkType);
            mNowPriceTv.setText(nowPrice);
        }
        //3.涨跌额 -- 当为--时直接显示--
        String change = !"--".equals(dataBean.change) ?
                NumberUtils.formatSignedString(dataBean.change) : dataBean.change;
        mNowChangeTv.setText(change);
        //4.涨跌幅---当为--时直接显示--
        String changePer = !"--".equals(dataBean.changePercent) ?
                NumberUtils.formatSignedPercentString(dataBean.changePercent) : dataBean.changePercent;
        mNowChangePercentTv.setText(changePer);
        //5.根据涨跌额更新现价、涨跌额，涨跌幅的色彩
        double changeValue = NumberUtils.parseDoubleSafe(dataBean.change);
        updatePriceColors(changeValue);
        //6.开盘
        String open = !"--".equals(dataBean.openPrice) ?
                NumberUtils.formatPrice(dataBean.openPrice, stkType) : dataBean.openPrice;
        mNowOpenTv.setText(open);
        //7.换手
        String hs = !"--".equals(dataBean.turnoverRate) ?
                NumberUtils.formatStringFixed(dataBean.turnoverRate, 2, true) + "%" :
                dataBean.turnoverRate;
        mNowHsTv.setText(hs);
        //8.当前最高
        String high = !"--".equals(dataBean.highPrice) ?
                NumberUtils.formatPrice(dataBean.highPrice, stkType) :
                dataBean.highPrice;
        mNowHighTv.setText(high);
        //9.当前最低
        String low = !"--".equals(dataBean.lowPrice) ?
                NumberUtils.formatPrice(dataBean.lowPrice, stkType) :
                dataBean.lowPrice;
        mNowLowTv.setText(low);
        //10.开盘、最高、最低与昨收比较设置颜色
        UiUtils.setChangeTextColor(mNowOpenTv, dataBean.openPrice, NumberUtils.formatFixed(prevClosePrice, 2, true), "0");
        UiUtils.setChangeTextColor(mNowHighTv, dataBean.highPrice, NumberUtils.formatFixed(prevClosePrice, 2, true), "0");
        UiUtils.setChangeTextColor(mNowLowTv, dataBean.lowPrice, NumberUtils.formatFixed(prevClosePrice, 2, true), "0");
        // Limit prices and inner and outer volumes apply only to order-book stocks. NaN limits
        // show dashes.
        if (showUpDownCount) {
            //涨停、跌停
            mRiseLimitTv.setText(Double.isNaN(dataBean.riseLimit) ? "--" : NumberUtils.formatByType(dataBean.riseLimit, stkType));
            mFallLimitTv.setText(Double.isNaN(dataBean.fallLimit) ? "--" : NumberUtils.formatByType(dataBean.fallLimit, stkType));
            //内盘外盘
            mNPTv.setText(NumberUtils.formatVolume(this, marketId, dataBean.buyVolume));
            mWPTv.setText(NumberUtils.formatVolume(this, marketId, dataBean.sellVolume));
        }
        // In the fund layout the turnover slot, retitled by applyFundLabels, shows totalAmount and
        // overrides the turnover rate set above.
        if (isForexLayout) {
            //成交金额
            mNowHsTv.setText(NumberUtils.formatPercentString(dataBean.totalAmount, 2, true));
        }
        Loggers.debugLogger.info("SyncTask", "横屏：更新股票基本数据");
    }

    /**
     * 实时获取推送字段
     *
     * @param dataL 数据对象
     */
    @Override
    public void onQuotePush(List<DzPushItemVo> dataL, int stkType) {
        // Ignored while clearing or before the panel exists. Each tick's time is rewritten in
        // place: it is parsed with the market's timezone offset in hours × 3,600,000 ms (an offset
        // of 8 gives 28,800,000) and reformatted, and then the whole list goes to the panel.
        if (tickPanel != null && !isClearing) {
            DzPushItemVo item;
            long timeOffset;
            for (int i = 0; i < dataL.size(); i++) {
                item = dataL.get(i);
                timeOffset = MarketUtils.getTimezone(this, item.market) * 3600000;
                item.time = DateUtil.formatFullDateTime(DateUtil.parseToMillisWithOffset(item.time, timeOffset));
            }
            tickPanel.onNewTicks(dataL);
        }
    }

    @Override
    public void onBoardLoaded(List<String> vSellPriceL, List<String> vSellVolL, List<String> vBuyPriceL, List<String> vBuyVolL, String nextBuyPrice, String nextBuyVolume) {
        // While clearing, the order book shows empty quotes and the loaded lists are dropped.
        if (isClearing) {
            tickPanel.showEmptyQuotes();
        } else {
            // The lists are stored on the panel first and then bound, together with the next buy
            // price and volume.
            tickPanel.setQuoteLists(vSellPriceL, vSellVolL, vBuyPriceL, vBuyVolL);
            tickPanel.bindQuotes(vSellPriceL, vSellVolL, vBuyPriceL, vBuyVolL, nextBuyPrice, nextBuyVolume);
        }
    }

    @Override
    public void onFirstUpdate(String... resArgs) {
        // Needs at least four values, passed to buildMaText in the same order that onScrollBy uses
        // for ma5, ma10, ma20 and time. The text is kept in indexTitleText so onScrollEnd can
        // restore it after the cross line disappears.
        if (resArgs != null && resArgs.length >= 4) {
            //MA时显示MA指标数值
            if (mainChartType.equals("MA")) {
                indexTitleText = QuotationUtils.buildMaText(
                        resArgs[0], resArgs[1], resArgs[2], resArgs[3]);
                mIndexTitleView.setText(indexTitleText);
            }
        }
    }

    @Override
    public void onMarginChanged(int left) {
        // Aligns the index title with the left margin reported by mSqc, and requestLayout on the
        // parent applies the new margin. Any failure, such as the params not being LinearLayout
        // params, is logged and the margin is left unchanged.
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIndexTitleView.getLayoutParams();
            params.leftMargin = left;
            mIndexTitleView.setLayoutParams(params);
            mMALayout.requestLayout();
            Loggers.debugLogger.debug("横屏", "设置MA指标数值左边距=" + left);
        } catch (Exception e) {
            Loggers.debugLogger.error("横屏", "设置MA指标数值左边距异常", e);
        }
    }

    @Override
    public void onBranchPush(List<DzPushItemBranch> dataBeans, int positionId) {
        // The whole batch is dropped while clearing. Each branch updates the order book panel
        // first, with the previous close as text, and then the header through applyBranchPush.
        if (dataBeans != null && !isClearing) {
            for (DzPushItemBranch branch : dataBeans) {
                if (tickPanel != null) {
                    tickPanel.onPushBranch(branch, prevClosePrice + "");
                }
                applyBranchPush(branch);
            }
        }
    }

    /**
     * Left empty; no header on this screen reacts to this callback.
     */
    @Override
    public void onSecondUpdate(String... resArgs) {

    }

    @Override
    public void onThirdUpdate(String... resArgs) {
        // Needs at least five values. The built text becomes the default title that onScrollEnd
        // restores when the cross line goes away.
        if (resArgs != null && resArgs.length >= 5) {
            //默认显示 时间，现价，涨跌幅，涨跌，均价
            indexTitleText = QuotationUtils.buildPriceText(
                    resArgs[0], resArgs[1], resArgs[2], resArgs[3], resArgs[4]);
            mIndexTitleView.setText(indexTitleText);
        }
    }

    public void bindViews() {
        // ButterKnife.bind comes first because every listener below, and initData later, use the
        // bound fields. initChartTypeButtons creates chartTypeGroup, which initData needs to pick
        // the starting period.
        ButterKnife.bind(this);
        mSqc.setOnLeftMarginCallback(this);
        mClose.setOnClickListener(this);
        mVolTv.setOnClickListener(this);
        mKDJTv.setOnClickListener(this);
        mMACDTv.setOnClickListener(this);
        mRSITv.setOnClickListener(this);
        mMATv.setOnClickListener(this);
        mThreeFrontsShootingTv.setOnClickListener(this);
        mThreeFrontsShootingMarkTv.setOnClickListener(this);
        mTrumpShootingTv.setOnClickListener(this);
        mBankerLurkTv.setOnClickListener(this);
        //五档盘口的抽屉显示和隐藏
        mFiveDataDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel from its current visibility. force true keeps the handle
                // visible when closing for order-book stocks, so the panel can be reopened.
                int visibility = mFiveDataLayout.getVisibility();
                setFiveDataVisible(visibility != View.VISIBLE, true);
            }
        });
        initChartTypeButtons();
    }

    public void initData() {
        //读取传入的参数
        Intent it = getIntent();
        // The intent must carry a stock. Its type chooses the order-book layout (showUpDownCount)
        // and the fund layout (isForexLayout), which decide which header fields later update.
        isClearing = it.getBooleanExtra("isClearData", false);
        stockBean = (StockBaseBean) it.getSerializableExtra("stock");
        showUpDownCount = QuotationUtils.isFundType(stockBean.getStkType());
        isForexLayout = QuotationUtils.isRisingType(stockBean.getStkType());
        //切换金额、涨跌家数的标题
        applyFundLabels();
        optionalStore = new SelfStockManager(this);
        updateSelfButton();
        // The loader is created before the panel and the presenter. The presenter gets the loader,
        // stock, chart view and this activity as host, and is set as the loader's callback so
        // loaded data reaches the chart.
        chartDataLoader = new StockBigChartManager(this, stockBean);
        //五档
        tickPanel = new FiveDataTickPanel(this, mFiveDataLayout, stockBean);
        tickPanel.createView();
        //图表控制者
        StockChartPresenter.ChartConfig presenterConfig = new StockChartPresenter.ChartConfig();
        presenterConfig.source = chartDataLoader;
        presenterConfig.stock = stockBean;
        presenterConfig.chartView = mSqc;
        presenterConfig.host = this;
        //处理图表渲染回调
        StockChartPresenter presenter = new StockChartPresenter(presenterConfig);
        //设置数据加载后的界面处理类
        chartDataLoader.setCallback(presenter);
        //设置横向显示的格子
        mSqc.setMainLatitudeNum(5);
        mSqc.setSubLatitudeNum(3);
        //允许触摸与拖动缩放
        mSqc.setToucheAble(true);
        mSqc.setMoveZoomAble(true);
        //设置交叉线显示文字控件的回调监听
        mSqc.setOnCrossLineMoveListener(this);
        //设置主图指标回调
        mSqc.setIMainSkillView(this);
        //默认选中短线操盘
        mSqc.setShortLineOptViewChecked(true);
        mainChartType = "\u77ed\u7ebf\u64cd\u76d8";
        // subChartIndex starts at the last INDICATORS entry, so the initial sub indicator is that
        // entry. The first sub-chart tap then wraps to VOL (5 % 5 = 0).
        subChartType = INDICATORS[subChartIndex % INDICATORS.length];
        //根据传入的周期显示对应图表
        periodIndex = it.getIntExtra("currentBtnIndex", 0);
        switch (periodIndex) {
            case 0:
                //默认显示的是"分时"部分
                chartTypeGroup.selectIndex(0);
                mSqc.showOptionView();
                mSqc.hideInfoText();
                onPeriodChecked(chartTypeGroup.getCheckedId());
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                switchPeriod(periodIndex);
                break;
        }
        //股票名称
        mStockNameTv.setText(stockBean.getStkName());
        //股票代码
        mStockCodeTv.setText(stockBean.getStkCode());
        //加载行情数据
        chartDataLoader.switchChart(7, null);
        //布局完成后调整五档抽屉的位置
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adjustFiveDataMargin();
            }
        });
        // Push subscription for this screen: started here, paused in onStop, restarted in onResume
        // after a stop, and stopped in onDestroy. pushDispatcher is created only after start
        // returns.
        quoteSubscriber = new StockPushSubscription(stockBean, this);
        quoteSubscriber.setTags("big/quote", "big/chart");
        quoteSubscriber.start();
        pushDispatcher = new TimeSharingPushHandler(this, chartDataLoader);
        //注册一个清盘界面刷新的广播接收器
        clearDataReceiver = new MarketSyncReceiver();
        AppUtil.registerReceiver(this, clearDataReceiver, clearDataReceiver.getHandledActions());
        // Only the fund layout polls rise and fall counts. The handler shows dashes while
        // clearing; otherwise it shows the first result's up and down counts when result is 0 and
        // the list is non-empty. Every layout starts quote polling, and onDestroy stops both
        // pollers.
        if (isForexLayout) {
            upDownRequest = new QuotePoller(chartDataLoader, new ListResultHandler<UpDownEven>() {
                @Override
                public void dispatch(List<UpDownEven> resultList, int result, String message) {
                    if (isClearing) {
                        mRiseLimitTv.setText("--");
                        mFallLimitTv.setText("--");
                    } else if (resultList.size() > 0 && result == 0) {
                        UpDownEven even = resultList.get(0);
                        mRiseLimitTv.setText(String.valueOf(even.up));
                        mFallLimitTv.setText(String.valueOf(even.down));
                    }
                }
            });
            upDownRequest.startUpDownPolling();
        } else {
            upDownRequest = new QuotePoller(chartDataLoader, null);
        }
        upDownRequest.startQuotePolling();
    }

    @Override
    public void onResume2() {
        // Reapplies the current main indicator to the chart and the tabs when the screen resumes.
        setMainIndicator(mainChartType);
    }

    @Override
    public void onClick(View v) {
        // Close finishes only when ActivityStack reports this activity on top. MA also unchecks
        // the chart's short- and middle-line options, which the other main tab does not.
        // Sub-indicator tabs set subChartType and reload, but leave subChartIndex alone, so the
        // next sub-chart tap continues cycling from the old index.
        switch (v.getId()) {
            case R.id.stock_big_chart_close:
                if (ActivityStack.getInstance().isTopActivity(this, StockBigChartActivity.class.getSimpleName())) {
                    finish();
                }
                break;
            case R.id.stock_big_chart_ma:
                mainChartType = "MA";
                setMainIndicator("MA");
                mSqc.setShortLineOptViewChecked(false);
                mSqc.setMiddleLineOptViewChecked(false);
                break;
            case R.id.stock_big_chart_trump_shooting:
                mainChartType = "\u738b\u724c\u72d9\u51fb";
                setMainIndicator("\u738b\u724c\u72d9\u51fb");
                break;
            case R.id.stock_big_chart_vol:
                subChartType = "VOL";
                switchSubIndicator();
                break;
            case R.id.stock_big_chart_macd:
                subChartType = "MACD";
                switchSubIndicator();
                break;
            case R.id.stock_big_chart_kdj:
                subChartType = "KDJ";
                switchSubIndicator();
                break;
            case R.id.stock_big_chart_rsi:
                subChartType = "RSI";
                switchSubIndicator();
                break;
            case R.id.stock_big_chart_three_fronts_shooting:
                subChartType = "\u4e09\u7ebf\u51fa\u51fb";
                switchSubIndicator();
                break;
            case R.id.stock_big_chart_three_fronts_shooting_mark:
                //显示提示框
                new HelpPopup().show(this, mSqc, getString(R.string.index_three_front_mark));
                break;
            case R.id.stock_big_chart_banker_lurk:
                subChartType = "\u5e84\u5bb6\u6f5c\u4f0f";
                switchSubIndicator();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fade transition is set before super.onCreate. The three calls below must keep their
        // order: listeners need bound views, and initData selects a period through chartTypeGroup
        // and sends requests whose callbacks touch the views.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_big_chart_activity);
        bindViews();
        bindChartListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Tears down what initData started: the push subscription, both pollers and the receiver.
        super.onDestroy();
        if (quoteSubscriber != null)
            quoteSubscriber.stop();
        if (upDownRequest != null) {
            upDownRequest.stopQuotePolling();
            upDownRequest.stopUpDownPolling();
        }
        AppUtil.unregisterReceiver(this, clearDataReceiver);
    }

    @Override
    protected void onPause() {
        // Removes the stored showing record and tells the loader the view is hidden; onPostResume
        // tells it the view is shown again.
        super.onPause();
        //清除正在显示的行情记录
        SharedPrefsUtils.remove(this, "sp_data", "quotation_showing_record");
        if (chartDataLoader != null) {
            chartDataLoader.onViewHide();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (chartDataLoader != null) {
            chartDataLoader.onViewShow();
        }
    }

    @Override
    protected void onResume() {
        //停止后重新开始推送订阅
        if (stopped && quoteSubscriber != null) {
            quoteSubscriber.start();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (quoteSubscriber != null) {
            quoteSubscriber.pause();
        }
    }

    @Override
    public void onPause2() {
        // Switches to the chart only after loading has ended and only if the chart is not already
        // showing. showLoading and the trade callbacks drive isLoading.
        if (mSwitch.getDisplayedChild() != 1 && !isLoading) {
            showContent();
        }
    }

    @Override
    public void onScrollEnd() {
        //根据第几个tab设置文本内容
        if (periodIndex == 0) {
            mTimeSharingTitleLayout.setVisibility(View.INVISIBLE);
        } else if (periodIndex == 1 || periodIndex == 2 || periodIndex == 3
                || periodIndex == 4 || periodIndex == 5 || periodIndex == 6 || periodIndex == 7 || periodIndex == 8) {
            mKTitleLayout.setVisibility(View.INVISIBLE);
        }
        //恢复默认的指标标题
        mIndexTitleView.setText(indexTitleText);
        //交叉线消失的时候恢复周期按钮
        mRadioGroup.setVisibility(View.VISIBLE);
        mRadioGroup.setClickable(true);
    }

    //--------------------------------------
    //图表监听器
    //--------------------------------------

    public void bindChartListeners() {
        //点击副图切换到下一个副图指标
        mSqc.setSubViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sub-chart taps cycle INDICATORS, but only outside time-sharing. Example:
                // subChartIndex 4 becomes 5, and 5 % 5 = 0 picks VOL; later taps give MACD, KDJ,
                // RSI and then the last entry again.
                if (periodIndex != 0) {
                    //设置每次点击移动一个位置
                    subChartIndex++;
                    subChartType = INDICATORS[subChartIndex % INDICATORS.length];
                    switchSubIndicator();
                }
            }
        });
        //监听主图选择图标变化
        mSqc.setOnItemCheckListener(new IndexOptionPanel.IndexSelectListener() {
            @Override
            public void onIndexSelected(int INDEX) {
                // Items 0 and 1 set the two main modes and reset the sub indicator to the last
                // INDICATORS entry, with subChartIndex kept in step. Items 2 and 3 open web pages
                // that require login; without login they open the login screen.
                switch (INDEX) {
                    case 0:
                        //短线操盘选中
                        mainChartType = "\u77ed\u7ebf\u64cd\u76d8";
                        //设置默认副图为底部三线出击
                        subChartType = "\u4e09\u7ebf\u51fa\u51fb";
                        subChartIndex = INDICATORS.length - 1;
                        setMainIndicator(mainChartType);
                        switchSubIndicator();
                        break;
                    case 1:
                        //中线操盘
                        mainChartType = "\u4e2d\u7ebf\u64cd\u76d8";
                        //设置默认副图为底部三线出击
                        subChartType = "\u4e09\u7ebf\u51fa\u51fb";
                        subChartIndex = INDICATORS.length - 1;
                        setMainIndicator(mainChartType);
                        switchSubIndicator();
                        break;
                    case 2:
                        //类K
                        if (AppUtil.isLoggedIn()) {
                            CommonWebViewActivity.start(StockBigChartActivity.this,
                                    DZApplication.getApplication().getUrlDataConfig().getLIKE_K_LINE(),
                                    getString(R.string.like_kline));
                        } else {
                            AppUtil.openLogin(StockBigChartActivity.this);
                        }
                        break;
                    case 3:
                        //筹码
                        if (AppUtil.isLoggedIn()) {
                            CommonWebViewActivity.start(StockBigChartActivity.this,
                                    DZApplication.getApplication().getUrlDataConfig().getCHIP_SPREAD(),
                                    getString(R.string.distribution));
                        } else {
                            AppUtil.openLogin(StockBigChartActivity.this);
                        }
                        break;
                }
            }
        });
        mSelfTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires login. When isSelfAdded is true, the stock is wrapped in a one-item
                // list for removal; otherwise it is added on its own.
                if (AppUtil.isLoggedIn()) {
                    List<StockBaseBean> stocks = new ArrayList<>(1);
                    stocks.add(stockBean);
                    //已加入自选则删除自选
                    if (isSelfAdded) {
                        addSelfStocks(stocks);
                    } else {
                        addSelfStock(stockBean);
                    }
                } else {
                    ToastUtil.showToast(StockBigChartActivity.this, "\u8bf7\u5148\u767b\u5f55");
                }
            }
        });
        //选择复权方式
        mWeightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the adjust-type popup under mMALayout with an escaped default label. The
                // arrow icon flips up on open and down on dismiss. A selection shows the label,
                // maps it to adjustMode through AdjustTypes.fromLabel and reloads the checked
                // period, so the K-line request is rebuilt with the new mode.
                AdjustTypePopup popup = new AdjustTypePopup(StockBigChartActivity.this);
                popup.setEndOffset(135);
                popup.showAdjustTypes(mMALayout, "\u524d\u590d\u6743", new SelectListener() {
                    @Override
                    public void onDismiss() {
                        mWeightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_angle_down, 0);
                    }

                    @Override
                    public void onItemSelected(View view, String text) {
                        mWeightView.setText(text);
                        adjustMode = AdjustTypes.fromLabel(text);
                        onPeriodChecked(chartTypeGroup.getCheckedId());
                    }
                });
                mWeightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_angle_up, 0);
            }
        });
    }

    /**
     * Adjust mode sent by buildKlineParams. It starts at 1 and only the popup changes it.
     */
    private int adjustMode = 1;

    /**
     * Handles market clear and sync broadcasts. It toggles isClearing and, only in time-sharing,
     * reloads the chart with code 1 and clears or refills the ticks for order-book stocks.
     */
    private class MarketSyncReceiver extends ClearDataBroadcastReceiver {

        String className = StockBigChartActivity.class.getSimpleName();

        @Override
        public void onClearAction(Context context, Intent intent) {
            Loggers.debugLogger.info("SyncTask", className + " \u6536\u5230\u6e05\u76d8\u901a\u77e5\u5e7f\u64ad");
            // isClearing is set before the reload, so the reloaded data and incoming pushes
            // already see the cleared state.
            isClearing = true;
            if (periodIndex == 0) {
                Loggers.debugLogger.info("SyncTask", className + " \u6267\u884c\u6e05\u76d8!");
                //清盘
                chartDataLoader.switchChart(1, null);
                if (showUpDownCount) {
                    tickPanel.clearTicks();
                    tickPanel.showEmptyQuotes();
                }
            }
        }

        @Override
        public void onSyncTrendAction(Context context, Intent intent, String startTime, String endTime, int maxPoints) {
            Loggers.debugLogger.info("SyncTask", className + " \u6536\u5230\u540c\u6b65\u5206\u65f6\u5e7f\u64ad");
            // Clearing ends before the reload, so the new data renders normally. Ticks are
            // reloaded for the given time range and point count.
            isClearing = false;
            if (periodIndex == 0) {
                Loggers.debugLogger.info("SyncTask", className + " \u540c\u6b65\u5206\u65f6!");
                chartDataLoader.switchChart(1, null);
                if (showUpDownCount) {
                    tickPanel.loadTicksInRange(startTime, endTime, maxPoints);
                }
            }
        }

        @Override
        public void onInCallAuctionAction(Context context, Intent intent) {
            // Call-auction broadcasts are handled exactly like a clear.
            onClearAction(context, intent);
        }

        @Override
        public void onBetweenAuctionAction(Context context, Intent intent, String startTime, String endTime, int maxPoints) {
            // Between auctions, only clearing ends, with no reload; onOtherAction does the same.
            isClearing = false;
        }

        @Override
        public void onOtherAction(Context context, Intent intent) {
            isClearing = false;
        }
    }

    /**
     * Created and registered in initData and unregistered in onDestroy.
     */
    private ClearDataBroadcastReceiver clearDataReceiver;

    /**
     * Poller created in initData for every layout. Its up-down polling starts only in the fund
     * layout, while onDestroy stops both kinds.
     */
    private QuotePoller upDownRequest;

}
