/*
 * Shows a line-area chart of two change-rate series built from quote rows, where element 0 of each
 * row is a timestamp and element 4 is the value compared. The stored rows must be set with
 * setHs300Array before setIndexData is called, because setIndexData ignores its input until both
 * arrays are non-empty. setIndexData turns each row after the first into a history entry, matched
 * by timestamp against the stored rows. refreshChart then rebuilds both series from histories and
 * redraws, while the styling is set once from initData.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garnobex.androidcharts.c.b;
import cn.garnobex.androidcharts.c.g;

import com.dz.adviser.common.base.BaseFragment;
import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.hshome.vo.QnHotHistoryVo;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.QnLineAreaChartView;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChartFragment extends BaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.hot_chart_fragment_with_hs300;
    }

    @BindView(R.id.lineareachart_yield)
    QnLineAreaChartView mLac;

    @BindView(R.id.hot_name)
    TextView hotName;

    /**
     * Cleared and rebuilt on every setIndexData that passes its checks, and read by refreshChart
     * to make both series.
     */
    private List<QnHotHistoryVo> histories = new ArrayList<>();
    private List<g<b>> linesYield = new ArrayList<>();

    /**
     * Stays null until setHs300Array is called, and while it is null or empty setIndexData does
     * nothing.
     */
    private JSONArray hs300Arr;

    /**
     * 指数折线数据
     */
    private g<b> getDataLineIndex(List<QnHotHistoryVo> historys) {
        // Makes one b per history entry in list order, from the index field as a float, the time,
        // and the index value again.
        List<b> points = new ArrayList<b>();
        for (QnHotHistoryVo dat : historys) {
            long time = dat.getTime();
            double index = dat.getIndex();
            points.add(new b((float) index, time, index));
        }
        g<b> subLine = new g<>();
        subLine.a("HIGH");
        subLine.a(UiUtils.getColorRes(R.color.bch_index_line));
        subLine.c(UiUtils.getColorRes(R.color.ptf_index_line_point));
        subLine.a(points);
        subLine.b(1);
        return subLine;
    }


    /**
     * Built the same way as the index series, but from the hs300Index field, with a different
     * colour and no c call.
     */
    private g<b> getDataLineHS300(List<QnHotHistoryVo> historys) {
        List<b> points = new ArrayList<b>();
        for (QnHotHistoryVo dat : historys) {
            long time = dat.getTime();
            double hs300 = dat.getHs300Index();
            points.add(new b((float) hs300, time, hs300));
        }
        g<b> subLine = new g<>();
        subLine.a("HIGH");
        subLine.a(UiUtils.getColorRes(R.color.ptf_index_line));
        subLine.a(points);
        subLine.b(0);
        return subLine;
    }

    /**
     * Replaces both series on each call, index series first and HS300 second. The display count is
     * read back from the first series' list, so every history entry is shown.
     */
    private void  refreshChart(){
        linesYield.clear();
        //指数
        linesYield.add(getDataLineIndex(histories));
        //沪深300
        linesYield.add(getDataLineHS300(histories));
        mLac.setLinesData(linesYield);//显示数据线
        mLac.setDisplayFrom(0);
        mLac.setLatitudeNum(2);

        //显示个数
        try {
            mLac.setDisplayNumber(((g<b>) mLac.getLinesData().get(0)).a().size());
        } catch (Exception e) {
            mLac.setDisplayNumber(15);
        }

        // These bounds replace the ±0.1 set in setupChartStyle each time data is drawn.
        mLac.setMaxValue(10);
        mLac.setMinValue(-10);
        mLac.invalidate();
    }


    /**
     * Runs once from initData. Zoom is turned off here, which is why dispatchChartTouch and
     * isChartZoomAble report false.
     */
    private void setupChartStyle() {
        mLac.setAxisXColor(Color.LTGRAY);
        mLac.setAxisYColor(Color.LTGRAY);
        mLac.setLongitudeFontSize(UiUtils.dpToPx(10f));//X轴文字大小
        mLac.setLongitudeFontColor(UiUtils.getColorRes(R.color.tiny_gray));//X轴文字颜色
        mLac.setLatitudeColor(UiUtils.getColorRes(R.color.ptf_chart_latitude_color));
        mLac.setLatitudeFontColor(UiUtils.getColorRes(R.color.tiny_gray));
        mLac.setLongitudeColor(UiUtils.getColorRes(R.color.ptf_chart_longitude_color));

        mLac.setBeginColor(UiUtils.getColorRes(R.color.bch_index_line_start));
        mLac.setEndColor(UiUtils.getColorRes(R.color.bch_index_line_end));

        mLac.setLatitudeFontSize(UiUtils.dpToPx(10f));
        mLac.setLineWidth(UiUtils.dpToPx(1f));

        mLac.setMaxValue(0.1f);
        mLac.setMinValue(-0.1f);
        mLac.setMinDisplayNumber(2);
        mLac.setLongitudeNum(2);
        mLac.setZoomBaseLine(0);//缩放的基线
        mLac.setDisplayLongitudeTitle(true);//显示X轴文字
        mLac.setDisplayLatitudeTitle(false);//不显示Y轴文字
        mLac.setDisplayLatitude(false);//不显示Y轴坐标线
        mLac.setDisplayLongitude(false);//不显示X轴坐标线
        mLac.setDataQuadrantPaddingTop(0);
        mLac.setDataQuadrantPaddingBottom(0);
        mLac.setDataQuadrantPaddingLeft(0);
        mLac.setDataQuadrantPaddingRight(0);
        mLac.setAxisYTitleQuadrantWidth(0);
        mLac.setAxisXTitleQuadrantHeight(UiUtils.dpToPx(15f));

        mLac.setAxisXPosition(1);
        mLac.setAxisYPosition(4);



        //是否启用缩放手势
        mLac.setZoomAble(false);
        // All three callbacks are empty, so chart gestures trigger no action here.
        mLac.setOnTouchEventListener(new cn.garnobex.androidcharts.d.g() {
            @Override
            public void a(List<Float> from, PointF inertia) {

            }

            @Override
            public void b(List<Float> from, PointF inertia) {

            }

            @Override
            public void a() {

            }
        });
    }

    /**
     * Each argument row i from 1 onward yields one entry. The entry holds the row's timestamp
     * parsed with the pattern below, and the change rate of its element 4 against row i-1, stored
     * as hs300Index. It also holds the rate of the stored row with the same timestamp string
     * against that row's predecessor, stored as index. For example, four argument rows give three
     * entries. An entry whose time has no match keeps its default index, and if several stored
     * rows match, the last one wins.
     */
    public void setIndexData(JSONArray indexQuotes) {
        if (indexQuotes != null && indexQuotes.length() > 0 && hs300Arr != null && hs300Arr.length() > 0) {
            //计算涨跌幅
            histories.clear();

            double min = 0;
            double max = 0;
            for (int i = 0; i < indexQuotes.length(); i++) {
                // Row 0 has no previous row to compare with, so it produces no entry.
                if (i != 0) {
                    JSONArray jsonArray_before = null;
                    JSONArray jsonArray = null;
                    jsonArray = indexQuotes.optJSONArray(i);//当前
                    jsonArray_before = indexQuotes.optJSONArray(i - 1);//上一个

                    QnHotHistoryVo qnHotHistoryVo = new QnHotHistoryVo();
                    qnHotHistoryVo.setTime(DateUtil.parseToMillisWithPattern(jsonArray.optString(0), "yyyy-MM-dd HH:mm:ss"));
                    double tempvlue = PriceMath.changeRate(jsonArray.optDouble(4), jsonArray_before.optDouble(4));
                    qnHotHistoryVo.setHs300Index(tempvlue);
                    if (tempvlue < min) {
                        min = tempvlue;
                    }

                    if (tempvlue > max) {
                        max = tempvlue;
                    }

                    for (int i1 = 0; i1 < hs300Arr.length(); i1++) {
                        // Stored row 0 is skipped for the same reason, so a timestamp match on it
                        // is never used.
                        if (i1 != 0) {
                            //按时间匹配同一时刻的数据
                            if (jsonArray.optString(0).equals(hs300Arr.optJSONArray(i1).optString(0))) {
                                tempvlue = PriceMath.changeRate(hs300Arr.optJSONArray(i1).optDouble(4), hs300Arr.optJSONArray(i1 - 1).optDouble(4));
                                qnHotHistoryVo.setIndex(tempvlue);
                                if (tempvlue < min) {
                                    min = tempvlue;
                                }

                                if (tempvlue > max) {
                                    max = tempvlue;
                                }
                            }
                        }
                    }
                    histories.add(qnHotHistoryVo);
                }
            }

            refreshChart();
        }
    }


    /**
     * Forwards the event to the chart only while zoom is on; otherwise it returns false and the
     * caller keeps handling the event.
     */
    public boolean dispatchChartTouch(MotionEvent from1) {
        if (mLac != null && mLac.isZoomAble()) {
            return mLac.dispatchTouchEvent(from1);
        }
        return false;
    }

    /**
     * Reads the zoom flag from mLac, so it can only be called after the view has been created and
     * bound.
     */
    public boolean isChartZoomAble() {
        return mLac.isZoomAble();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Binding here rather than in the empty initView is what sets mLac and hotName before
        // initData and later calls use them.
        View mBaseView = super.onCreateView(inflater, viewGroup, savedInstanceState);
        ButterKnife.bind(this, mBaseView);
        return mBaseView;
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected void initData() {
        setupChartStyle();
    }

    public void setHs300Array(JSONArray quotes) {
        hs300Arr = quotes;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
