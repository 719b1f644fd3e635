/*
 * Binds each QnHotLabVo in the adapter's item list to one row of the hot-list layout. A row shows
 * the label name, a change percentage computed from the item's now and last-close values, and the
 * name of the label's attached stock. The percentage and stock name are written only when the item
 * carries a stock. For every non-null item the stock-code view is hidden.
 */
package com.dz.adviser.main.quatation.hshome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.hshome.vo.QnHotLabVo;
import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.utils.BaseListAdapter;
import com.dz.adviser.utils.StockFormatter;

import dz.fyt.adviser.R;

import java.util.List;

public class HotLabListAdapter extends BaseListAdapter {
    public HotLabListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.market_more_hot_list_item;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder vh) {
        TextView tvName = (TextView) vh.findView(R.id.name);
        TextView tvPercent = (TextView) vh.findView(R.id.change_pct);
        TextView tvStkName = (TextView) vh.findView(R.id.stk_name);
        TextView tvCode = (TextView) vh.findView(R.id.stk_code);
        // Rows whose list entry is null are returned without any view being changed.
        QnHotLabVo item = (QnHotLabVo) mItems.get(position);
        if (item != null) {
            tvName.setText(item.getName());
            QnHotStkVo stkVo = item.getStock();
            if (stkVo != null) {
                // A NaN current value is passed on as NaN rather than fed into changeRate, so
                // StockFormatter decides how a missing quote is shown.
                if (Double.isNaN(item.getNow())) {
                    StockFormatter.bindChange(tvPercent, Double.NaN);
                } else {
                    StockFormatter.bindChange(tvPercent,
                            PriceMath.changeRate(item.getNow(), item.getLastclose()));
                }
                String stkName = stkVo.getName();
                if (stkName == null || TextUtils.isEmpty(stkName.trim())) {
                    tvStkName.setText("--");
                } else {
                    tvStkName.setText(stkName);
                }
            }
            tvCode.setVisibility(View.GONE);
        }
        return convertView;
    }
}
