/*
 * Builds a two-pane stock chart inside a vertical LinearLayout: an upper canvas for intraday price
 * lines or candles with MA and signal overlays, and a lower canvas for volume or one technical
 * indicator, plus an option panel, an HTML info line and a loading label. setGlobalChartType
 * clears both canvases and adds the series for the chosen period, while setSubChartType and
 * setSubChartTypeMain only flip the visibility of series that are already added. The set...Data
 * methods push lists into the renderers, into the axis ranges and into both cross lines. The
 * indicator setters copy candleSeries' current start index, so they line up with the candles only
 * after setChartData has positioned it. One touch listener class decides for each event whether
 * the fingers drive the cross lines, which appear after a 200 ms hold, or pan and zoom every
 * element of both canvases together.
 */
package com.dz.adviser.main.quatation.market.custumview.chartview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.market.config.QuotationUtils;
import com.dz.adviser.main.quatation.market.custumview.IndexOptionPanel;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.BarChartView;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CandleChartView;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CandleChartView2;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartElement;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartIndexData;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartListener;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.ChartTurnoverData;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.CoordinateView;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.DecimalTextRenderer;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.KLineView;
import com.dz.adviser.main.quatation.market.custumview.chartview.kline.TextRenderer;
import com.dz.adviser.main.quatation.market.factory.ChartPeriod;
import com.dz.adviser.main.quatation.market.factory.IndicatorType;
import com.dz.adviser.main.quatation.market.listener.StringListListener;
import com.dz.adviser.main.strategy.ddpg.vo.DzRecordVo;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatter;
import com.dz.adviser.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are added in initView order: first a FrameLayout holding the main canvas with the
 * option panel over it, then a vertical container holding the info text above a FrameLayout that
 * stacks the loading label over the sub canvas. All renderers are created once in the constructor
 * and reused; switching period or indicator only re-adds them to the canvases or toggles their
 * visibility.
 */
public class SimpleQuotationChartView extends LinearLayout {
    /**
     * Shows the values of the selected sub indicator at one data index as HTML, rebuilt by
     * updateInfoText whenever data changes or the sub cross line moves.
     */
    private TextView infoTextView;
    /**
     * Created in initMainChart and placed at the bottom-left of the main canvas; every public
     * accessor still null-checks it before use.
     */
    private IndexOptionPanel optionView;


    /**
     * Click listeners are called by ChartTouchListener on ACTION_UP when the finger stayed within
     * the touch slop. Because that listener consumes every event, the chart views' own
     * OnClickListener cannot fire while touch handling is on.
     */
    private View.OnClickListener mainViewClickListener;
    private View.OnClickListener subViewClickListener;
    /**
     * Receives the latest overlay values when the MA, short-line or mid-line overlay is applied;
     * may stay null, and each caller checks for that.
     */
    private StringListListener mainSkillView;
    /**
     * 当前的正在使用的分时或k线类型
     */
    private ChartPeriod globalChartType = null;
    /**
     * Selected sub indicator; it picks the info text format and, through setSubChartType, which
     * sub series are visible. Until it is set, updateInfoText matches no branch and clears the
     * text.
     */
    private IndicatorType subChartType = null;

    /**
     * 主画布 & 副画布
     */
    private ChartViewImp mainChartView = null;
    /**
     * Both canvases are built in initMainChart/initSubChart, so they exist before any public
     * method can run; the boolean passed to ChartViewImp differs between them (true for main,
     * false for sub).
     */
    private ChartViewImp subChartView = null;

    /* 主画布分时点 */
    private TextRenderer priceLine = null;
    /**
     * Intraday series: price and average price on the main canvas, turnoverLine on the sub canvas.
     * Only applyIntradayChart and applyFiveDayChart add them to the canvases.
     */
    private TextRenderer avgPriceLine = null;

    private ChartTurnoverData turnoverLine = null;

    /* 副画布 */
    private ChartTurnoverData kTurnoverLine = null;
    /**
     * Sub-canvas series for K-line periods. All of them are added by the K-chart apply methods,
     * and the apply methods for each indicator choose which ones are visible.
     */
    private ChartTurnoverData kBankerLurkLine = null;
    private BarChartView kBarSeries = null;
    private ChartIndexData macdHistogram = null;
    private TextRenderer macdDiffLine = null;
    private TextRenderer macdDeaLine = null;
    private TextRenderer rsi6Line = null;

    private TextRenderer rsi12Line = null;

    private TextRenderer rsi24Line = null;

    private TextRenderer bollUpperLine = null;
    private TextRenderer bollMidLine = null;
    private TextRenderer bollLowerLine = null;
    private KLineView bollBand = null;

    /* 主曲线  */
    private KLineView candleSeries = null;
    /**
     * Main-canvas series for K-line periods: the candles plus three signal overlays. The overlays
     * and the MA lines take their Y range from candleSeries so that all of them share one scale.
     */
    private CandleChartView shortLine = null;
    private CandleChartView midLine = null;
    private CandleChartView2 sniperLine = null;

    private TextRenderer ma5Line = null;
    private TextRenderer ma10Line = null;
    private TextRenderer ma20Line = null;

    private TextRenderer kdjKLine = null;
    private TextRenderer kdjDLine = null;
    private TextRenderer kdjJLine = null;

    private TextRenderer threeFrontShotLine1 = null;
    private TextRenderer threeFrontShotLine2 = null;
    private TextRenderer threeFrontShotLine3 = null;
    private TextRenderer threeFrontShotLine4 = null;





    /**
     * touchAble only records the last value given to setToucheAble; moveZoomAble gates whether
     * touches that do not show a cross line are sent to the chart elements as pan and zoom
     * gestures.
     */
    private boolean touchAble = false;
    private boolean moveZoomAble = false;

    /**
     * Overlays the sub canvas inside the same FrameLayout; showLoading and hideLoading switch
     * between the two.
     */
    private TextView loadingView = null;
    /**
     * handler
     */
    private Handler handler = new Handler();
    /**
     * Handler is bound to the looper of the thread that builds the view and runs the delayed task
     * below. The task turns on both cross lines; it is posted 200 ms after ACTION_DOWN and removed
     * on ACTION_UP, on multi-touch, or once the finger moves more than 5 px, so only a still hold
     * shows the cross lines.
     */
    private Runnable resetCrossLineTask = new Runnable() {
        @Override
        public void run() {
            mainChartView.getCrossLine().setShowing(true);
            subChartView.getCrossLine().setShowing(true);
        }
    };
    /**
     * 手指按下时的坐标
     */
    private float downX = 0.0F;
    /**
     * Last ACTION_DOWN position, shared by both touch listener instances because they are fields
     * of the outer view. The move slop check and the 5 px hide check measure from it.
     */
    private float downY = 0.0F;

    /**
     * Starts as an empty list so the VOL info branch has a list even before setKTurnoverData runs;
     * setMainData does not update it because its parameter of the same name shadows it.
     */
    private List<ChartTurnoverData.TrendPoint> kTurnoverData = new ArrayList<>();
    /**
     * Caches of the last lists given to the indicator setters, read only by updateInfoText. Each
     * stays null until its setter runs, and the matching info branch needs all of its lists
     * non-null and longer than the index.
     */
    private List<String> kdjKData = null;
    private List<String> kdjDData = null;
    private List<String> kdjJData = null;
    private List<String> rsi6Data = null;
    private List<String> rsi12Data = null;
    private List<String> rsi24Data = null;
    private List<String> macdDiffData = null;
    private List<String> macdDeaData = null;
    private List<ChartIndexData.IndexPoint> macdHistData = null;
    private List<String> bollUpperData = null;
    private List<String> bollMidData = null;
    private List<String> bollLowerData = null;
    private List<String> threeFrontShotData = null;



    /**
     * Optional; setMainYRange notifies it with the new left margin.
     */
    private OnLeftMarginCallback leftMarginCallback = null;

    /**
     * Passed to MarketUtils.getVolumeUnit to scale volumes in the VOL info text; -1 until
     * setMarketId is called.
     */
    private int marketId = -1;
    /**
     * Registered on the sub canvas cross line in initSubChart, so dragging that cross line keeps
     * the info text on the column under the finger.
     */
    private ChartListener.MainSkillViewListener crossLineMoveListener = new ChartListener.MainSkillViewListener() {
        // The shown index is the old index plus the turn offset, clamped at 0; for example old 40
        // and turn -3 give 37, while old 2 and turn -5 give 0.
        @Override
        public void onScrollBy(int oldIndex, int turnIndex) {
            int showIndex = oldIndex + turnIndex;
            if (showIndex < 0) {
                showIndex = 0;
            }
            updateInfoText(subChartType, showIndex);
        }

        // Falls back to the last visible candle. With startIndex 60 and 40 visible candles the
        // index is 60 + 40 - 1 = 99.
        @Override
        public void onScrollEnd() {
            // 滑到尽头,则显示最后一个
            updateInfoText(subChartType, candleSeries.getStartIndex() + candleSeries.getVisibleCount() - 1);
        }
    };
    /**
     * One listener per canvas. viewName picks which click listener may fire on ACTION_UP, and each
     * instance keeps its own hasMoved flag.
     */
    private ChartTouchListener mainTouchListener = new ChartTouchListener("mainView");
    private ChartTouchListener subTouchListener = new ChartTouchListener("subView");

    /**
     * All three constructors end in initView, so every canvas, renderer and listener exists before
     * any setter can be called.
     */
    public SimpleQuotationChartView(Context context) {
        super(context);
        initView(context);
    }

    public SimpleQuotationChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleQuotationChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * No-op when the option panel does not exist.
     */
    public void dismissOptionView() {
        if (optionView != null) {
            optionView.hide();
        }
    }

    /**
     * 设置主坐标系 Y 轴值域
     */
    public void setMainYRange(String mainYMax, String mainYMin) {
        // Both strings go through Float.parseFloat, so a non-numeric value throws
        // NumberFormatException and null throws NullPointerException before anything changes.
        mainChartView.setYMax(Float.parseFloat(mainYMax));
        mainChartView.setYMin(Float.parseFloat(mainYMin));

        // The sub canvas margin and the info text left padding are fixed at 1 px and reported as 1
        // to the margin callback, whatever the Y values are.
        subChartView.setMargin(1);
        infoTextView.setPadding(1, 0, 0, 0);

        // 通知界面发生变化
        if (leftMarginCallback != null) {
            leftMarginCallback.onMarginChanged(1);
        }

        // Only the main canvas is redrawn, since only its range changed.
        mainChartView.invalidate();
    }

    /**
     * Loads intraday data. The price list becomes the main coordinate list and the main cross
     * line's data, and the turnover values, converted to strings, become the sub cross line's
     * data.
     */
    public void setMainData(List<String> priceData,
                            List<String> priceAvgData,
                            List<ChartTurnoverData.TrendPoint> kTurnoverData) {
        if (priceLine != null) {
            priceLine.setDataList(priceData);
            avgPriceLine.setStartIndex(0);
        }

        if (avgPriceLine != null) {
            avgPriceLine.setDataList(priceAvgData);
            avgPriceLine.setStartIndex(0);
        }

        // turnoverLine is only drawn after applyIntradayChart or applyFiveDayChart has added it to
        // the sub canvas; setting data here does not attach it.
        if (turnoverLine != null) {
            turnoverLine.setDataList(kTurnoverData);
            turnoverLine.setStartIndex(0);
        }
        mainChartView.setCoordinateDataList(priceData);
        subChartView.setCoordinateDataList(kTurnoverData);

        // Reads the list back from priceLine so the cross line uses exactly what the renderer
        // holds; priceLine is never null because initPriceSeries creates it.
        mainChartView.getCrossLine().setDataList(priceLine.getDataList());
        // The sub cross line takes strings, so each TrendPoint value is turned into text with
        // String.valueOf, one entry per point in the same order.
        List<String> kTimeArray = new ArrayList<>();
        for (int i = 0; i < kTurnoverData.size(); i++) {
            kTimeArray.add(String.valueOf(kTurnoverData.get(i).getValue()));
        }
        subChartView.getCrossLine().setDataList(kTimeArray);

        mainChartView.invalidate();
        subChartView.invalidate();

        // Clears the info text because intraday mode shows no indicator values.
        infoTextView.setText("");
    }

    /**
     * Only the first list is cached for the info text and fed to the sub cross line; the fourth
     * list supplies the sub canvas coordinates. Every line is aligned to candleSeries' current
     * start index, so call this after setChartData.
     */
    public void setThreeFrontShotData(List<String> crossLineData1,
                            List<String> crossLineData2,
                            List<String> crossLineData3,
                            List<String> crossLineData4) {

        this.threeFrontShotData = crossLineData1;

        if (threeFrontShotLine1 != null) {
            threeFrontShotLine1.setDataList(crossLineData1);
            threeFrontShotLine1.setStartIndex(candleSeries.getStartIndex());
        }

        if (threeFrontShotLine2 != null) {
            threeFrontShotLine2.setDataList(crossLineData2);
            threeFrontShotLine2.setStartIndex(candleSeries.getStartIndex());
        }
        if (threeFrontShotLine3 != null) {
            threeFrontShotLine3.setDataList(crossLineData3);
            threeFrontShotLine3.setStartIndex(candleSeries.getStartIndex());
        }
        if (threeFrontShotLine4 != null) {
            threeFrontShotLine4.setDataList(crossLineData4);
            threeFrontShotLine4.setStartIndex(candleSeries.getStartIndex());
            subChartView.setCoordinateDataList(threeFrontShotLine4.getDataList());
        }

        subChartView.getCrossLine().setDataList(crossLineData1);
        subChartView.invalidate();
        // Refreshes the info text for the last visible candle, computed as start index + visible
        // count - 1.
        updateInfoText(subChartType, candleSeries.getStartIndex() + candleSeries.getVisibleCount() - 1);

    }

    /**
     * Loads K-line data. Each series starts at max(0, size - its max visible count), so the newest
     * candles fill the window. For example 250 candles with a maximum of 60 visible start at 190,
     * while 40 candles start at 0.
     */
    public void setChartData(List<KLineView.Candle> kLineData,
                             List<String> ma5LineData,
                             List<String> ma10LineData,
                             List<String> ma20LineData,
                             List<ChartTurnoverData.TrendPoint> kTurnoverData,
                             String leftMaxValue,
                             String leftMinValue,
                             List<CandleChartView.Candle> shortLineData,
                             List<CandleChartView.Candle> midLineData,
                             List<CandleChartView2.CandleEntry> sniperLineData) {
        // Parsed like setMainYRange, so a non-numeric max or min throws before any series changes.
        mainChartView.setDataMax(Float.parseFloat(leftMaxValue));
        mainChartView.setDataMin(Float.parseFloat(leftMinValue));

        if (candleSeries != null) {
            candleSeries.setDataList(kLineData);
            int startIndex = kLineData.size() - candleSeries.getMaxVisibleCount() > 0 ?
                    kLineData.size() - candleSeries.getMaxVisibleCount() : 0;
            candleSeries.setStartIndex(startIndex);
        }

        // shortLine and midLine take the main candles as well as their own candles; both start
        // positions are computed from the size of the main candle list.
        if (shortLine != null && shortLineData != null) {
            shortLine.setCandles(shortLineData);
            shortLine.setIndicators(kLineData);
            int startIndex = kLineData.size() - shortLine.getMaxVisibleCount() > 0 ? kLineData.size() - shortLine.getMaxVisibleCount() : 0;
            shortLine.setStartIndex(startIndex);
        }

        if (midLine != null && shortLineData != null) {
            midLine.setCandles(midLineData);
            midLine.setIndicators(kLineData);
            int startIndex = kLineData.size() - midLine.getMaxVisibleCount() > 0 ? kLineData.size() - midLine.getMaxVisibleCount() : 0;
            midLine.setStartIndex(startIndex);
        }

        // sniperLine needs both its own entries and the main candles for its price ranges; with
        // null sniper data it keeps its previous content.
        if (sniperLine != null && sniperLineData != null) {
            sniperLine.setCandles(sniperLineData);
            sniperLine.setPriceRanges(kLineData);
            int startIndex = kLineData.size() - sniperLine.getMaxVisibleCount() > 0 ? kLineData.size() - sniperLine.getMaxVisibleCount() : 0;
            sniperLine.setStartIndex(startIndex);
        }

        // The MA lines compute their start from their own list size and getMaxCount; with 250 MA
        // values and a max count of 60 the start is 190.
        if (ma5Line != null && ma5LineData != null) {
            ma5Line.setDataList(ma5LineData);
            int startIndex = ma5LineData.size() - ma5Line.getMaxCount()
                    > 0 ? ma5LineData.size() - ma5Line.getMaxCount() : 0;
            ma5Line.setStartIndex(startIndex);
        }

        if (ma10Line != null && ma10LineData != null) {
            ma10Line.setDataList(ma10LineData);
            int startIndex = ma10LineData.size() - ma10Line.getMaxCount()
                    > 0 ? ma10LineData.size() - ma10Line.getMaxCount() : 0;
            ma10Line.setStartIndex(startIndex);
        }

        if (ma20Line != null && ma20LineData != null) {
            ma20Line.setDataList(ma20LineData);
            int startIndex = ma20LineData.size() - ma20Line.getMaxCount()
                    > 0 ? ma20LineData.size() - ma20Line.getMaxCount() : 0;
            ma20Line.setStartIndex(startIndex);
        }

        // The main cross line is filled with candle timestamps as strings, one per candle, so its
        // index matches the candle index.
        List<String> kTimeArray = new ArrayList<>();
        for (int i = 0; i < kLineData.size(); i++) {
            kTimeArray.add(String.valueOf(kLineData.get(i).getTimestamp()));
        }
        mainChartView.getCrossLine().setDataList(kTimeArray);

        // Skipped when kTurnoverData is null, leaving the sub canvas coordinates, the sub cross
        // line and the VOL cache as they were.
        if (kTurnoverLine != null && kTurnoverData != null) {
            kTurnoverLine.setDataList(kTurnoverData);
            int startIndex = kTurnoverData.size() - kTurnoverLine.getMaxCount() > 0 ?
                    kTurnoverData.size() - kTurnoverLine.getMaxCount() : 0;
            kTurnoverLine.setStartIndex(startIndex);
            subChartView.setCoordinateDataList(kTurnoverData);

            List<String> kTurnoverArray = new ArrayList<>();
            for (int i = 0; i < kTurnoverData.size(); i++) {
                kTurnoverArray.add(String.valueOf(kTurnoverData.get(i).getValue()));
            }
            subChartView.getCrossLine().setDataList(kTurnoverArray);

            // setKTurnoverData assigns the data again and replaces the start index computed above
            // with candleSeries' start index. It also caches the list for the VOL info text and
            // refreshes that text.
            setKTurnoverData(kTurnoverData);
        }

        // Set last so the main canvas coordinates use the candle list even if an earlier step
        // changed nothing.
        mainChartView.setCoordinateDataList(kLineData);
        mainChartView.invalidate();
        subChartView.invalidate();
    }

    public void showOptionView() {
        if (optionView != null) {
            optionView.show();
        }
    }

    /**
     * Parses and applies the sub-axis range, then redraws only the sub canvas; setMacdData uses it
     * to make the axis symmetric.
     */
    public void setSubYRange(String subYMax, String subYMin) {
        subChartView.setYMax(Float.parseFloat(subYMax));
        subChartView.setYMin(Float.parseFloat(subYMin));
        subChartView.invalidate();
    }

    /**
     * Stores the K, D and J lists for the info text and loads them into the hidden or visible KDJ
     * lines, aligned with candleSeries' start index. The J list supplies the sub canvas
     * coordinates and the K list feeds the sub cross line.
     */
    public void setKdjData(List<String> kdjKData, List<String> kdjDData, List<String> kdjJData) {
        this.kdjKData = kdjKData;
        this.kdjDData = kdjDData;
        this.kdjJData = kdjJData;

        if (kdjKLine != null) {
            kdjKLine.setDataList(kdjKData);
            kdjKLine.setStartIndex(candleSeries.getStartIndex());
        }
        if (kdjDLine != null) {
            kdjDLine.setDataList(kdjDData);
            kdjDLine.setStartIndex(candleSeries.getStartIndex());
        }
        if (kdjJLine != null) {
            kdjJLine.setDataList(kdjJData);
            kdjJLine.setStartIndex(candleSeries.getStartIndex());
            subChartView.setCoordinateDataList(kdjJLine.getDataList());
        }

        subChartView.getCrossLine().setDataList(kdjKData);
        subChartView.invalidate();
        updateInfoText(subChartType, candleSeries.getStartIndex() + candleSeries.getVisibleCount() - 1);
    }

    /**
     * Same flow as setKdjData: RSI24 supplies the sub canvas coordinates, RSI6 feeds the sub cross
     * line, and all three lists are cached for the info text.
     */
    public void setRsiData(List<String> rsi6Data, List<String> rsi12Data, List<String> rsi24Data) {
        this.rsi6Data = rsi6Data;
        this.rsi12Data = rsi12Data;
        this.rsi24Data = rsi24Data;

        if (rsi6Line != null) {
            rsi6Line.setDataList(rsi6Data);
            rsi6Line.setStartIndex(candleSeries.getStartIndex());
        }
        if (rsi12Line != null) {
            rsi12Line.setDataList(rsi12Data);
            rsi12Line.setStartIndex(candleSeries.getStartIndex());
        }
        if (rsi24Line != null) {
            rsi24Line.setDataList(rsi24Data);
            rsi24Line.setStartIndex(candleSeries.getStartIndex());
            subChartView.setCoordinateDataList(rsi24Line.getDataList());
        }

        subChartView.getCrossLine().setDataList(rsi6Data);
        subChartView.invalidate();
        updateInfoText(subChartType, candleSeries.getStartIndex() + candleSeries.getVisibleCount() - 1);
    }

    public boolean isMoveZoomAble() {
        return moveZoomAble;
    }

    /**
     * The sub canvas is made INVISIBLE, not GONE, so it keeps its space and the loading label
     * shows in the same area.
     */
    public void showLoading() {
        loadingView.setText("数据加载中...");
        loadingView.setTextColor(Color.parseColor("#666666"));
        subChartView.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * Loads MACD data and sets a symmetric sub-axis range. calcMaxAbsValue reads from the three
     * renderers, not from these parameters, so the renderers must receive their data before the
     * range is computed.
     */
    public void setMacdData(List<String> macdDiffData, List<String> macdDeaData, List<ChartIndexData.IndexPoint> macdHistData) {
        this.macdDiffData = macdDiffData;
        this.macdDeaData = macdDeaData;
        this.macdHistData = macdHistData;

        if (macdDiffLine != null) {
            macdDiffLine.setDataList(macdDiffData);
            macdDiffLine.setStartIndex(candleSeries.getStartIndex());
        }
        if (macdDeaLine != null) {
            macdDeaLine.setDataList(macdDeaData);
            macdDeaLine.setStartIndex(candleSeries.getStartIndex());
        }
        if (macdHistogram != null) {
            macdHistogram.setDataList(macdHistData);
            macdHistogram.setStartIndex(candleSeries.getStartIndex());
        }

        // 副图 Y 轴按可见区间的最大绝对值对称设置
        double maxAbsValue = calcMaxAbsValue(candleSeries.getStartIndex(), macdDiffLine.getVisibleCount());
        // If the visible window holds only zeros or unparsable values, the whole histogram length
        // is scanned instead. When even that is zero, the range collapses to 0 to -0.
        if (maxAbsValue == 0.0) {
            maxAbsValue = calcMaxAbsValue(0, macdHistData.size());
        }
        // The range is passed as strings only for setSubYRange to parse them back; a maximum of
        // 0.85 yields the range 0.85 to -0.85.
        setSubYRange("" + maxAbsValue, "" + -maxAbsValue);

        subChartView.setCoordinateDataList(macdHistogram.getDataList());

        // The sub cross line follows histogram values as strings, one per IndexPoint.
        List<String> macdHistArray = new ArrayList<>();
        for (int i = 0; i < macdHistData.size(); i++) {
            macdHistArray.add(String.valueOf(macdHistData.get(i).getValue()));
        }
        subChartView.getCrossLine().setDataList(macdHistArray);

        subChartView.invalidate();
        updateInfoText(subChartType, candleSeries.getStartIndex() + candleSeries.getVisibleCount() - 1);
    }

    /**
     * Text is cleared and the label removed from layout with GONE, so the sub canvas takes the
     * whole area again.
     */
    public void hideLoading() {
        loadingView.setText("");
        loadingView.setVisibility(GONE);
        subChartView.setVisibility(VISIBLE);
    }

    public void hideInfoText() {
        infoTextView.setVisibility(GONE);
    }

    public void showInfoText() {
        infoTextView.setVisibility(VISIBLE);
    }

    /**
     * These getters return the renderer's own list when the renderer exists and otherwise a new
     * empty list; in practice the renderers always exist after construction.
     */
    public List<String> getAvgPriceList() {
        return this.avgPriceLine != null ? this.avgPriceLine.getDataList() : new ArrayList<>(0);
    }

    public ChartPeriod getGlobalChartType() {
        return this.globalChartType;
    }

    public List<String> getPriceList() {
        return this.priceLine != null ? this.priceLine.getDataList() : new ArrayList<>(0);
    }

    public List<ChartTurnoverData.TrendPoint> getTurnoverList() {
        return this.turnoverLine != null ? this.turnoverLine.getDataList() : new ArrayList<>(0);
    }

    /**
     * onDraw is reached because initView calls setWillNotDraw(false); the layout draws nothing
     * itself, and both canvases draw their own content.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Colour and path effect are applied to both canvases together so their grids match; initView
     * sets the defaults through these.
     */
    public void setCoordinateLineColor(int color) {
        mainChartView.setCoordinateLineColor(color);
        subChartView.setCoordinateLineColor(color);
    }

    public void setCoordinateLineEffect(PathEffect pathEffect) {
        mainChartView.setCoordinateLineEffect(pathEffect);
        subChartView.setCoordinateLineEffect(pathEffect);
    }

    /**
     * Stores the period, which the touch listener reads, and rebuilds both canvases for it.
     */
    public void setGlobalChartType(ChartPeriod chartType) {
        this.globalChartType = chartType;
        applyChartType(chartType);
    }

    public void setIMainSkillView(StringListListener mainSkillView) {
        this.mainSkillView = mainSkillView;
    }

    /**
     * Unlike setKTurnoverData it does not cache the list, so the info text for this indicator
     * falls through to an empty string. It also does not redraw the sub canvas.
     */
    public void setKBankerLurkData(List<ChartTurnoverData.TrendPoint> kBankerLurkData) {
        if (kBankerLurkLine != null) {
            kBankerLurkLine.setDataList(kBankerLurkData);
            int startIndex = this.candleSeries.getStartIndex();
            this.kBankerLurkLine.setStartIndex(startIndex);
        }
        subChartView.setCoordinateDataList(kBankerLurkData);

        List<String> kTurnoverArray = new ArrayList<>();
        for (int i = 0; i < kBankerLurkData.size(); i++) {
            kTurnoverArray.add(String.valueOf(kBankerLurkData.get(i).getValue()));
        }
        subChartView.getCrossLine().setDataList(kTurnoverArray);

        updateInfoText(subChartType, candleSeries.getStartIndex() + candleSeries.getVisibleCount() - 1);
    }

    /**
     * Caches the list for the VOL info text, aligns kTurnoverLine with the candles, makes the list
     * the sub coordinate source and feeds its values as strings to the sub cross line.
     */
    public void setKTurnoverData(List<ChartTurnoverData.TrendPoint> kTurnoverData) {
        this.kTurnoverData = kTurnoverData;
        if (kTurnoverLine != null) {
            kTurnoverLine.setDataList(kTurnoverData);
            int startIndex = this.candleSeries.getStartIndex();
            this.kTurnoverLine.setStartIndex(startIndex);
        }
        subChartView.setCoordinateDataList(kTurnoverData);

        List<String> kTurnoverArray = new ArrayList<>();
        for (int i = 0; i < kTurnoverData.size(); i++) {
            kTurnoverArray.add(String.valueOf(kTurnoverData.get(i).getValue()));
        }
        subChartView.getCrossLine().setDataList(kTurnoverArray);

        updateInfoText(subChartType, candleSeries.getStartIndex() + candleSeries.getVisibleCount() - 1);
    }

    /**
     * Applies the same grid count to both canvases; each of the two setters redraws its own
     * canvas.
     */
    public void setLatitudeNum(int count) {
        setMainLatitudeNum(count);
        setSubLatitudeNum(count);
    }

    /**
     * Gives the price and average lines the same break positions so both are split at the same
     * indices.
     */
    public void setLineBreakList(List<Integer> lineBreakList) {
        if (priceLine != null) {
            priceLine.setLineBreakList(lineBreakList);
        }
        if (avgPriceLine != null) {
            avgPriceLine.setLineBreakList(lineBreakList);
        }
    }

    public void setLongitudeNum(int count) {
        setMainLongitudeNum(count);
        setSubLongitudeNum(count);
    }

    /**
     * The count is forwarded to the main canvas and the canvas is redrawn at once.
     */
    public void setMainLatitudeNum(int count) {
        mainChartView.setCoordinateLatitudeNum(count);
        mainChartView.invalidate();
    }

    public void setMainLongitudeNum(int count) {
        mainChartView.setCoordinateLongitudeNum(count);
        mainChartView.invalidate();
    }

    public void setMainScaleDataAdapter(CoordinateView.LabelFormatter scaleDataAdapter) {
        mainChartView.setCoordinateScaleAdapter(scaleDataAdapter);
    }

    /**
     * Stored so ChartTouchListener can call it, and also set on the canvas directly; while the
     * touch listener is attached, only the stored copy is used.
     */
    public void setMainViewOnClickListener(View.OnClickListener onClickListener) {
        this.mainViewClickListener = onClickListener;
        if (mainChartView != null) {
            mainChartView.setOnClickListener(mainViewClickListener);
        }
    }

    /**
     * Unlike setMainYRange, this does not update the info text padding or notify the margin
     * callback.
     */
    public void setMargin(int marginPx) {
        mainChartView.setMargin(marginPx);
        subChartView.setMargin(marginPx);
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    /**
     * Position 1 of the option panel is used for the middle-line option and position 0 for the
     * short-line option.
     */
    public void setMiddleLineOptViewChecked(boolean checked) {
        if (optionView != null) {
            optionView.setChecked(checked, 1);
        }
    }

    /**
     * Read on every touch event, so a change takes effect with the next event.
     */
    public void setMoveZoomAble(boolean moveZoomAble) {
        this.moveZoomAble = moveZoomAble;
    }

    /**
     * Applies only to the main cross line; the sub cross line keeps the internal listener that
     * updates the info text.
     */
    public void setOnCrossLineMoveListener(ChartListener.MainSkillViewListener crossLineMoveListener) {
        mainChartView.getCrossLine().setOnMoveListener(crossLineMoveListener);
    }

    public void setOnItemCheckListener(IndexOptionPanel.IndexSelectListener listener) {
        if (optionView != null) {
            optionView.setIndexSelectListener(listener);
        }
    }

    public void setOnLeftMarginCallback(OnLeftMarginCallback call) {
        this.leftMarginCallback = call;
    }

    /**
     * Records are handed to candleSeries; this layout is invalidated rather than a single canvas.
     */
    public void setRecordList(List<DzRecordVo> dzRecordList) {
        if (candleSeries != null) {
            candleSeries.setRecords(dzRecordList);
            invalidate();
        }
    }

    public void setShortLineOptViewChecked(boolean checked) {
        if (optionView != null) {
            optionView.setChecked(checked, 0);
        }
    }

    /**
     * When turning on, each canvas is switched only if it is not already in snapshot mode; turning
     * off always resets both canvases.
     */
    public void setSnapshoot(boolean isSnapshoot) {
        if (isSnapshoot) {
            if (!mainChartView.isSnapshoot()) {
                mainChartView.setSnapshoot(true);
            }
            if (!subChartView.isSnapshoot()) {
                subChartView.setSnapshoot(true);
            }
        } else {
            mainChartView.setSnapshoot(false);
            subChartView.setSnapshoot(false);
        }
    }

    /**
     * Stores the indicator for the info text, then toggles visibility. The sub series must already
     * be on the canvas, which only the K-chart periods ensure.
     */
    public void setSubChartType(IndicatorType chartType) {
        this.subChartType = chartType;
        applySubChartType(chartType);
    }

    /**
     * Despite its name, this selects a main-canvas overlay and stores nothing; unknown names leave
     * the overlays unchanged.
     */
    public void setSubChartTypeMain(String chartType) {
        applyMainOverlay(chartType);
    }

    public void setSubLatitudeNum(int count) {
        subChartView.setCoordinateLatitudeNum(count);
        subChartView.invalidate();
    }

    public void setSubLongitudeNum(int count) {
        subChartView.setCoordinateLongitudeNum(count);
        subChartView.invalidate();
    }

    public void setSubScaleDataAdapter(CoordinateView.LabelFormatter scaleDataAdapter) {
        subChartView.setCoordinateScaleAdapter(scaleDataAdapter);
    }

    public void setSubViewOnClickListener(View.OnClickListener onClickListener) {
        this.subViewClickListener = onClickListener;
        if (subChartView != null) {
            subChartView.setOnClickListener(subViewClickListener);
        }
    }

    /**
     * Attaching null removes touch handling completely, so neither cross lines, gestures nor the
     * manual click calls work until it is re-enabled.
     */
    public void setToucheAble(boolean touchAble) {
        this.touchAble = touchAble;
        if (this.touchAble) {
            mainChartView.setOnTouchListener(mainTouchListener);
            subChartView.setOnTouchListener(subTouchListener);
        } else {
            mainChartView.setOnTouchListener(null);
            subChartView.setOnTouchListener(null);
        }
    }

    /**
     * Callback for the left margin used by the charts; setMainYRange is the only caller here and
     * always passes 1.
     */
    public interface OnLeftMarginCallback {
        /**
         * left margin changed callback
         */
        void onMarginChanged(int margin);
    }

    /**
     * On each event it first copies the current visible window and item width of the active series
     * into both cross lines. It then schedules, cancels or forwards cross line handling and
     * finally either pans and zooms the elements or drives the cross lines.
     */
    private class ChartTouchListener implements View.OnTouchListener {
        private String viewName = "mainView";
        private boolean hasMoved = false;
        /**
         * viewName must be "mainView" or "subView" for a click listener to be reached on
         * ACTION_UP.
         */
        ChartTouchListener(String viewName) {
            this.viewName = viewName;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Intraday periods: both cross lines use priceLine's start index, so the price and
            // turnover columns under the finger always match.
            if (globalChartType == ChartPeriod.ONE_DAY
                    || globalChartType == ChartPeriod.FIVE_DAY
                    || globalChartType == ChartPeriod.HK_ONE_DAY
                    || globalChartType == ChartPeriod.HK_FIVE_DAY
                    || globalChartType == ChartPeriod.US_ONE_DAY
                    || globalChartType == ChartPeriod.US_FIVE_DAY) {
                mainChartView.getCrossLine().setVisibleCount(priceLine.getVisibleCount());
                mainChartView.getCrossLine().setStartIndex(priceLine.getStartIndex());
                mainChartView.getCrossLine().setHalfItemWidth(priceLine.getItemWidth() / 2.0F);

                subChartView.getCrossLine().setVisibleCount(turnoverLine.getVisibleCount());
                subChartView.getCrossLine().setHalfItemWidth(turnoverLine.getItemWidth() / 2.0F);
                subChartView.getCrossLine().setStartIndex(priceLine.getStartIndex());
            } else if (globalChartType == ChartPeriod.K_DAY_BIG
                    || globalChartType == ChartPeriod.K_WEEK_BIG
                    || globalChartType == ChartPeriod.K_MONTH_BIG
                    || globalChartType == ChartPeriod.K_MINUTES_BIG) {
                // 大k图,把坐标范围传给十字线控制器
                mainChartView.getCrossLine().setVisibleCount(candleSeries.getVisibleCount());
                // Only the BIG K periods refresh the cross line windows; for SMALL periods or a
                // null period the cross lines keep whatever they were last given.
                mainChartView.getCrossLine().setStartIndex(candleSeries.getStartIndex());
                mainChartView.getCrossLine().setHalfItemWidth(candleSeries.getBarWidth() / 2.0F);
                mainChartView.getCrossLine().setMaxValue(candleSeries.getMaxValue());
                mainChartView.getCrossLine().setMinValue(candleSeries.getMinValue());

                // 下图
                subChartView.getCrossLine().setVisibleCount(kTurnoverLine.getVisibleCount());
                // The sub cross line uses the candle bar width and start index so its column stays
                // under the same candle as the main one.
                subChartView.getCrossLine().setHalfItemWidth(candleSeries.getBarWidth() / 2.0F);
                subChartView.getCrossLine().setMaxValue(kTurnoverLine.getMaxValue());
                subChartView.getCrossLine().setMinValue(kTurnoverLine.getMinValue());

                subChartView.getCrossLine().setStartIndex(candleSeries.getStartIndex());
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 按住200毫秒后显示十字线
                handler.postDelayed(resetCrossLineTask, 200L);
                // Records the press point that the slop and 5 px checks below measure from.
                downX = event.getX();
                downY = event.getY();
            }

            ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Moving beyond the system touch slop marks the gesture as a drag, which stops the
            // click on release. With a slop of 16 px, a 10 px wobble still counts as a click.
            if(event.getAction() == MotionEvent.ACTION_MOVE) {
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (  Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop ) {
                    hasMoved = true;
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 手指抬起,同时分发到两个画布
                handler.removeCallbacks(resetCrossLineTask);
                // Forwards the release to both cross lines so they can end their tracking; the
                // pending show task is cancelled first so a quick tap never shows them.
                mainChartView.getCrossLine().handleTouch(event);
                subChartView.getCrossLine().handleTouch(event);
                if ("mainView".equals(viewName) && !hasMoved && mainViewClickListener != null) {
                    mainViewClickListener.onClick(mainChartView);
                }
                if ("subView".equals(viewName) && !hasMoved && subViewClickListener != null) {
                    subViewClickListener.onClick(subChartView);
                }
                // Reset so the next gesture starts as a possible click.
                hasMoved = false;

            }

            if (event.getPointerCount() >= 2) {
                // 多指触控时,取消十字线
                MotionEvent cancelEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0.0F, 0.0F, 0);
                // A synthetic ACTION_UP at (0,0) is passed to both cross lines to end tracking as
                // soon as a second finger lands, so a pinch never moves them.
                handler.removeCallbacks(resetCrossLineTask);
                mainChartView.getCrossLine().handleTouch(cancelEvent);
                subChartView.getCrossLine().handleTouch(cancelEvent);
            }

            // While no cross line shows, a move of more than 5 px from the press point cancels the
            // pending show and keeps both hidden, so the gesture turns into a pan instead.
            if (!isCrossLineShowing() &&
                    (Math.abs(event.getX() - downX) > 5.0F ||
                            Math.abs(event.getY() - downY) > 5.0F)) {
                handler.removeCallbacks(resetCrossLineTask);
                mainChartView.getCrossLine().setShowing(false);
                subChartView.getCrossLine().setShowing(false);
            }

            if (!isCrossLineShowing() && moveZoomAble) {
                // 隐藏十字线的情况下,缩放和拖动才可用
                for (ChartElement element : mainChartView.getChildren()) {
                    // Every element of both canvases gets the same event, which keeps the main and
                    // sub series scrolled and zoomed in step.
                    element.onMultiTouch(event);
                    element.onSingleTouch(event);
                }
                for (ChartElement element : subChartView.getChildren()) {
                    element.onMultiTouch(event);
                    element.onSingleTouch(event);
                }
            } else {
                // Otherwise the event goes to both cross lines, so a visible cross line follows
                // the finger on both canvases.
                mainChartView.getCrossLine().handleTouch(event);
                subChartView.getCrossLine().handleTouch(event);
            }

            mainChartView.invalidate();
            subChartView.invalidate();

            // Returning true consumes every event, which is why clicks are dispatched by hand
            // above.
            return true;
        }
    }

    /**
     * 计算布林线上轨在可见区间的最大值
     */
    private float calcMaxValue(KLineView kLineElement, int startIndex, int turnIndex) {
        // Upper bound for the BOLL band: the largest parseable upper-band value in the window,
        // starting from 0, compared with the candle maximum. For example a candle maximum of 12.3
        // and a band maximum of 12.8 return upperBoundPrice(12.8, candleMin, 5), while a candle
        // maximum of 13 returns 13 unchanged. Indices past the band list and unparsable entries
        // are skipped.
        float dataMin = kLineElement.getMinValue();
        float dataMax = kLineElement.getMaxValue();

        float max = 0;
        for (int i = startIndex; i < startIndex + turnIndex; i++) {
            if (i < bollUpperLine.getDataList().size()) {
                try {
                    max = max > Float.parseFloat(bollUpperLine.getDataList().get(i)) ?
                            max : Float.parseFloat(bollUpperLine.getDataList().get(i));
                } catch (NumberFormatException ignored) {
                }
            }
        }

        return dataMax > max ? dataMax : QuotationUtils.upperBoundPrice(max, dataMin, 5);
    }

    /**
     * 计算布林线下轨在可见区间的最小值
     */
    private float calcMinValue(KLineView kBollLineElement, int i, int turnIndex) {
        // Lower bound for the BOLL band: min starts at the candle minimum and only decreases over
        // the parseable lower-band values in the window. The ternary therefore always yields
        // lowerBoundPrice(maxValue, min, 5), with min equal to the candle minimum when no band
        // value lies below it.
        float minValue = kBollLineElement.getMinValue();
        float maxValue = kBollLineElement.getMaxValue();
        float min = minValue;
        for (int j = i; j < i + turnIndex; j++) {
            if (j < bollLowerLine.getDataList().size()) {
                try {
                    min = min < Float.parseFloat(bollLowerLine.getDataList().get(j)) ?
                            min : Float.parseFloat(bollLowerLine.getDataList().get(j));
                } catch (NumberFormatException ignored) {
                }
            }
        }

        float bollMin = minValue < min ? minValue : QuotationUtils.lowerBoundPrice(maxValue, min, 5);
        return bollMin;

    }

    /**
     * 计算MACD各序列在可见区间的最大绝对值
     */
    private double calcMaxAbsValue(int startIndex, int turnIndex) {
        // Largest absolute value across DIFF, DEA and the histogram in [startIndex, startIndex +
        // turnIndex), widened by upperBoundPrice with a symmetric lower bound. For example DIFF
        // 0.42, DEA -0.61 and histogram 0.3 give vol = 0.61. Unparsable strings and indices past a
        // list end are skipped, and an empty window gives vol = 0.
        double vol = 0;

        for (int i = startIndex; i < startIndex + turnIndex; i++) {
            if (i < macdDiffLine.getDataList().size()) {
                try {
                    double indexValue = Math.abs(Double.parseDouble(macdDiffLine.getDataList().get(i)));
                    vol = vol > indexValue ? vol : indexValue;
                } catch (NumberFormatException ignored) {

                }
            }
        }
        for (int i = startIndex; i < startIndex + turnIndex; i++) {
            if (i < macdDeaLine.getDataList().size()) {
                try {
                    double indexValue = Math.abs(Double.parseDouble(macdDeaLine.getDataList().get(i)));
                    vol = vol > indexValue ? vol : indexValue;
                } catch (NumberFormatException ignored) {

                }
            }
        }
        for (int i = startIndex; i < startIndex + turnIndex; i++) {
            if (i < macdHistogram.getDataList().size()) {
                try {
                    double indexValue = Math.abs(macdHistogram.getDataList().get(i).getValue());
                    vol = vol > indexValue ? vol : indexValue;
                } catch (NumberFormatException ignored) {

                }
            }
        }
        return QuotationUtils.upperBoundPrice((float) vol, (float) -vol, 5);
    }

    /**
     * Canvases are created first so the main area is the first child and sits on top; the series
     * are created afterwards but join a canvas only when a period is applied.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setWillNotDraw(false);
        // 初始化主画布
        initMainChart(context);
        // 初始化副画布
        initSubChart(context);

        // 初始化主画布序列
        initPriceSeries();
        initMainSeries();
        initSubSeries();

        // The dash pattern alternates 5 px on and 5 px off for the grid lines on both canvases.
        setCoordinateLineEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
        setCoordinateLineColor(Color.parseColor("#dddddd"));

        // The sub cross line draws only its vertical line, without a label, so it marks the column
        // while the main cross line shows the value.
        subChartView.getCrossLine().setHorizontalLineEnabled(false);
        subChartView.getCrossLine().setLabelEnabled(false);
        mainChartView.getCrossLine().setLineColor(context.getResources().getColor(dz.fyt.adviser.R.color.basket_line));
        subChartView.getCrossLine().setLineColor(context.getResources().getColor(dz.fyt.adviser.R.color.basket_line));
        mainChartView.getCrossLine().setLabelColor(context.getResources().getColor(dz.fyt.adviser.R.color.basket_line));
    }

    /**
     * BIG and SMALL variants share one handler. Minute periods go straight to applyKChart, the
     * same path as daily. Any other value leaves the canvases unchanged.
     */
    private void applyChartType(ChartPeriod chartType) {
        switch (chartType) {
            case FIVE_DAY:
            case US_FIVE_DAY:
            case HK_FIVE_DAY:
                applyFiveDayChart(chartType);
                break;
            case ONE_DAY:
            case US_ONE_DAY:
            case HK_ONE_DAY:
                applyIntradayChart(chartType);
                break;
            case K_MONTH_BIG:
            case K_MONTH_SMALL:
                applyMonthlyKChart(chartType);
                break;
            case K_WEEK_BIG:
            case K_WEEK_SMALL:
                applyWeeklyKChart(chartType);
                break;
            case K_DAY_BIG:
            case K_DAY_SMALL:
                applyDailyKChart(chartType);
                break;
            case K_MINUTES_BIG:
            case K_MINUTES_SMALL:
                applyKChart(chartType);
                break;
            default:
                break;
        }
    }

    /**
     * Each handler only changes visibility and some max counts; in intraday mode these series are
     * not on the sub canvas, so nothing new is drawn.
     */
    private void applySubChartType(IndicatorType chartType) {
        switch (chartType) {
            case VOL:
            case VOL_SMALL:
                applyVolume(chartType);
                break;
            case MACD:
            case MACD_SMALL:
                applyMacd(chartType);
                break;
            case KDJ:
            case KDJ_SMALL:
                applyKdj(chartType);
                break;
            case RSI:
            case RSI_SMALL:
                applyRsi(chartType);
                break;
            case BOLL:
            case BOLL_SMALL:
                applyBoll(chartType);
                break;
            case BANKERLURK:
            case BANKERLURK_SMALL:
                applyBankerLurk(chartType);
                break;
            case THREEFRONTSSHOT:
            case THREEFRONTSSHOT_SMALL:
                applyThreeFrontShot(chartType);
                break;
            default:
                break;
        }
    }

    /**
     * A switch on a String throws NullPointerException for null. "MA" shows the moving averages,
     * and the three escaped labels select the short-line, mid-line and sniper overlays in that
     * order.
     */
    private void applyMainOverlay(String overlayType) {
        switch (overlayType) {
            case "MA":
                applyMaOverlay();
                break;
            case "\u77ed\u7ebf\u64cd\u76d8":
                applyShortLineSignal();
                break;
            case "\u4e2d\u7ebf\u64cd\u76d8":
                applyMidLineSignal();
                break;
            case "\u738b\u724c\u72d9\u51fb":
                applySniperSignal();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the info text for one index. Each branch needs its cached lists to exist and to be
     * longer than the index, otherwise the text is cleared.
     */
    private void updateInfoText(IndicatorType subChartType, int index) {

        // When there are fewer candles than the visible count, an index past the data is pulled
        // back to the last candle. With 20 candles, start 0 and index 59, it becomes 19. An index
        // equal to the size is not pulled back; the size checks below then clear the text.
        if (candleSeries.getDataList().size() < candleSeries.getVisibleCount() && index > candleSeries.getDataList().size()) {
            index = candleSeries.getStartIndex() + candleSeries.getDataList().size() - 1;
        }

        if (index < 0) {
            infoTextView.setText("");
        } else if ( (subChartType == IndicatorType.VOL ||subChartType == IndicatorType.VOL_SMALL)
                && kTurnoverData != null && (kTurnoverData.size() > index) ) {
            // Raw volume is divided by the market's volume unit before formatting, so marketId
            // must be set for the scale to match the market.
            String vol = StockFormatter.formatVolume((double) kTurnoverData.get(index).getValue()
                    / MarketUtils.getVolumeUnit(getContext(), marketId));
            String contentText = "<font color=#333333>VOL\t\t</font>" + vol;
            infoTextView.setText(UiUtils.fromHtml(contentText));
        }else if((subChartType == IndicatorType.KDJ ||subChartType == IndicatorType.KDJ_SMALL)
                && kdjKData != null && kdjDData != null && kdjJData != null
                && kdjKData.size() > index && kdjDData.size() > index && kdjJData.size() > index){
            StringBuilder builder = new StringBuilder();
            builder.append("<font color=#333333>KDJ\t\t</font>");
            builder.append("<font color=#24a9fe>")
                    .append("K:").append(NumberUtils.formatStringDecimal(kdjKData.get(index), 2, true)).append("</font>");
            builder.append("&nbsp;&nbsp;&nbsp;<font color=#ff5a00>")
                    .append("D:").append(NumberUtils.formatStringDecimal(kdjDData.get(index), 2, true)).append("</font>");
            builder.append("&nbsp;&nbsp;&nbsp;<font color=#9029fc>")
                    .append("J:").append(NumberUtils.formatStringDecimal(kdjJData.get(index), 2, true)).append("</font>");
            infoTextView.setText(UiUtils.fromHtml(builder.toString()));
        } else if ((subChartType == IndicatorType.RSI ||subChartType == IndicatorType.RSI_SMALL) &&
                rsi6Data != null && rsi12Data != null && rsi24Data != null
                && rsi6Data.size() > index && rsi12Data.size() > index && rsi24Data.size() > index) {
            // Empty RSI entries show as "--" instead of being formatted; the other branches pass
            // their strings straight to formatStringDecimal.
            StringBuilder builder = new StringBuilder();
            builder.append("<font color=#333333>RSI(6, 12, 24)\t\t</font>")
                    .append("<font color=#24a9fe>")
                    .append("RSI6:")
                    .append(TextUtils.isEmpty(rsi6Data.get(index)) ? "--" : NumberUtils.formatStringDecimal(rsi6Data.get(index), 2, true))
                    .append("</font>")
                    .append("&nbsp;&nbsp;&nbsp;<font color=#ff5a00>")
                    .append("RSI12:")
                    .append(TextUtils.isEmpty(rsi12Data.get(index)) ? "--" : NumberUtils.formatStringDecimal(rsi12Data.get(index), 2, true))
                    .append("</font>")
                    .append("&nbsp;&nbsp;&nbsp;<font color=#9029fc>")
                    .append("RSI24:")
                    .append(TextUtils.isEmpty(rsi24Data.get(index)) ? "--" : NumberUtils.formatStringDecimal(rsi24Data.get(index), 2, true))
                    .append("</font>");
            infoTextView.setText(UiUtils.fromHtml(builder.toString()));
        } else if((subChartType == IndicatorType.MACD ||subChartType == IndicatorType.MACD_SMALL)
                && macdDiffData != null && macdDeaData != null && macdHistData != null
                && macdDiffData.size() > index && macdDeaData.size() > index && macdHistData.size() > index){
            // Histogram values are floats, so they go through formatFixed, while DIFF and DEA are
            // strings and go through formatStringDecimal.
            float histData = macdHistData.get(index).getValue();

            String diffText = NumberUtils.formatStringDecimal(macdDiffData.get(index), 2, true);
            String deaText = NumberUtils.formatStringDecimal(macdDeaData.get(index), 2, true);
            String histText = NumberUtils.formatFixed(histData, 2, true);

            String contentText = "<font color=#333333>MACD\t\t</font>" +
                    "<font color=#24a9fe>" +
                    "DIFF:" + diffText +
                    "</font>" +
                    "&nbsp;&nbsp;&nbsp;<font color=#9029fc>" +
                    "DEA:" + deaText +
                    "</font>" +
                    "&nbsp;&nbsp;&nbsp;<font color=#ff5a00>" +
                    "MACD:" + histText +
                    "</font>";
            infoTextView.setText(UiUtils.fromHtml(contentText));
        } else if ((subChartType == IndicatorType.BOLL ||subChartType == IndicatorType.BOLL_SMALL)
                && bollUpperData != null && bollMidData != null && bollLowerData != null
                && bollUpperData.size() > index && bollMidData.size() > index && bollLowerData.size() > index) {
            String upper = NumberUtils.formatStringDecimal(bollUpperData.get(index), 2, true);
            String mid = NumberUtils.formatStringDecimal(bollMidData.get(index), 2, true);
            String lower = NumberUtils.formatStringDecimal(bollLowerData.get(index), 2, true);

            String contentText = "<font color=#333333>BOLL\t\t</font>" +
                    "<font color=#24a9fe>" +
                    "UPPER:" + upper +
                    "</font>" +
                    "&nbsp;&nbsp;&nbsp;<font color=#666666>" +
                    "MID:" + mid +
                    "</font>" +
                    "&nbsp;&nbsp;&nbsp;<font color=#9029fc>" +
                    "LOWER:" + lower +
                    "</font>";
            infoTextView.setText(UiUtils.fromHtml(contentText));
        } else if ((subChartType == IndicatorType.THREEFRONTSSHOT ||subChartType == IndicatorType.THREEFRONTSSHOT_SMALL)
                && threeFrontShotData != null
                && threeFrontShotData.size() > index) {
            // Uses only the first list given to setThreeFrontShotData, with the escaped label kept
            // as written.
            String contentText = "<font color=#929292>\u4e09\u7ebf\u51fa\u51fb\t</font><font color=#ffb164>("
                    + NumberUtils.formatStringDecimal(threeFrontShotData.get(index), 2, true) + ")</font>";
            infoTextView.setText(UiUtils.fromHtml(contentText));
        } else {
            infoTextView.setText("");
        }
    }

    /**
     * 初始化主画布
     */
    private void initMainChart(Context context) {
        // With both children asking for MATCH_PARENT height, LinearLayout spreads the negative
        // excess by weight. This area (weight 1) ends up with about two thirds of the height and
        // the sub container (weight 2) with about one third.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(layoutParams);
        mainChartView = new ChartViewImp(context, true);
        optionView = new IndexOptionPanel(context);
        View optionRootView = optionView.getView();

        frameLayout.addView(mainChartView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The option panel spans the width at the bottom-left of the main canvas, lifted 5 dp, and
        // is shown as soon as it is built.
        flp.gravity = Gravity.BOTTOM|Gravity.LEFT;
        flp.bottomMargin = UiUtils.dpToPxWithContext(context, 5);

        frameLayout.addView(optionRootView, flp);
        addView(frameLayout);
        showOptionView();
    }

    /**
     * 初始化副画布(指标信息文本 + 副图 + 加载提示)
     */
    private void initSubChart(Context context) {
        // The loading label is added after the sub canvas in the same FrameLayout, so it draws
        // above it when visible.
        subChartView = new ChartViewImp(context, false);
        FrameLayout frameLayout = new FrameLayout(context);
        LinearLayout container = new LinearLayout(context);
        loadingView = new TextView(context);
        loadingView.setTextSize(14.0F);
        loadingView.setTextColor(getResources().getColor(dz.fyt.adviser.R.color.title_gray));
        FrameLayout.LayoutParams chartParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container's weight of 2 pairs with the main area's weight of 1 to share the height.
        containerParams.weight = 2.0F;
        subChartView.setLayoutParams(chartParams);
        subChartView.setHasBottomScaleBlack(false);
        infoTextView = new TextView(context);
        infoTextView.setTextSize(9.0F);
        infoTextView.setText("");
        loadingView.setVisibility(GONE);
        loadingView.setLayoutParams(loadingParams);
        loadingView.setGravity(Gravity.CENTER);
        frameLayout.addView(subChartView);
        frameLayout.addView(loadingView);
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(infoTextView);
        container.addView(frameLayout);
        addView(container);
        // Registered here so dragging on the sub canvas keeps the info text in step;
        // setOnCrossLineMoveListener does not replace it.
        subChartView.getCrossLine().setOnMoveListener(crossLineMoveListener);
    }

    /**
     * 初始化分时价格线、均价线和分时成交量
     */
    private void initPriceSeries() {
        // Only priceLine and turnoverLine draw coordinates; the average line draws over the price
        // line's axis.
        priceLine = new TextRenderer();
        priceLine.setDrawCoordinate(true);
        priceLine.setLineColor(getResources().getColor(dz.fyt.adviser.R.color.btn_blue));
        priceLine.setFillStyle(getResources().getColor(dz.fyt.adviser.R.color.btn_blue),
                getResources().getColor(dz.fyt.adviser.R.color.line_color), 30);
        priceLine.setSmooth(false);
        avgPriceLine = new TextRenderer();
        avgPriceLine.setDrawCoordinate(false);
        avgPriceLine.setLineColor(Color.parseColor("#d79e15"));
        avgPriceLine.setSmooth(false);
        turnoverLine = new ChartTurnoverData();
        turnoverLine.setDrawCoordinate(true);
        turnoverLine.setColors(Color.parseColor("#fc4638"), Color.parseColor("#fc4638"), Color.parseColor("#38a647"));
    }

    /**
     * 初始化K线主图序列及K线成交量序列
     */
    private void initMainSeries() {
        // candleSeries' calculate listener is the source of truth for the main Y range; the
        // overlays and MA lines below simply return its values.
        candleSeries = new KLineView();
        candleSeries.setDrawCoordinate(true);
        candleSeries.setRiseColor(Color.parseColor("#fc4638"));
        candleSeries.setNeutralColor(Color.parseColor("#fc4638"));
        candleSeries.setFallColor(Color.parseColor("#38a647"));
        candleSeries.setStartIndex(0);
        candleSeries.setOnCalculateListener(new ChartElement.OnCalculateListener() {
            // The maximum scans opens and the minimum scans closes over the window. Closes of 0 or
            // below are skipped after the first candle. For example opens 10, 11, 10.5 and closes
            // 9.8, 0, 10.2 give max 11 and min 9.8. The max is also stored with setStartX before
            // upperBoundPrice rounds it using the configured digits. A start past the data returns
            // the previous max.
            @Override
            public float onCalculateMax(int startIndex, int count) {
                float result;
                if (candleSeries.getDataList().size() > startIndex) {
                    float min = candleSeries.getDataList().get(startIndex).getClose();
                    float max = candleSeries.getDataList().get(startIndex).getOpen();
                    for (int i = startIndex + 1; i < startIndex + count && i < candleSeries.getDataList().size(); i++) {
                        KLineView.Candle candle = candleSeries.getDataList().get(i);
                        // 忽略无效的最低价
                        if (candle.getClose() < min && candle.getClose() > 0.0F) {
                            min = candle.getClose();
                        }
                        max = max > candle.getOpen() ? max : candle.getOpen();
                    }
                    candleSeries.setStartX(max);
                    Loggers.DEBUG.log("KCHART", "--kLineElement_onCalculateMax----max=" + max);
                    result = QuotationUtils.upperBoundPrice(max, min, candleSeries.getScaleConfig().getDigits());
                } else {
                    result = candleSeries.getMaxValue();
                }
                return result;
            }

            @Override
            public float onCalculateMin(int startIndex, int count) {
                float result;
                if (candleSeries.getDataList().size() > startIndex) {
                    float min = candleSeries.getDataList().get(startIndex).getClose();
                    float max = candleSeries.getDataList().get(startIndex).getOpen();
                    for (int i = startIndex + 1; i < startIndex + count && i < candleSeries.getDataList().size(); i++) {
                        KLineView.Candle candle = candleSeries.getDataList().get(i);
                        if (candle.getClose() < min && candle.getClose() > 0.0F) {
                            min = candle.getClose();
                        }
                        max = max > candle.getOpen() ? max : candle.getOpen();
                    }
                    candleSeries.setEndX(min);
                    Loggers.DEBUG.log("KCHART", "--kLineElement_onCalculateMin----min=" + min);
                    result = QuotationUtils.lowerBoundPrice(max, min, candleSeries.getScaleConfig().getDigits());
                } else {
                    result = candleSeries.getMinValue();
                }
                return result;
            }
        });
        // The overlays return candleSeries' max and min, so they are drawn on the same price scale
        // as the candles and must be calculated after them.
        shortLine = new CandleChartView();
        shortLine.setDrawCoordinate(true);
        shortLine.setUpColor(Color.parseColor("#ffff00"));
        shortLine.setFlatColor(Color.parseColor("#ffff00"));
        shortLine.setDownColor(Color.parseColor("#0000ff"));
        shortLine.setStartIndex(0);
        shortLine.setOnCalculateListener(new ChartElement.OnCalculateListener() {
            @Override
            public float onCalculateMax(int startIndex, int count) {
                return candleSeries.getMaxValue();
            }

            @Override
            public float onCalculateMin(int startIndex, int count) {
                return candleSeries.getMinValue();
            }
        });
        midLine = new CandleChartView();
        midLine.setDrawCoordinate(true);
        midLine.setUpColor(Color.parseColor("#ffff00"));
        midLine.setFlatColor(Color.parseColor("#ffff00"));
        midLine.setDownColor(Color.parseColor("#0000ff"));
        midLine.setStartIndex(0);
        midLine.setOnCalculateListener(new ChartElement.OnCalculateListener() {
            @Override
            public float onCalculateMax(int startIndex, int count) {
                return candleSeries.getMaxValue();
            }

            @Override
            public float onCalculateMin(int startIndex, int count) {
                return candleSeries.getMinValue();
            }
        });
        sniperLine = new CandleChartView2();
        sniperLine.setDrawCoordinate(true);
        sniperLine.setUpColor(Color.parseColor("#ff0000"));
        sniperLine.setNeutralColor(Color.parseColor("#656565"));
        sniperLine.setDownColor(Color.parseColor("#00ff00"));
        sniperLine.setStartIndex(0);
        sniperLine.setOnCalculateListener(new ChartElement.OnCalculateListener() {
            @Override
            public float onCalculateMax(int startIndex, int count) {
                return candleSeries.getMaxValue();
            }

            @Override
            public float onCalculateMin(int startIndex, int count) {
                return candleSeries.getMinValue();
            }
        });
        ma5Line = new TextRenderer();
        ma5Line.setDrawCoordinate(false);
        ma5Line.setLineColor(Color.parseColor("#999999"));
        ma5Line.setStartIndex(0);
        ma5Line.setSmooth(true);
        ma5Line.setOnCalculateListener(new ChartElement.OnCalculateListener() {
            @Override
            public float onCalculateMax(int startIndex, int count) {
                return candleSeries.getMaxValue();
            }

            @Override
            public float onCalculateMin(int startIndex, int count) {
                return candleSeries.getMinValue();
            }
        });
        ma10Line = new TextRenderer();
        ma10Line.setDrawCoordinate(false);
        ma10Line.setLineColor(Color.parseColor("#24a9fe"));
        ma10Line.setStartIndex(0);
        ma10Line.setSmooth(true);
        ma10Line.setOnCalculateListener(new ChartElement.OnCalculateListener() {
            @Override
            public float onCalculateMax(int startIndex, int count) {
                return candleSeries.getMaxValue();
            }

            @Override
            public float onCalculateMin(int startIndex, int count) {
                return candleSeries.getMinValue();
            }
        });
        ma20Line = new TextRenderer();
        ma20Line.setDrawCoordinate(false);
        ma20Line.setLineColor(Color.parseColor("#d55afd"));
        ma20Line.setStartIndex(0);
        ma20Line.setSmooth(true);
        ma20Line.setOnCalculateListener(new ChartElement.OnCalculateListener() {
            @Override
            public float onCalculateMax(int startIndex, int count) {
                return candleSeries.getMaxValue();
            }

            @Override
            public float onCalculateMin(int startIndex, int count) {
                return candleSeries.getMinValue();
            }
        });
        // kBankerLurkLine draws no coordinates of its own, so the sub axis comes from the other
        // visible series.
        kTurnoverLine = new ChartTurnoverData();
        kTurnoverLine.setDrawCoordinate(true);
        kTurnoverLine.setColors(Color.parseColor("#fc4638"), Color.parseColor("#fc4638"), Color.parseColor("#38a647"));
        kBankerLurkLine = new ChartTurnoverData();
        kBankerLurkLine.setDrawCoordinate(false);
        kBankerLurkLine.setColors(Color.parseColor("#ff00f0"), Color.parseColor("#ff00f0"), Color.parseColor("#ff00f0"));
        kBarSeries = new BarChartView();
        kBarSeries.setDrawCoordinate(true);
        kBarSeries.setColors(Color.parseColor("#fc4638"), Color.parseColor("#fc4638"), Color.parseColor("#38a647"));
        // Every main series and K volume series keeps at least 30 items visible, so zooming in
        // stops at 30 columns for all of them at once.
        candleSeries.setMinVisibleCount(30);
        shortLine.setMinVisibleCount(30);
        midLine.setMinVisibleCount(30);
        sniperLine.setMinVisibleCount(30);
        ma5Line.setMinCount(30);
        ma10Line.setMinCount(30);
        ma20Line.setMinCount(30);
        kTurnoverLine.setMinCount(30);
        kBankerLurkLine.setMinCount(30);
        kBarSeries.setMinCount(30);
    }

    /**
     * 初始化副图指标序列(KDJ、三线出击、MACD、RSI、BOLL)
     */
    private void initSubSeries() {
        // KDJ and the four three-line series start hidden, with the indicator period as their max
        // count and a floor of 30.
        kdjKLine = new TextRenderer();
        kdjKLine.setDrawCoordinate(false);
        kdjKLine.setLineColor(Color.parseColor("#24a9fe"));
        kdjKLine.setSmooth(false);
        kdjDLine = new TextRenderer();
        kdjDLine.setDrawCoordinate(false);
        kdjDLine.setLineColor(Color.parseColor("#ff5a00"));
        kdjDLine.setSmooth(false);
        kdjJLine = new TextRenderer();
        kdjJLine.setDrawCoordinate(false);
        kdjJLine.setLineColor(Color.parseColor("#9029fc"));
        kdjJLine.setSmooth(false);
        threeFrontShotLine1 = new TextRenderer();
        threeFrontShotLine1.setDrawCoordinate(false);
        threeFrontShotLine1.setLineColor(Color.parseColor("#ff8000"));
        threeFrontShotLine1.setSmooth(false);
        threeFrontShotLine2 = new DecimalTextRenderer();
        threeFrontShotLine2.setDrawCoordinate(false);
        threeFrontShotLine2.setLineColor(Color.parseColor("#0000ff"));
        threeFrontShotLine2.setSmooth(false);
        threeFrontShotLine3 = new DecimalTextRenderer();
        threeFrontShotLine3.setDrawCoordinate(false);
        threeFrontShotLine3.setLineColor(Color.parseColor("#00ffff"));
        threeFrontShotLine3.setSmooth(false);
        threeFrontShotLine4 = new DecimalTextRenderer();
        threeFrontShotLine4.setDrawCoordinate(false);
        threeFrontShotLine4.setLineColor(Color.parseColor("#ff00ff"));
        threeFrontShotLine4.setSmooth(false);
        kdjKLine.setMaxCount(IndicatorType.KDJ.getPeriod());
        kdjDLine.setMaxCount(IndicatorType.KDJ.getPeriod());
        kdjJLine.setMaxCount(IndicatorType.KDJ.getPeriod());
        threeFrontShotLine1.setMaxCount(IndicatorType.THREEFRONTSSHOT.getPeriod());
        threeFrontShotLine2.setMaxCount(IndicatorType.THREEFRONTSSHOT.getPeriod());
        threeFrontShotLine3.setMaxCount(IndicatorType.THREEFRONTSSHOT.getPeriod());
        threeFrontShotLine4.setMaxCount(IndicatorType.THREEFRONTSSHOT.getPeriod());
        kdjKLine.setVisible(false);
        kdjDLine.setVisible(false);
        kdjJLine.setVisible(false);
        threeFrontShotLine1.setVisible(false);
        threeFrontShotLine2.setVisible(false);
        threeFrontShotLine3.setVisible(false);
        threeFrontShotLine4.setVisible(false);
        kdjKLine.setMinCount(30);
        kdjDLine.setMinCount(30);
        kdjJLine.setMinCount(30);
        threeFrontShotLine1.setMinCount(30);
        threeFrontShotLine2.setMinCount(30);
        threeFrontShotLine3.setMinCount(30);
        threeFrontShotLine4.setMinCount(30);
        macdHistogram = new ChartIndexData();
        macdHistogram.setDrawCoordinate(true);
        macdHistogram.setColors(Color.parseColor("#fc4638"), Color.parseColor("#fc4638"), Color.parseColor("#38a647"));
        macdHistogram.setMinCount(30);
        // This listener is created before macdDiffLine is assigned. It reads the field only when
        // called, so it works as long as drawing starts after the assignment below.
        macdHistogram.setOnCalculateListener(new ChartElement.OnCalculateListener() {
            @Override
            public float onCalculateMax(int startIndex, int count) {
                return macdDiffLine.getMaxValue();
            }

            @Override
            public float onCalculateMin(int startIndex, int count) {
                return macdDiffLine.getMinValue();
            }
        });
        macdDiffLine = new TextRenderer();
        macdDiffLine.setDrawCoordinate(false);
        macdDiffLine.setLineColor(Color.parseColor("#24a9fe"));
        // Gives DIFF a symmetric range of ±calcMaxAbsValue over the window, for example ±0.61. If
        // the window is all zero and DIFF's own max or min is also 0, the whole DIFF length is
        // scanned instead; with a non-zero own value, that value is kept.
        macdDiffLine.setOnCalculateListener(new ChartElement.OnCalculateListener() {
            @Override
            public float onCalculateMax(int startIndex, int count) {
                double result = macdDiffLine.getMaxValue();
                double maxAbsValue = calcMaxAbsValue(startIndex, count);
                if (maxAbsValue == 0.0) {
                    if (result == 0.0) {
                        result = calcMaxAbsValue(0, macdDiffLine.getDataList().size());
                    }
                } else {
                    result = maxAbsValue;
                }
                return (float) result;
            }

            @Override
            public float onCalculateMin(int startIndex, int count) {
                double result = macdDiffLine.getMinValue();
                double maxAbsValue = calcMaxAbsValue(startIndex, count);
                if (maxAbsValue == 0.0) {
                    if (result == 0.0) {
                        result = -calcMaxAbsValue(0, macdDiffLine.getDataList().size());
                    }
                } else {
                    result = -maxAbsValue;
                }
                return (float) result;
            }
        });
        macdDeaLine = new TextRenderer();
        macdDeaLine.setDrawCoordinate(false);
        macdDeaLine.setLineColor(Color.parseColor("#9029fc"));
        // DEA takes DIFF's range so both lines and the histogram share one scale.
        macdDeaLine.setOnCalculateListener(new ChartElement.OnCalculateListener() {
            @Override
            public float onCalculateMax(int startIndex, int count) {
                return macdDiffLine.getMaxValue();
            }

            @Override
            public float onCalculateMin(int startIndex, int count) {
                return macdDiffLine.getMinValue();
            }
        });
        macdDiffLine.setMinCount(30);
        macdDeaLine.setMinCount(30);
        rsi6Line = new TextRenderer();
        rsi6Line.setDrawCoordinate(false);
        rsi6Line.setLineColor(Color.parseColor("#24a9fe"));
        rsi6Line.setSmooth(false);
        rsi12Line = new TextRenderer();
        rsi12Line.setDrawCoordinate(false);
        rsi12Line.setLineColor(Color.parseColor("#ff5a00"));
        rsi12Line.setSmooth(false);
        rsi24Line = new TextRenderer();
        rsi24Line.setDrawCoordinate(false);
        rsi24Line.setLineColor(Color.parseColor("#9029fc"));
        rsi24Line.setSmooth(false);
        rsi6Line.setMaxCount(IndicatorType.RSI.getPeriod());
        rsi12Line.setMaxCount(IndicatorType.RSI.getPeriod());
        rsi24Line.setMaxCount(IndicatorType.RSI.getPeriod());
        rsi6Line.setVisible(false);
        rsi12Line.setVisible(false);
        rsi24Line.setVisible(false);
        rsi6Line.setMinCount(30);
        rsi12Line.setMinCount(30);
        rsi24Line.setMinCount(30);
        // bollBand is a hidden KLineView whose Y range, from calcMaxValue and calcMinValue, spans
        // both the candles and the bands; the three band lines return bollBand's range.
        bollBand = new KLineView();
        bollBand.setRiseColor(Color.parseColor("#fc4638"));
        bollBand.setNeutralColor(Color.parseColor("#fc4638"));
        bollBand.setFallColor(Color.parseColor("#38a647"));
        bollBand.setDrawCoordinate(true);
        bollBand.setStartIndex(0);
        bollBand.setVisible(false);
        bollBand.setVisibleCountMax(IndicatorType.BOLL.getPeriod());
        bollBand.setMinVisibleCount(30);
        bollUpperLine = new TextRenderer();
        bollUpperLine.setDrawCoordinate(false);
        bollUpperLine.setLineColor(Color.parseColor("#24a9fe"));
        bollMidLine = new TextRenderer();
        bollMidLine.setDrawCoordinate(false);
        bollMidLine.setLineColor(Color.parseColor("#666666"));
        bollLowerLine = new TextRenderer();
        bollLowerLine.setDrawCoordinate(false);
        bollLowerLine.setLineColor(Color.parseColor("#9029fc"));
        bollUpperLine.setMaxCount(IndicatorType.RSI.getPeriod());
        bollMidLine.setMaxCount(IndicatorType.RSI.getPeriod());
        bollLowerLine.setMaxCount(IndicatorType.RSI.getPeriod());
        bollUpperLine.setVisible(false);
        bollMidLine.setVisible(false);
        bollLowerLine.setVisible(false);
        bollUpperLine.setMinCount(30);
        bollMidLine.setMinCount(30);
        bollLowerLine.setMinCount(30);
        bollBand.setOnCalculateListener(new ChartElement.OnCalculateListener() {
            @Override
            public float onCalculateMax(int startIndex, int count) {
                return calcMaxValue(candleSeries, startIndex, count);
            }

            @Override
            public float onCalculateMin(int startIndex, int count) {
                return calcMinValue(candleSeries, startIndex, count);
            }
        });
        bollUpperLine.setOnCalculateListener(new ChartElement.OnCalculateListener() {
            @Override
            public float onCalculateMax(int startIndex, int count) {
                return bollBand.getMaxValue();
            }

            @Override
            public float onCalculateMin(int startIndex, int count) {
                return bollBand.getMinValue();
            }
        });
        bollMidLine.setOnCalculateListener(new ChartElement.OnCalculateListener() {
            @Override
            public float onCalculateMax(int startIndex, int count) {
                return bollBand.getMaxValue();
            }

            @Override
            public float onCalculateMin(int startIndex, int count) {
                return bollBand.getMinValue();
            }
        });
        bollLowerLine.setOnCalculateListener(new ChartElement.OnCalculateListener() {
            @Override
            public float onCalculateMax(int startIndex, int count) {
                return bollBand.getMaxValue();
            }

            @Override
            public float onCalculateMin(int startIndex, int count) {
                return bollBand.getMinValue();
            }
        });
    }

    /**
     * 应用分时图序列（主图显示指标分时线，副图显示交易量序列）
     */
    private void applyIntradayChart(ChartPeriod chartType) {
        // 清空主画布已序列化的指标线
        mainChartView.clearElements();
        // Intraday and five-day share this setup: both canvases are emptied, then only the price,
        // average and turnover series are added. The local named startIndex holds
        // chartType.getValue() and is used only as the max count of the three series.
        subChartView.clearElements();

        int startIndex = chartType.getValue();

        this.priceLine.setMaxCount(startIndex);
        this.avgPriceLine.setMaxCount(startIndex);
        this.turnoverLine.setMaxCount(startIndex);

        mainChartView.addElement(priceLine);
        mainChartView.addElement(avgPriceLine);
        subChartView.addElement(turnoverLine);

        this.mainChartView.invalidate();
        this.subChartView.invalidate();
    }

    /**
     * 5日图主画布显示指标分时线，副画布显示交易量序列
     */
    private void applyFiveDayChart(ChartPeriod chartType) {
        // 清空主画布已序列化的指标线
        mainChartView.clearElements();
        // Same steps as applyIntradayChart, with chartType.getValue() as the max count for the
        // multi-day length.
        subChartView.clearElements();

        int startIndex = chartType.getValue();
        priceLine.setMaxCount(startIndex);
        avgPriceLine.setMaxCount(startIndex);
        turnoverLine.setMaxCount(startIndex);

        mainChartView.addElement(priceLine);
        mainChartView.addElement(avgPriceLine);
        subChartView.addElement(turnoverLine);
        mainChartView.invalidate();
        subChartView.invalidate();
    }

    /**
     * 将主图K线序列设置到主画布，副图K线交易量序列设置到副画布
     */
    private void applyDailyKChart(ChartPeriod chartType) {
        // Daily K reuses the minute K setup without change.
        applyKChart(chartType);
    }

    /**
     * The local startIndex holds chartType.getValue() and serves both as the max visible count and
     * as the start index of the overlays and volume series; candleSeries starts at 0. setChartData
     * later recomputes most of these start indices from the data size. Every sub indicator series
     * is added here, and visibility decides which one shows.
     */
    private void applyKChart(ChartPeriod chartType) {
        // 1.先清空
        mainChartView.clearElements();
        subChartView.clearElements();

        int startIndex = chartType.getValue();

        // 2.设置各序列的数量与起始位置
        candleSeries.setStartIndex(0);
        // candleSeries is reset to start 0 here; it is what the indicator setters copy, so call
        // setChartData after a period change to position it.
        candleSeries.setVisibleCountMax(startIndex);

        shortLine.setStartIndex(startIndex);
        shortLine.setMaxVisibleCount(startIndex);

        midLine.setStartIndex(startIndex);
        midLine.setMaxVisibleCount(startIndex);

        sniperLine.setMaxVisibleCount(startIndex);

        kTurnoverLine.setMaxCount(startIndex);
        kBankerLurkLine.setMaxCount(startIndex);
        kBarSeries.setMaxCount(startIndex);

        ma5Line.setStartIndex(startIndex);
        ma5Line.setMaxCount(startIndex);
        ma10Line.setStartIndex(startIndex);
        ma10Line.setMaxCount(startIndex);
        ma20Line.setStartIndex(startIndex);
        ma20Line.setMaxCount(startIndex);

        kTurnoverLine.setStartIndex(startIndex);
        kBankerLurkLine.setStartIndex(startIndex);
        kBarSeries.setStartIndex(startIndex);

        // Only the MACD max counts are set here; KDJ, RSI and BOLL keep the counts given in
        // initSubSeries or by their apply methods.
        macdHistogram.setMaxCount(startIndex);
        macdDiffLine.setMaxCount(startIndex);
        macdDeaLine.setMaxCount(startIndex);

        //3.将序列加到画布中
        mainChartView.addElement(shortLine);
        // The main canvas receives the three signal overlays before the candles and MA lines, and
        // the sub canvas receives every indicator series, without changing any visibility flag.
        mainChartView.addElement(midLine);
        mainChartView.addElement(sniperLine);
        mainChartView.addElement(candleSeries);
        mainChartView.addElement(ma5Line);
        mainChartView.addElement(ma10Line);
        mainChartView.addElement(ma20Line);
        subChartView.addElement(kTurnoverLine);
        subChartView.addElement(kBankerLurkLine);
        subChartView.addElement(kdjKLine);
        subChartView.addElement(kdjDLine);
        subChartView.addElement(kdjJLine);
        subChartView.addElement(rsi6Line);
        subChartView.addElement(rsi12Line);
        subChartView.addElement(rsi24Line);
        subChartView.addElement(macdHistogram);
        subChartView.addElement(macdDiffLine);
        subChartView.addElement(macdDeaLine);
        subChartView.addElement(bollBand);
        subChartView.addElement(bollUpperLine);
        subChartView.addElement(bollMidLine);
        subChartView.addElement(bollLowerLine);
        subChartView.addElement(threeFrontShotLine1);
        subChartView.addElement(threeFrontShotLine2);
        subChartView.addElement(threeFrontShotLine3);
        subChartView.addElement(threeFrontShotLine4);
        subChartView.addElement(kBarSeries);

        mainChartView.invalidate();
        subChartView.invalidate();
    }

    /**
     * 将主图周K线序列设置到主画布，副图周K线交易量序列设置到副画布
     */
    private void applyWeeklyKChart(ChartPeriod chartType) {
        // The weekly setup: canvases are cleared, all main and K volume series get
        // chartType.getValue() as max count, candles start at 0 and the other series start at that
        // value, then every series is re-added. Here the candles are added before the overlays.
        mainChartView.clearElements();
        subChartView.clearElements();

        candleSeries.setVisibleCountMax(chartType.getValue());
        shortLine.setMaxVisibleCount(chartType.getValue());
        midLine.setMaxVisibleCount(chartType.getValue());
        sniperLine.setMaxVisibleCount(chartType.getValue());

        ma5Line.setMaxCount(chartType.getValue());
        ma10Line.setMaxCount(chartType.getValue());
        ma20Line.setMaxCount(chartType.getValue());

        kTurnoverLine.setMaxCount(chartType.getValue());
        kBankerLurkLine.setMaxCount(chartType.getValue());
        kBarSeries.setMaxCount(chartType.getValue());

        candleSeries.setStartIndex(0);
        shortLine.setStartIndex(chartType.getValue());
        midLine.setStartIndex(chartType.getValue());
        sniperLine.setStartIndex(chartType.getValue());

        ma5Line.setStartIndex(chartType.getValue());
        ma10Line.setStartIndex(chartType.getValue());
        ma20Line.setStartIndex(chartType.getValue());

        kTurnoverLine.setStartIndex(chartType.getValue());
        kBankerLurkLine.setStartIndex(chartType.getValue());
        kBarSeries.setStartIndex(chartType.getValue());

        mainChartView.addElement(candleSeries);
        mainChartView.addElement(shortLine);
        mainChartView.addElement(midLine);
        mainChartView.addElement(sniperLine);
        mainChartView.addElement(ma5Line);
        mainChartView.addElement(ma10Line);
        mainChartView.addElement(ma20Line);
        subChartView.addElement(kTurnoverLine);
        subChartView.addElement(kBankerLurkLine);
        subChartView.addElement(kBarSeries);
        subChartView.addElement(kdjKLine);
        subChartView.addElement(kdjDLine);
        subChartView.addElement(kdjJLine);
        subChartView.addElement(rsi6Line);
        subChartView.addElement(rsi12Line);
        subChartView.addElement(rsi24Line);
        // The MACD max counts are set between the additions; the order does not matter because
        // only the visibility flags decide what is drawn.
        macdHistogram.setMaxCount(chartType.getValue());
        macdDiffLine.setMaxCount(chartType.getValue());
        macdDeaLine.setMaxCount(chartType.getValue());
        subChartView.addElement(macdHistogram);
        subChartView.addElement(macdDiffLine);
        subChartView.addElement(macdDeaLine);
        subChartView.addElement(bollBand);
        subChartView.addElement(bollUpperLine);
        subChartView.addElement(bollMidLine);
        subChartView.addElement(bollLowerLine);
        subChartView.addElement(threeFrontShotLine1);
        subChartView.addElement(threeFrontShotLine2);
        subChartView.addElement(threeFrontShotLine3);
        subChartView.addElement(threeFrontShotLine4);
        subChartView.addElement(kBarSeries);


        mainChartView.invalidate();
        subChartView.invalidate();
    }

    /**
     * 将主图月K线序列设置到主画布，副图月K线交易量序列设置到副画布
     */
    private void applyMonthlyKChart(ChartPeriod chartType) {
        // Same as the weekly setup except that the overlays and MA lines start at 0, while the
        // volume series still start at chartType.getValue().
        mainChartView.clearElements();
        subChartView.clearElements();

        candleSeries.setVisibleCountMax(chartType.getValue());
        shortLine.setMaxVisibleCount(chartType.getValue());
        midLine.setMaxVisibleCount(chartType.getValue());
        sniperLine.setMaxVisibleCount(chartType.getValue());

        ma5Line.setMaxCount(chartType.getValue());
        ma10Line.setMaxCount(chartType.getValue());
        ma20Line.setMaxCount(chartType.getValue());

        kTurnoverLine.setMaxCount(chartType.getValue());
        kBankerLurkLine.setMaxCount(chartType.getValue());
        kBarSeries.setMaxCount(chartType.getValue());

        candleSeries.setStartIndex(0);
        shortLine.setStartIndex(0);
        midLine.setStartIndex(0);
        sniperLine.setStartIndex(0);

        ma5Line.setStartIndex(0);
        ma10Line.setStartIndex(0);
        ma20Line.setStartIndex(0);

        kTurnoverLine.setStartIndex(chartType.getValue());
        kBankerLurkLine.setStartIndex(chartType.getValue());
        kBarSeries.setStartIndex(chartType.getValue());

        mainChartView.addElement(candleSeries);
        mainChartView.addElement(shortLine);
        mainChartView.addElement(midLine);
        mainChartView.addElement(sniperLine);
        mainChartView.addElement(ma5Line);
        mainChartView.addElement(ma10Line);
        mainChartView.addElement(ma20Line);
        subChartView.addElement(kTurnoverLine);
        subChartView.addElement(kBankerLurkLine);
        subChartView.addElement(kBarSeries);
        subChartView.addElement(kdjKLine);
        subChartView.addElement(kdjDLine);
        subChartView.addElement(kdjJLine);
        subChartView.addElement(rsi6Line);
        subChartView.addElement(rsi12Line);
        subChartView.addElement(rsi24Line);
        macdHistogram.setMaxCount(chartType.getValue());
        macdDiffLine.setMaxCount(chartType.getValue());
        macdDeaLine.setMaxCount(chartType.getValue());
        subChartView.addElement(macdHistogram);
        subChartView.addElement(macdDiffLine);
        subChartView.addElement(macdDeaLine);
        subChartView.addElement(bollBand);
        subChartView.addElement(bollUpperLine);
        subChartView.addElement(bollMidLine);
        subChartView.addElement(bollLowerLine);
        subChartView.addElement(threeFrontShotLine1);
        subChartView.addElement(threeFrontShotLine2);
        subChartView.addElement(threeFrontShotLine3);
        subChartView.addElement(threeFrontShotLine4);
        subChartView.addElement(kBarSeries);

        mainChartView.invalidate();
        subChartView.invalidate();
    }

    /**
     * 应用主图狙击信号
     */
    private void applySniperSignal() {
        // Shows the candles with only the sniper overlay. Unlike the short-line and mid-line
        // variants, it sends nothing to mainSkillView.
        candleSeries.setVisible(true);
        ma5Line.setVisible(false);
        ma10Line.setVisible(false);
        ma20Line.setVisible(false);
        midLine.setVisible(false);
        shortLine.setVisible(false);
        sniperLine.setVisible(true);

        mainChartView.invalidate();
    }

    /**
     * 应用主图中线信号
     */
    private void applyMidLineSignal() {
        // Shows the candles with only the mid-line overlay, then reports the first three texts
        // from the overlay's last row and the last candle value to mainSkillView; getLastRowTexts
        // must return at least three entries.
        candleSeries.setVisible(true);
        ma5Line.setVisible(false);
        ma10Line.setVisible(false);
        ma20Line.setVisible(false);
        midLine.setVisible(true);
        shortLine.setVisible(false);
        sniperLine.setVisible(false);

        mainChartView.invalidate();
        if (mainSkillView != null) {
            String[] signalArray = QuotationUtils.getLastRowTexts(midLine.getCandles(), null);
            mainSkillView.onSecondUpdate(signalArray[0], signalArray[1], signalArray[2],
                    QuotationUtils.getLastValue(candleSeries.getDataList(), null));
        }
    }

    /**
     * 应用主图短线信号
     */
    private void applyShortLineSignal() {
        // Same as applyMidLineSignal but for the short-line overlay and its candles.
        candleSeries.setVisible(true);
        ma5Line.setVisible(false);
        ma10Line.setVisible(false);
        ma20Line.setVisible(false);
        shortLine.setVisible(true);
        midLine.setVisible(false);
        sniperLine.setVisible(false);

        mainChartView.invalidate();
        if (mainSkillView != null) {
            String[] signalArray = QuotationUtils.getLastRowTexts(shortLine.getCandles(), null);
            mainSkillView.onSecondUpdate(signalArray[0], signalArray[1], signalArray[2],
                    QuotationUtils.getLastValue(candleSeries.getDataList(), null));
        }
    }

    /**
     * 应用主图MA
     */
    private void applyMaOverlay() {
        // Shows the candles with the three MA lines and reports their last values, plus the last
        // candle value, through onFirstUpdate.
        candleSeries.setVisible(true);
        ma5Line.setVisible(true);
        ma10Line.setVisible(true);
        ma20Line.setVisible(true);
        shortLine.setVisible(false);
        midLine.setVisible(false);
        sniperLine.setVisible(false);

        mainChartView.invalidate();
        if (mainSkillView != null) {
            mainSkillView.onFirstUpdate(QuotationUtils.getLastMa(ma5Line.getDataList()),
                    QuotationUtils.getLastMa(ma10Line.getDataList()),
                    QuotationUtils.getLastMa(ma20Line.getDataList()),
                    QuotationUtils.getLastValue(candleSeries.getDataList(), null));
        }
    }

    /**
     * 是否有十字线在显示
     */
    private boolean isCrossLineShowing() {
        // True if either cross line shows; the touch listener uses this to choose between cross
        // line handling and pan/zoom.
        return mainChartView.getCrossLine().isShowing() || subChartView.getCrossLine().isShowing();
    }

    /**
     * 应用交易量序列到副画布
     */
    private void applyVolume(IndicatorType chartType) {

        // Only kTurnoverLine stays visible; the chartType argument is not used.
        bollBand.setVisible(false);
        bollUpperLine.setVisible(false);
        bollMidLine.setVisible(false);
        bollLowerLine.setVisible(false);
        macdHistogram.setVisible(false);
        macdDiffLine.setVisible(false);
        macdDeaLine.setVisible(false);

        kTurnoverLine.setVisible(true);
        kBankerLurkLine.setVisible(false);
        kBarSeries.setVisible(false);

        threeFrontShotLine1.setVisible(false);
        threeFrontShotLine2.setVisible(false);
        threeFrontShotLine3.setVisible(false);
        threeFrontShotLine4.setVisible(false);

        kdjKLine.setVisible(false);
        kdjDLine.setVisible(false);
        kdjJLine.setVisible(false);

        rsi6Line.setVisible(false);
        rsi12Line.setVisible(false);
        rsi24Line.setVisible(false);

        subChartView.invalidate();
    }

    /**
     * 应用macd序列到副画布
     */
    private void applyMacd(IndicatorType chartType) {
        // The indicator period becomes the DIFF and DEA max count, while the histogram keeps the
        // count from the period setup. Only the three MACD series stay visible.
        int period = chartType.getPeriod();
        macdDiffLine.setMaxCount(period);
        macdDeaLine.setMaxCount(period);

        bollBand.setVisible(false);
        bollUpperLine.setVisible(false);
        bollMidLine.setVisible(false);
        bollLowerLine.setVisible(false);

        macdHistogram.setVisible(true);
        macdDiffLine.setVisible(true);
        macdDeaLine.setVisible(true);

        kTurnoverLine.setVisible(false);
        kBankerLurkLine.setVisible(false);
        kBarSeries.setVisible(false);

        threeFrontShotLine1.setVisible(false);
        threeFrontShotLine2.setVisible(false);
        threeFrontShotLine3.setVisible(false);
        threeFrontShotLine4.setVisible(false);

        kdjKLine.setVisible(false);
        kdjDLine.setVisible(false);
        kdjJLine.setVisible(false);

        rsi6Line.setVisible(false);
        rsi12Line.setVisible(false);
        rsi24Line.setVisible(false);

        subChartView.invalidate();
    }

    /**
     * Shows only kBankerLurkLine on the sub canvas; the argument is not used, and no data or range
     * changes.
     */
    private void applyBankerLurk(IndicatorType chartType) {

        bollBand.setVisible(false);
        bollUpperLine.setVisible(false);
        bollMidLine.setVisible(false);
        bollLowerLine.setVisible(false);
        macdHistogram.setVisible(false);
        macdDiffLine.setVisible(false);
        macdDeaLine.setVisible(false);

        kTurnoverLine.setVisible(false);
        kBankerLurkLine.setVisible(true);
        kBarSeries.setVisible(false);

        threeFrontShotLine1.setVisible(false);
        threeFrontShotLine2.setVisible(false);
        threeFrontShotLine3.setVisible(false);
        threeFrontShotLine4.setVisible(false);

        kdjKLine.setVisible(false);
        kdjDLine.setVisible(false);
        kdjJLine.setVisible(false);

        rsi6Line.setVisible(false);
        rsi12Line.setVisible(false);
        rsi24Line.setVisible(false);

        subChartView.invalidate();
    }

    private void applyThreeFrontShot( IndicatorType chartType) {
        // All four lines take the indicator period as their max count, and kBarSeries is shown
        // with them as the only visible series apart from the four lines.
        int period = chartType.getPeriod();
        threeFrontShotLine1.setMaxCount(period);
        threeFrontShotLine2.setMaxCount(period);
        threeFrontShotLine3.setMaxCount(period);
        threeFrontShotLine4.setMaxCount(period);

        bollBand.setVisible(false);
        bollUpperLine.setVisible(false);
        bollMidLine.setVisible(false);
        bollLowerLine.setVisible(false);

        macdHistogram.setVisible(false);
        macdDiffLine.setVisible(false);
        macdDeaLine.setVisible(false);

        kTurnoverLine.setVisible(false);
        kBankerLurkLine.setVisible(false);

        threeFrontShotLine1.setVisible(true);
        threeFrontShotLine2.setVisible(true);
        threeFrontShotLine3.setVisible(true);
        threeFrontShotLine4.setVisible(true);
        kBarSeries.setVisible(true);

        kdjKLine.setVisible(false);
        kdjDLine.setVisible(false);
        kdjJLine.setVisible(false);

        rsi6Line.setVisible(false);
        rsi12Line.setVisible(false);
        rsi24Line.setVisible(false);

        subChartView.invalidate();
    }

    /**
     * 应用KDJ序列到副画布
     */
    private void applyKdj(IndicatorType chartType) {
        // The three KDJ lines take the indicator period as their max count and become the only
        // visible sub series.
        int period = chartType.getPeriod();
        this.kdjKLine.setMaxCount(period);
        this.kdjDLine.setMaxCount(period);
        this.kdjJLine.setMaxCount(period);

        bollBand.setVisible(false);
        bollUpperLine.setVisible(false);
        bollMidLine.setVisible(false);
        bollLowerLine.setVisible(false);

        macdHistogram.setVisible(false);
        macdDiffLine.setVisible(false);
        macdDeaLine.setVisible(false);

        kTurnoverLine.setVisible(false);
        kBankerLurkLine.setVisible(false);
        kBarSeries.setVisible(false);

        threeFrontShotLine1.setVisible(false);
        threeFrontShotLine2.setVisible(false);
        threeFrontShotLine3.setVisible(false);
        threeFrontShotLine4.setVisible(false);

        kdjKLine.setVisible(true);
        kdjDLine.setVisible(true);
        kdjJLine.setVisible(true);

        rsi6Line.setVisible(false);
        rsi12Line.setVisible(false);
        rsi24Line.setVisible(false);

        subChartView.invalidate();
    }

    /**
     * 应用rsi序列到副画布
     */
    private void applyRsi(IndicatorType chartType) {
        // The RSI lines take the indicator period as their max count and become the only visible
        // sub series.
        int period = chartType.getPeriod();
        rsi6Line.setMaxCount(period);
        rsi12Line.setMaxCount(period);
        rsi24Line.setMaxCount(period);

        bollBand.setVisible(false);
        bollUpperLine.setVisible(false);
        bollMidLine.setVisible(false);
        bollLowerLine.setVisible(false);

        rsi6Line.setVisible(true);
        rsi12Line.setVisible(true);
        rsi24Line.setVisible(true);

        macdHistogram.setVisible(false);
        macdDiffLine.setVisible(false);
        macdDeaLine.setVisible(false);

        kTurnoverLine.setVisible(false);
        kBankerLurkLine.setVisible(false);
        kBarSeries.setVisible(false);

        threeFrontShotLine1.setVisible(false);
        threeFrontShotLine2.setVisible(false);
        threeFrontShotLine3.setVisible(false);
        threeFrontShotLine4.setVisible(false);

        kdjKLine.setVisible(false);
        kdjDLine.setVisible(false);
        kdjJLine.setVisible(false);

        subChartView.invalidate();
    }

    /**
     * 应用boll序列到副画布
     */
    private void applyBoll(IndicatorType chartType) {
        // The period limits both bollBand's visible count and the three band lines, so the band
        // range from calcMaxValue and calcMinValue covers the same window as the lines.
        int period = chartType.getPeriod();
        bollBand.setVisibleCountMax(period);
        bollUpperLine.setMaxCount(period);
        bollMidLine.setMaxCount(period);
        bollLowerLine.setMaxCount(period);

        bollBand.setVisible(true);
        bollUpperLine.setVisible(true);
        bollMidLine.setVisible(true);
        bollLowerLine.setVisible(true);

        rsi6Line.setVisible(false);
        rsi12Line.setVisible(false);
        rsi24Line.setVisible(false);

        macdHistogram.setVisible(false);
        macdDiffLine.setVisible(false);
        macdDeaLine.setVisible(false);

        kTurnoverLine.setVisible(false);
        kBankerLurkLine.setVisible(false);
        kBarSeries.setVisible(false);

        threeFrontShotLine1.setVisible(false);
        threeFrontShotLine2.setVisible(false);
        threeFrontShotLine3.setVisible(false);
        threeFrontShotLine4.setVisible(false);

        kdjKLine.setVisible(false);
        kdjDLine.setVisible(false);
        kdjJLine.setVisible(false);

        subChartView.invalidate();

    }

}
