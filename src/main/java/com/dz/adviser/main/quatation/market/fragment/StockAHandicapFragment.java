/*
 * Shows a stock's quote summary panel. initView looks up the header and the collapsible detail
 * rows from the layout, and renderBean turns one handicap bean's string fields into formatted text
 * and up, down or even colors on those views. Most view fields are inherited and are only set in
 * initView, so renderBean relies on initView having run first; renderBean also reads the inherited
 * stockBean for the price digit setting and the market id. After the first layout the
 * current-price height is stored in the inherited stickyOffset, and the formatted price, change
 * and percentage are passed to a parent fragment that implements ViewListener.
 */
package com.dz.adviser.main.quatation.market.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.adviser.main.quatation.calc.MarketUtils;
import com.dz.adviser.main.quatation.market.listener.ViewListener;
import com.dz.adviser.main.quatation.market.vo.BaseHandicapBean;
import com.dz.adviser.main.quatation.market.vo.StockAHandicapBean;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public class StockAHandicapFragment extends BaseHandicapFragment {

    /**
     * These detail-row views stay null until initView binds them, so renderBean must not run
     * before initView.
     */
    private TextView totalMarketValue = null;
    private TextView pe = null;
    private TextView circulationMarketValue = null;
    private TextView dealInner = null;
    private TextView dealOutside = null;
    private TextView turnoverRate = null;

    //涨停价　跌停价
    private TextView riseLimit = null;
    private TextView fallLimit = null;

    @Override
    protected int getLayoutId() {
        return R.layout.stock_detial_a_handicap_module_fragment;
    }

    @Override
    protected void initView(View rootView) {
        this.rootView = (ViewGroup) rootView;
        // The click listener below reads indicatorView and containerView, so they are bound before
        // it is created.
        indicatorView = (ImageView) rootView.findViewById(R.id.stock_detail_a_handicap_expandbtn);
        containerView = (ViewGroup) rootView.findViewById(R.id.stock_detail_a_handicap_linelayout);
        nowPriceView = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_nowprice);
        closeView = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_sign);
        changeView = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_change);
        changePctView = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_changePCT);
        openView = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_open);
        // volumeView is bound to the "close" id, and renderBean fills it with the close price.
        volumeView = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_close);
        highPriceView = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_hight);
        lowPriceView = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_low);
        totalAmountView = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_totalamount);
        turnoverView = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_totalvol);
        totalMarketValue = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_total_market_value);
        pe = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_pe);
        circulationMarketValue = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_circulation_market_value);
        dealInner = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_deal_inner);
        dealOutside = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_deal_outside);
        turnoverRate = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_hs);
        riseLimit = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_zt);
        fallLimit = (TextView) rootView.findViewById(R.id.stock_detail_a_handicap_dt);
        //布局完成后记录现价控件的高度作为offset
        nowPriceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the height is recorded only on the first layout
                // pass, not on every later layout.
                nowPriceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The offset is one row of the current-price view, for example 60 px when that
                // view is 60 px tall.
                stickyOffset = nowPriceView.getHeight() * 1;
            }
        });
        // One listener is shared by the header row and the indicator, so a tap on either flips the
        // detail container between shown and hidden and swaps the expand or shrink icon to match.
        View.OnClickListener switchListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (containerView.getVisibility() == View.VISIBLE) {
                    containerView.setVisibility(View.GONE);
                    indicatorView.setImageResource(R.mipmap.icon_expansion);
                } else {
                    containerView.setVisibility(View.VISIBLE);
                    indicatorView.setImageResource(R.mipmap.icon_shrink);
                }
            }
        };
        rootView.findViewById(R.id.stock_detail_a_handicap_linelayout_up).setOnClickListener(switchListener);
        indicatorView.setOnClickListener(switchListener);
        // The details start hidden, so the first tap shows them and sets the shrink icon.
        containerView.setVisibility(View.GONE);
    }

    @Override
    public void renderBean(BaseHandicapBean base) {
        // The cast throws ClassCastException if a different BaseHandicapBean subtype is passed in.
        StockAHandicapBean bean = (StockAHandicapBean) base;
        // The stock type is used as the number of decimal places for every price formatted below.
        int digit = stockBean.getStkType();
        // The unit depends on the market code; parseIntSafe is used because the market field is a
        // string.
        int volumeUnit = MarketUtils.getVolumeUnit(getActivity(), NumberUtils.parseIntSafe(bean.getStkMarket()));
        // Status "3" shows the suspended label and "5" the IPO label; any other status hides the
        // label.
        switch (bean.getAssetStatus()) {
            case "3":
                closeView.setVisibility(View.VISIBLE);
                closeView.setText(R.string.quotation_stock_status_suspended);
                break;
            case "5":
                closeView.setVisibility(View.VISIBLE);
                closeView.setText(R.string.quotation_stock_status_ipo);
                break;
            default:
                closeView.setVisibility(View.GONE);
                break;
        }
        int textColor;
        // The "--" placeholder is shown as is in the even color; otherwise the sign of the parsed
        // change picks the color, and only a positive change gets an explicit "+".
        if ("--".equals(bean.getChange())) {
            changeView.setText(bean.getChange());
            textColor = UiUtils.getColorRes(R.color.quotation_text_even);
        } else {
            double change = NumberUtils.parseDoubleSafe(bean.getChange());
            if (change > 0) {
                textColor = UiUtils.getColorRes(R.color.quotation_text_up);
                changeView.setText("+" + NumberUtils.formatPrice(bean.getChange(), digit));
            } else if (change < 0) {
                changeView.setText(NumberUtils.formatPrice(bean.getChange(), digit));
                textColor = UiUtils.getColorRes(R.color.quotation_text_down);
            } else {
                changeView.setText(NumberUtils.formatPrice(bean.getChange(), digit));
                textColor = UiUtils.getColorRes(R.color.quotation_text_even);
            }
        }
        // The change, percentage and current price share one color, so the header stays
        // consistent.
        changeView.setTextColor(textColor);
        changePctView.setTextColor(textColor);
        nowPriceView.setTextColor(textColor);

        //现价为0时显示收盘价
        if (NumberUtils.parseDoubleSafe(bean.getNowPrice()) == 0) {
            // formatPriceOrDash is used here because the close price itself may be missing.
            nowPriceView.setText(NumberUtils.formatPriceOrDash(bean.getClosePrice(), digit));
        } else {
            nowPriceView.setText(NumberUtils.formatPrice(bean.getNowPrice(), digit));
        }

        if ("--".equals(bean.getChangePct())) {
            changePctView.setText(bean.getChangePct());
        } else {
            // The percentage arrives as a fraction and is multiplied by 100, so 0.0123 is shown as
            // 1.23 with a leading "+" and a trailing "%".
            double change = NumberUtils.parseDoubleSafe(bean.getChangePct());
            if (change > 0) {
                changePctView.setText("+" + NumberUtils.formatFixed(change * 100, 2, true) + "%");
            } else {
                changePctView.setText(NumberUtils.formatFixed(change * 100, 2, true) + "%");
            }
        }
        // This must come after the three setText calls above, because it forwards the texts those
        // views now hold.
        if (getParentFragment() instanceof ViewListener) {
            ((ViewListener) getParentFragment()).onTextsShown(nowPriceView.getText(), changeView.getText(),
                    changePctView.getText());
        }
        // Open, high and low are each colored by comparing them with the close price; "--" is
        // shown unchanged in the even color.
        openView.setText("--".equals(bean.getOpenPrice()) ? bean.getOpenPrice() : NumberUtils.formatPriceOrDash(bean
                .getOpenPrice(),
                digit));
        openView.setTextColor("--".equals(bean.getOpenPrice()) ? getEvenTextColor() : compareColor(bean
                .getOpenPrice(), bean.getClosePrice()));

        // The close price gets no color comparison because it is the reference for the others.
        volumeView.setText(NumberUtils.formatPriceOrDash(bean.getClosePrice(), digit));

        highPriceView.setText("--".equals(bean.getHightPrice()) ? bean.getHightPrice() : NumberUtils.formatPriceOrDash
                (bean.getHightPrice(), digit));
        highPriceView.setTextColor("--".equals(bean.getHightPrice()) ? getEvenTextColor() : compareColor(bean
                .getHightPrice(), bean.getClosePrice()));

        lowPriceView.setText("--".equals(bean.getLowPrice()) ? bean.getLowPrice() : NumberUtils.formatPriceOrDash(bean
                .getLowPrice(), digit));
        lowPriceView.setTextColor("--".equals(bean.getLowPrice()) ? getEvenTextColor() : compareColor(bean
                .getLowPrice(), bean.getClosePrice()));

        //推送数据只在字段有值时才更新
        if (!bean.isPushBean() || !TextUtils.isEmpty(bean.getTotalAmount())) {
            String value = NumberUtils.formatPriceSafe(bean.getTotalAmount(), digit);
            totalAmountView.setText(NumberUtils.formatPercentString(value, 2, true));
        }

        if (!bean.isPushBean() || !TextUtils.isEmpty(bean.getTotalVolume())) {
            // Raw volume is divided by the market's unit before formatting, for example 250000
            // with a unit of 100 becomes 2500.
            double vol = Double.parseDouble(bean.getTotalVolume()) / volumeUnit;
            turnoverView.setText(NumberUtils.formatLargeAmount(vol, 2, true));
        }

        // "--" is passed through unchanged; any other value is formatted with the price digits and
        // then as a large amount.
        String totalMarketValueString = bean.getTotalMarketValue();
        if (!"--".equals(totalMarketValueString)) {
            String value = NumberUtils.formatPriceSafe(totalMarketValueString, digit);
            totalMarketValueString = NumberUtils.formatPercentString(value, 2, true);
        }
        totalMarketValue.setText(totalMarketValueString);

        pe.setText("--".equals(bean.getPe()) ? bean.getPe() : NumberUtils.formatPriceSafe(bean.getPe(), digit));

        // The circulating market value uses the same "--" pass-through and two-step formatting as
        // the total market value.
        String cmv = bean.getCmv();
        if ("--".equals(cmv)) {
            circulationMarketValue.setText("--");
        } else {
            cmv = NumberUtils.formatPriceSafe(cmv, digit);
            cmv = NumberUtils.formatPercentString(cmv, 2, true);
            circulationMarketValue.setText(cmv);
        }
        //换手率
        String hsl;
        // Both "--" and an empty or null value show "--"; otherwise the fraction is multiplied by
        // 100, so 0.0345 is shown as 3.45%.
        if ("--".equals(bean.getHsl()) || TextUtils.isEmpty(bean.getHsl())) {
            hsl = "--";
            turnoverRate.setText(hsl);
        } else {
            double hslValue = NumberUtils.parseDoubleSafe(bean.getHsl());
            hslValue = hslValue * 100;
            hsl = NumberUtils.formatFixed(hslValue, 2, true) + "%";
            turnoverRate.setText(hsl);
        }

        //涨停价　跌停价
        String highStr = Double.isNaN(bean.getRiseLimit()) ? "--" : NumberUtils.formatFixed(bean.getRiseLimit(), 2,
                true);
        // A NaN limit is shown as "--"; the limits always use two decimals, whatever the stock's
        // digit setting.
        riseLimit.setText(highStr);
        // Constant arguments make these colors independent of the data: the rise limit and the
        // outer volume use the ("1", "0") order, and the fall limit and the inner volume use the
        // reverse.
        riseLimit.setTextColor(compareColor("1", "0"));

        String lowStr = Double.isNaN(bean.getFallLimit()) ? "--" : NumberUtils.formatFixed(bean.getFallLimit(), 2, true);
        fallLimit.setText(lowStr);
        fallLimit.setTextColor(compareColor("0", "1"));

        // dealInner shows the bean's buy volume and dealOutside its sell volume, both formatted
        // for the stock's market id.
        dealInner.setText(NumberUtils.formatVolume(activity, stockBean.getMarketid(), bean.getBuyVolume()));
        dealInner.setTextColor(compareColor("0", "1"));
        dealOutside.setText(NumberUtils.formatVolume(activity, stockBean.getMarketid(), bean.getSellVolume()));
        dealOutside.setTextColor(compareColor("1", "0"));
    }

}
