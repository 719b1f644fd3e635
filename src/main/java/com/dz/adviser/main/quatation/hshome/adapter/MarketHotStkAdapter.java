/*
 * Renders a mixed list of QnHotStkVo entries. Section entries show only a header and a spacer.
 * Stock entries show base info, price, and either amplitude or change percentage. One color
 * derived from the change percentage is applied to both price and percent, then replaced by gray
 * on amplitude rows. Null entries leave the row as it was.
 */
package com.dz.adviser.main.quatation.hshome.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.utils.BaseListAdapter;
import com.dz.adviser.utils.DecimalUtil;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatter;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.StkBaseInfo;

import dz.fyt.adviser.R;

import java.util.List;

public class MarketHotStkAdapter extends BaseListAdapter {
    public MarketHotStkAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_market_hot_stk_item;
    }

    @Override
    public View bindView(int position, View convertView, ViewHolder vh) {
        StkBaseInfo stkBaseInfo = (StkBaseInfo) vh.findView(R.id.stk_base_info);
        TextView tvPrice = (TextView) vh.findView(R.id.stk_price);
        TextView tvStkChgPct = (TextView) vh.findView(R.id.stk_change_pct);
        TextView tvSection = (TextView) vh.findView(R.id.section);
        View viewSpace = vh.findView(R.id.view_space);
        View containView = vh.findView(R.id.root_content);
        QnHotStkVo item = (QnHotStkVo) mItems.get(position);
        if (item != null) {
            // Section and stock parts are toggled in both branches because a reused row can be
            // rebound from one kind of entry to the other.
            if (item.isSection()) {
                tvSection.setVisibility(View.VISIBLE);
                viewSpace.setVisibility(View.VISIBLE);
                containView.setVisibility(View.GONE);
                tvSection.setText(item.getSectionTitle());
            } else {
                tvSection.setVisibility(View.GONE);
                viewSpace.setVisibility(View.GONE);
                containView.setVisibility(View.VISIBLE);
                stkBaseInfo.bindInfo(item.getStkName(),item.getAssetId(),item.getStatus());
                int color = StockFormatter.getStockColor(mContext, item
                        .getStkChgPct());
                tvPrice.setTextColor(color);
                tvStkChgPct.setTextColor(color);
                // A price of "--", or one that parses to 0, falls back to the last close formatted
                // by the stock's stype. For example, price "0" with last close 12.3 shows the
                // formatted 12.3.
                if (!"--".equals(item.getPrice()) && NumberUtils.parseDoubleSafe(item.getPrice()) != 0) {
                    tvPrice.setText(
                            NumberUtils.formatPrice(item.getPrice(), item.getStype())
                    );
                } else {
                    tvPrice.setText(NumberUtils.formatByType(item.getLastclose(),
                            item.getStype()));
                }

                if (item.getDataType() == 2) { // 振幅
                    double amplitude = item.getAmpPct();
                    if (Double.isNaN(amplitude)) {
                        tvStkChgPct.setText("--");
                    } else {
                        tvStkChgPct.setText(NumberUtils.formatFixed(amplitude, 2, true) + "%");
                    }
                    // Gray replaces the change-based color set above, for both NaN and numeric
                    // amplitudes; amplitude values themselves are shown with only a percent sign
                    // appended.
                    int color1 = UiUtils.getColorRes(R.color.ebscn_gray_color);
                    tvStkChgPct.setTextColor(color1);
                } else {
                    // Here the change value is treated as a fraction. For example, 0.0123 times
                    // 100 gives 1.23, shown as "1.23%". A NaN value shows "--" but keeps the color
                    // set above.
                    double quoteAmount = item.getStkChgPct();
                    if (Double.isNaN(quoteAmount)) {
                        tvStkChgPct.setText("--");
                    } else {
                        tvStkChgPct.setText(NumberUtils.formatFixed(
                                DecimalUtil.multiply(quoteAmount, 100), 2,
                                true)
                                + "%");
                    }
                }
            }
        }
        return convertView;
    }
}
