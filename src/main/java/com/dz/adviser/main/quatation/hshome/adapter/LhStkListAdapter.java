/*
 * Binds QnHotStkVo entries to stock rows showing price, name, code prefix and one more value
 * chosen by the item's data type: amplitude for type 2, change percentage otherwise. Section
 * entries and null entries are not drawn; their whole row view is set to GONE instead.
 */
package com.dz.adviser.main.quatation.hshome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.utils.BaseListAdapter;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatter;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

public class LhStkListAdapter extends BaseListAdapter {
    public LhStkListAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * Delegates to StockFormatter.getStockColor with this adapter's context; callers pass the
     * stock's change percentage.
     */
    private int getPriceColor(double stkChgPct) {
        return StockFormatter.getStockColor(mContext, stkChgPct);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_lh_stk_list_item;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder vh) {
        TextView tvNewPrice = (TextView) vh.findView(R.id.new_price);
        TextView tvStkChgPct = (TextView) vh.findView(R.id.change_pct);
        TextView tvStkName = (TextView) vh.findView(R.id.stk_name);
        TextView tvStkCode = (TextView) vh.findView(R.id.stk_code);
        QnHotStkVo item = (QnHotStkVo) mItems.get(position);
        if (item != null && !item.isSection()) {
            // The row is made visible again because an earlier binding of this reused view may
            // have set it to GONE in the else branch below.
            convertView.setVisibility(View.VISIBLE);
            String price = "";
            // A "--" price leaves price empty, and an empty formatted result has the same effect,
            // so the last close formatted with two decimals is shown instead. For example, price
            // "--" with last close 10.5 displays the last-close text.
            if(!"--".equals(item.getPrice())){
                price = NumberUtils.formatStringDecimal(item.getPrice(), 2, true);
            }
            String lastClose = NumberUtils.formatFixed(item.getLastclose(),2,true);
            tvNewPrice.setText(TextUtils.isEmpty(price)?lastClose:price);
            tvStkName.setText(item.getStkName());
            tvNewPrice.setTextColor(getPriceColor(item.getStkChgPct()));
            tvStkCode.setText(StockFormatter.extractCodePrefix(item.getAssetId()));
            if (item.getDataType() == 2) { // 振幅
                double amplitude = item.getAmpPct();
                if (Double.isNaN(amplitude)) {
                    tvStkChgPct.setText("--");
                } else {
                    tvStkChgPct.setText(NumberUtils.formatFixed(
                            Double.isNaN(amplitude) ? 0 : amplitude, 2,
                            true)
                            + "%");
                    // Amplitude text gets a fixed gray instead of a change-based color; a NaN
                    // amplitude shows "--" and keeps whatever color the view already had.
                    int color = UiUtils.getColorRes(R.color.ebscn_gray_color);
                    tvStkChgPct.setTextColor(color);
                }
            } else {
                double quoteChgPct = item.getStkChgPct();
                if (Double.isNaN(quoteChgPct)) {
                    tvStkChgPct.setText("--");
                } else {
                    StockFormatter.bindChange(tvStkChgPct, item.getStkChgPct());
                }
            }

        }else{
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
