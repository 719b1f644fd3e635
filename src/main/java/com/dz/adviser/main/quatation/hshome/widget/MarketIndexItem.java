/*
 * A tile that shows a name, a price, an absolute change and a percent change, coloured by the sign
 * of the change. Three colour sets, up, down and flat, each hold a name colour, a change colour
 * and a background drawable. initView loads the home_index colours on bg_shape_white, and reset
 * switches to white text on the up-red and down-green shapes. updateValues picks a set from the
 * change's sign and a saved colour-style preference. setData feeds it from a QnHotStkVo that it
 * also keeps.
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

import com.dz.adviser.application.Constant;
import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.utils.DecimalUtil;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.utils.StockFormatter;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public class MarketIndexItem extends LinearLayout {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.mkt_value)
    TextView mktValue;
    @BindView(R.id.mkt_change)
    TextView mktChange;
    @BindView(R.id.mkt_change_pct)
    TextView mktChangePct;
    @BindView(R.id.root_layout)
    View mRootLayout;

    /**
     * Integer.MAX_VALUE marks a text colour as unset, and setTextColorIfSet then leaves that
     * view's colour alone. Backgrounds get no such check, but initView fills all three before any
     * update.
     */
    private int upNameColor = Integer.MAX_VALUE;
    private int downNameColor = Integer.MAX_VALUE;
    private int flatNameColor = Integer.MAX_VALUE;
    private int upChangeColor = Integer.MAX_VALUE;
    private int downChangeColor = Integer.MAX_VALUE;
    private int flatChangeColor = Integer.MAX_VALUE;
    private int upBackground = Integer.MAX_VALUE;
    private int downBackground = Integer.MAX_VALUE;
    private int flatBackground = Integer.MAX_VALUE;


    public MarketIndexItem(Context context) {
        super(context);
        initView(context);
    }

    public MarketIndexItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private int getColor(int rscId) {
        return UiUtils.getColorRes(rscId);
    }

    private void initView(Context context) {
        // 0 is fully transparent in ARGB.
        setBackgroundColor(0);
        View inflate = LayoutInflater.from(context).inflate(R.layout.main_market_index_item, this);
        ButterKnife.bind(this, inflate);

        setUpColors(R.color.home_index_gray, R.color.home_index_red, R.drawable.bg_shape_white);
        setDownColors(R.color.home_index_gray, R.color.home_index_green, R.drawable.bg_shape_white);
        setFlatColors(R.color.home_index_gray, R.color.home_index_gray, R.drawable.bg_shape_white);
        // This runs after binding, so mktValue exists. TextView.setTextSize(float) takes scaled
        // pixels.
        setValueTextSize(20);

        mktValue.getPaint().setFakeBoldText(true);
    }

    private void setTextColorIfSet(TextView tv, int colorRes) {
        if (colorRes != Integer.MAX_VALUE) {
            tv.setTextColor(getColor(colorRes));
        }
    }

    /**
     * 0 selects the up set, 1 the down set and any other value the flat set. The value text shares
     * the change colour.
     */
    private void setNewColors(int type) {

        switch (type) {
            case 0:
                setTextColorIfSet(mktChange, upChangeColor);
                setTextColorIfSet(mktChangePct, upChangeColor);
                setTextColorIfSet(mktValue, upChangeColor);
                setTextColorIfSet(name, upNameColor);
                this.mRootLayout.setBackgroundResource(upBackground);
                break;
            case 1:
                setTextColorIfSet(mktChange, downChangeColor);
                setTextColorIfSet(mktChangePct, downChangeColor);
                setTextColorIfSet(mktValue, downChangeColor);
                setTextColorIfSet(name, downNameColor);
                this.mRootLayout.setBackgroundResource(downBackground);
                break;
            default:
                setTextColorIfSet(mktChange, flatChangeColor);
                setTextColorIfSet(mktChangePct, flatChangeColor);
                setTextColorIfSet(mktValue, flatChangeColor);
                setTextColorIfSet(name, flatNameColor);
                this.mRootLayout.setBackgroundResource(flatBackground);
                break;
        }
    }

    /**
     * Switches to the filled-background colours and clears the display. The name and price read
     * "-", the percent is formatted from 0, and a change of 0 reaches the flat set through the
     * zero branch.
     */
    public void reset() {
        setUpColors(R.color.white, R.color.white, R.drawable.bg_shape_up_red);
        setDownColors(R.color.white, R.color.white, R.drawable.bg_shape_down_green);
        setFlatColors(R.color.home_index_gray, R.color.home_index_gray, R.drawable.bg_shape_white);
        updateValues("-", "-", 0, 0, 0);
    }

    /**
     * These setters are final, so their calls during construction cannot run a subclass override.
     * Each only stores resource ids, and the new colours apply on the next updateValues.
     */
    public final void setUpColors(int nameColor, int newColor, int background) {
        upNameColor = nameColor;
        upChangeColor = newColor;
        upBackground = background;
    }

    public final void setDownColors(int nameColor, int newColor, int background) {
        downNameColor = nameColor;
        downChangeColor = newColor;
        downBackground = background;
    }

    public final void setFlatColors(int nameColor, int newColor, int background) {
        flatNameColor = nameColor;
        flatChangeColor = newColor;
        flatBackground = background;
    }

    /**
     * A NaN pct shows "--". The change is tested in order: NaN, positive, zero,
     * Constant.DEFAULT_DOUBLE, then negative. NaN and the default show "--" with the flat set.
     * Style 0 draws positives with the up set and negatives with the down set; any other style
     * swaps them. For example, newV 12.3 shows "+" and the formatted 12.3, with up colours under
     * style 0 and down colours otherwise.
     */
    public void updateValues(String indexName, String price, double newV,
                             double pct, int stype) {
        name.setText(indexName);

        mktValue.setText(NumberUtils.formatPrice(price, stype));
        mktChangePct.setText(Double.isNaN(pct) ? "--" : StockFormatter.formatPercent(pct, true));

        // Read on every update, so a changed preference shows on the next call; the value is 0
        // when absent.
        int style = SharedPrefsUtils.getInt(getContext(), "sp_data", "stock_color_setting", 0);
        if (style == 0) {
            if (Double.isNaN(newV)) {
                mktChange.setText("--");
                setNewColors(2);
            } else if (DecimalUtil.isPositive(newV)) {
                mktChange.setText("+" + NumberUtils.formatByType(newV, stype));
                setNewColors(0);
            } else if (DecimalUtil.isEqual(newV, 0)) {
                mktChange.setText(NumberUtils.formatByType(newV, stype));
                setNewColors(2);
            } else if (DecimalUtil.isEqual(newV, Constant.DEFAULT_DOUBLE)) {
                mktChange.setText("--");
                setNewColors(2);
            } else {
                mktChange.setText(NumberUtils.formatByType(newV, stype));
                setNewColors(1);
            }
        } else {
            if (Double.isNaN(newV)) {
                mktChange.setText("--");
                setNewColors(2);
            } else if (DecimalUtil.isPositive(newV)) {
                mktChange.setText("+" + NumberUtils.formatByType(newV, stype));
                setNewColors(1);
            } else if (DecimalUtil.isEqual(newV, 0)) {
                mktChange.setText(NumberUtils.formatByType(newV, stype));
                setNewColors(2);
            } else if (DecimalUtil.isEqual(newV, Constant.DEFAULT_DOUBLE)) {
                mktChange.setText("--");
                setNewColors(2);
            } else {
                mktChange.setText(NumberUtils.formatByType(newV, stype));
                setNewColors(0);
            }
        }
    }

    private QnHotStkVo stkVo = null;

    public QnHotStkVo getStkVo() {
        return stkVo;
    }

    /**
     * vo must be non-null. It is kept for getStkVo, and its change feeds the sign test in
     * updateValues.
     */
    public void setData(QnHotStkVo vo) {
        stkVo = vo;
        updateValues(vo.getStkName(), vo.getPrice(), vo.getChange(), vo.getStkChgPct(), vo.getStype());

    }


    /**
     * The null check covers calls made before the view fields are bound.
     */
    public void setValueTextSize(float size) {
        if (mktValue != null) {
            mktValue.setTextSize(size);
        }
    }
}
