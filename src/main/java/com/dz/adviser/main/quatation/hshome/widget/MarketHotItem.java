/*
 * A row widget that inflates main_market_hot_item into itself and shows a group name and change
 * alongside a stock's name, price and change. setIndustryData and setLabData parse the same JSON
 * shape the same way: a change rate from now and lastclose, plus an optional stock object. Both
 * end in bindData, which writes the texts and colours. Any exception while parsing or binding is
 * caught and logged with the JSON instead of propagating.
 */
package com.dz.adviser.main.quatation.hshome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatter;

import dz.fyt.adviser.R;

import org.json.JSONObject;

public class MarketHotItem extends LinearLayout {

    @BindView(R.id.cct_name)
    TextView cctName;
    @BindView(R.id.cct_change_pct)
    TextView cctChangePct;
    @BindView(R.id.stk_name)
    TextView stkName;
    @BindView(R.id.stk_change)
    TextView stkChange;
    @BindView(R.id.stk_change_pct)
    TextView stkChangePct;

    public MarketHotItem(Context context) {
        super(context);
        initView(context);
    }

    public MarketHotItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // A parent is given, so the layout is attached to this view. ButterKnife then fills the
        // annotated fields from it, and they stay null until this runs.
        View inflate = LayoutInflater.from(context).inflate(R.layout.main_market_hot_item, this);
        ButterKnife.bind(this, inflate);
    }

    /**
     * labId stays -1 until bindData runs, and getLabId returns it as stored.
     */
    private long labId = -1;
    private String industryId = "";

    /**
     * The stock price text is formatted for stype unless it is "--", which is shown as is. Its
     * colour follows stkChangePct, which is NaN when the JSON had no stock price.
     */
    public void bindData(long labId, String labName, double labChangePct, String stkName, String stkId, double stkChangePct, String stkPrice, int stype) {
        this.labId = labId;
        cctName.setText(labName);
        this.stkName.setText(stkName);
        this.stkChange.setText(!("--".equals(stkPrice)) ? NumberUtils.formatPrice(stkPrice, stype) : stkPrice);
        StockFormatter.bindChange(cctChangePct, labChangePct);
        StockFormatter.bindChange(this.stkChangePct, stkChangePct);
        stkChange.setTextColor(StockFormatter.getStockColor(getContext(), stkChangePct));
    }

    public String getCctName() {
        return cctName.getText().toString();
    }

    public String getIndustryId() {
        return industryId;
    }

    public long getLabId() {
        return labId;
    }

    /**
     * optString returns empty text for a missing key, and a missing now or lastclose reads as 0.
     * Without a stock object, the stock name and price stay empty and the change stays NaN. With a
     * stock object but no now, the price text becomes "--" and the change stays NaN. With now
     * 10.5, the price text is "10.5" and the change is computed from 10.5 against lastclose, or
     * against 0 if lastclose is absent.
     */
    public void setIndustryData(JSONObject vo) {
        try {
            if (vo != null) {
                String labId = vo.optString("labId");
                String labName = vo.optString("name");
                double labNow = vo.optDouble("now", 0);
                double labLastClose = vo.optDouble("lastclose", 0);
                double labChangePct = PriceMath.changeRate(labNow, labLastClose);

                JSONObject jsonStk = vo.optJSONObject("stock");
                String stkCode = "";
                String stkName = "";
                String stkNow = "";
                int stype = 0;
                double stkChangePct = Double.NaN;
                if (jsonStk != null) {
                    stkCode = jsonStk.optString("assetId");
                    double stkNowD = jsonStk.optDouble("now", Double.NaN);
                    stkNow = Double.isNaN(stkNowD) ? "--" : (stkNowD + "");
                    stkName = jsonStk.optString("name");
                    stype = jsonStk.optInt("stype");
                    if (!Double.isNaN(stkNowD)) {
                        double stkLastClose = jsonStk.optDouble("lastclose", 0);
                        stkChangePct = PriceMath.changeRate(stkNowD, stkLastClose);
                    }

                }
                bindData(NumberUtils.parseLongSafe(labId), labName, labChangePct, stkName, stkCode, stkChangePct, stkNow, stype);
            } else {
                Loggers.debugLogger.d("MarketHotItem", "数据有错。vo=null");
            }
        } catch (Exception e) {
            Loggers.debugLogger.error("MarketHotItem", "数据有错。vo" + vo, e);
        }
    }

    /**
     * Same parsing and binding as setIndustryData, step for step; keep the two in step when
     * changing either.
     */
    public void setLabData(JSONObject vo) {
        try {
            if (vo != null) {
                String labId = vo.optString("labId");
                String labName = vo.optString("name");
                double labNow = vo.optDouble("now", 0);
                double labLastClose = vo.optDouble("lastclose", 0);
                double labChangePct = PriceMath.changeRate(labNow, labLastClose);

                JSONObject jsonStk = vo.optJSONObject("stock");
                String stkCode = "";
                String stkName = "";
                String stkNow = "";
                int stype = 0;
                double stkChangePct = Double.NaN;
                if (jsonStk != null) {
                    stkCode = jsonStk.optString("assetId");
                    double stkNowD = jsonStk.optDouble("now", Double.NaN);
                    stkNow = Double.isNaN(stkNowD) ? "--" : (stkNowD + "");
                    stkName = jsonStk.optString("name");
                    stype = jsonStk.optInt("stype");
                    if (!Double.isNaN(stkNowD)) {
                        double stkLastClose = jsonStk.optDouble("lastclose", 0);
                        stkChangePct = PriceMath.changeRate(stkNowD, stkLastClose);
                    }
                }
                bindData(NumberUtils.parseLongSafe(labId), labName, labChangePct, stkName, stkCode, stkChangePct, stkNow, stype);
            } else {
                Loggers.debugLogger.d("MarketHotItem", "数据有错。vo=null");
            }
        } catch (Exception e) {
            Loggers.debugLogger.error("MarketHotItem", "数据有错。vo" + vo, e);
        }
    }
}
