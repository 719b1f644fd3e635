/*
 * Fills the snapshot views for an index. Price, change and change rate are colored by direction;
 * open, high and low are colored against the close; total amount is shown; and the counts of
 * rising and falling constituents are shown. Price data arrives through renderBean from the base
 * class. The counts arrive as raw JSON in onRawData, fed by the up/down polling that markVisible
 * and onRefresh start and markInvisible stops. After a clear broadcast the counts show "--".
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dz.adviser.main.quatation.market.listener.ViewListener;
import com.dz.adviser.main.quatation.market.vo.BaseHandicapBean;
import com.dz.adviser.main.quatation.market.vo.StockIndexHandicapBean;
import com.dz.adviser.utils.NumberUtils;

import dz.fyt.adviser.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指数快照fragment
 * up：上涨家数
 * down：下跌家数
 *
 */
public class IndexHandicapFragment extends BaseHandicapFragment {

    /**
     * Rise and fall counts, always drawn in the up and down colors respectively.
     */
    private TextView riseVolumeView = null;
    private TextView fallVolumeView = null;

    @Override
    protected int getLayoutId() {
        return R.layout.index_detial_a_handicap_module_fragment;
    }

    @Override
    protected void initView(View contentView) {
        rootView = (ViewGroup) contentView;
        nowPriceView = (TextView) contentView.findViewById(R.id.stock_detail_a_handicap_nowprice);
        changeView = (TextView) contentView.findViewById(R.id.stock_detail_a_handicap_change);
        changePctView = (TextView) contentView.findViewById(R.id.stock_detail_a_handicap_changePCT);
        openView = (TextView) contentView.findViewById(R.id.stock_detail_a_handicap_open);
        highPriceView = (TextView) contentView.findViewById(R.id.stock_detail_a_handicap_hight);
        lowPriceView = (TextView) contentView.findViewById(R.id.stock_detail_a_handicap_low);
        totalAmountView = (TextView) contentView.findViewById(R.id.stock_detail_a_handicap_totalamount);

        riseVolumeView = (TextView) contentView.findViewById(R.id.index_detail_a_handicap_rise_volume);
        fallVolumeView = (TextView) contentView.findViewById(R.id.index_detail_a_handicap_fall_volume);

        // Runs once after the first layout to take the price view's height as stickyOffset, then
        // removes itself; until then stickyOffset stays 0.
        nowPriceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                nowPriceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                stickyOffset = nowPriceView.getHeight();
            }
        });
    }

    @Override
    public void renderBean(BaseHandicapBean bean) {
        // The cast requires a StockIndexHandicapBean, which is the type prepareDisplayBean builds
        // for this fragment.
        StockIndexHandicapBean indexHandicapBean = (StockIndexHandicapBean) bean;
        int t = this.stockBean.getStkType();
        // When the now price parses to 0, the close price is shown instead.
        if (NumberUtils.parseDoubleSafe(indexHandicapBean.getNowPrice()) == 0) {
            nowPriceView.setText(NumberUtils.formatPrice(indexHandicapBean.getClosePrice(), t));
        } else {
            nowPriceView.setText(NumberUtils.formatPrice(indexHandicapBean.getNowPrice(), t));
        }

        // The sign of change picks one color, applied below to price, change and change rate
        // together; a change of "--" is shown as is in the even color.
        int textColor = 0;
        if ("--".equals(indexHandicapBean.getChange())) {
            changeView.setText(indexHandicapBean.getChange());
            textColor = getColor(R.color.quotation_text_even);
        } else {
            double change = NumberUtils.parseDoubleSafe(indexHandicapBean.getChange());
            if (change > 0) {
                // Positive changes get an explicit plus sign; negative ones keep their own minus.
                changeView.setText("+"+NumberUtils.formatPrice(indexHandicapBean.getChange(), t));
                textColor = getColor(R.color.quotation_text_up);
            } else if (change < 0) {
                changeView.setText(NumberUtils.formatPrice(indexHandicapBean.getChange(), t));
                textColor = getColor(R.color.quotation_text_down);
            } else {
                changeView.setText(NumberUtils.formatPrice(indexHandicapBean.getChange(), t));
                textColor = getColor(R.color.quotation_text_even);
            }
        }

        if ("--".equals(indexHandicapBean.getChangePct())) {
            changePctView.setText(indexHandicapBean.getChangePct());
        } else {
            // The stored rate is a fraction: 0.0123 is multiplied to 1.23 and shown with two
            // decimals as +1.23%.
            double changePctValue = NumberUtils.parseDoubleSafe(indexHandicapBean.getChangePct());
            if (changePctValue > 0) {
                changePctView.setText("+" + NumberUtils.formatFixed(changePctValue * 100, 2, true) + "%");
            } else {
                changePctView.setText(NumberUtils.formatFixed(changePctValue * 100, 2, true) + "%");
            }

        }
        nowPriceView.setTextColor(textColor);
        changeView.setTextColor(textColor);
        changePctView.setTextColor(textColor);
        // Passes the three texts as displayed to the parent when the parent implements
        // ViewListener.
        if(getParentFragment() instanceof ViewListener) {
            ((ViewListener)getParentFragment()).onTextsShown(nowPriceView.getText(), changeView.getText(), changePctView.getText());
        }

        // Open, high and low show "--" unchanged in the even color. Otherwise each is formatted
        // and colored against the close; a high of 3250 over a close of 3200 gives the up color.
        openView.setText("--".equals(indexHandicapBean.getOpenPrice()) ? indexHandicapBean.getOpenPrice() : NumberUtils.formatPrice(indexHandicapBean.getOpenPrice(), t));
        openView.setTextColor("--".equals(indexHandicapBean.getOpenPrice()) ? getEvenTextColor() : compareColor(indexHandicapBean.getOpenPrice(), indexHandicapBean.getClosePrice()));

        highPriceView.setText("--".equals(indexHandicapBean.getHightPrice()) ? indexHandicapBean.getHightPrice() : NumberUtils.formatPrice(indexHandicapBean.getHightPrice(), t));
        highPriceView.setTextColor("--".equals(indexHandicapBean.getHightPrice()) ? getEvenTextColor() : compareColor(indexHandicapBean.getHightPrice(), indexHandicapBean.getClosePrice()));

        lowPriceView.setText("--".equals(indexHandicapBean.getLowPrice()) ? indexHandicapBean.getLowPrice() : NumberUtils.formatPrice(indexHandicapBean.getLowPrice(), t));
        lowPriceView.setTextColor("--".equals(indexHandicapBean.getLowPrice()) ? getEvenTextColor() : compareColor(indexHandicapBean.getLowPrice(), indexHandicapBean.getClosePrice()));

        // 推送的数据没有成交额时保留原值
        if (!indexHandicapBean.isPushBean() || !TextUtils.isEmpty(indexHandicapBean.getTotalAmount())) {
            totalAmountView.setText(NumberUtils.formatPercentString(indexHandicapBean.getTotalAmount(), 2, true));
        }
    }

    @Override
    public void onRawData(JSONObject json) {
        // Expects JSON shaped as result.res[0] with up and down fields. A missing object or an
        // empty array ends the method quietly, and missing counts read as 0 through optInt. This
        // override does not call super, so the parent fragment does not receive this JSON.
        if (json != null) {
            JSONObject data = json.optJSONObject("result");
            if(data != null) {
                JSONArray array = data.optJSONArray("res");
                if (array == null || array.length() == 0) return;
                JSONObject object = array.optJSONObject(0);
                if (object != null) {
                    int up = object.optInt("up");
                    int down = object.optInt("down");
                    if (riseVolumeView != null) {
                        // While cleared, the counts show "--" even when the JSON has values.
                        riseVolumeView.setText(cleared ? "--" : String.valueOf(up));
                        riseVolumeView.setTextColor(compareColor("1", "0"));
                    }
                    if (fallVolumeView != null) {
                        fallVolumeView.setText(cleared ? "--" : String.valueOf(down));
                        fallVolumeView.setTextColor(compareColor("0", "1"));
                    }

                }
            }

        }
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void markInvisible() {
        // Besides the quote polling the base class stops, the up/down polling stops too.
        super.markInvisible();
        stopPolling();
    }

    @Override
    public void markVisible() {
        super.markVisible();
        refreshOnce();//获取涨跌家数
    }

    @Override
    public void onRefresh() {
        // The base class restarts quote polling; up/down polling is then started on top of it.
        super.onRefresh();
        refreshOnce();//获取涨跌家数
    }

    @Override
    protected void onDataCleared() {
        // Called by the base receiver after a clear or call-auction broadcast; resets both counts
        // to "--" while keeping their fixed colors.
        super.onDataCleared();
        riseVolumeView.setText("--");
        fallVolumeView.setText("--");
        riseVolumeView.setTextColor(compareColor("1", "0"));
        fallVolumeView.setTextColor(compareColor("0", "1"));
    }
}
