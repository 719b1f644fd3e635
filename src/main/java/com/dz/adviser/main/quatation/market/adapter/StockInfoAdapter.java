/*
 * Binds rows of related index quotes. Each row shows the name, code and status, a price, and a
 * third column whose content depends on mode. The price falls back to the last close when the
 * parsed price is NaN or zero. Mode 0 shows the change percentage and colors the price by that
 * change. Mode 1 shows the amplitude in gray without a plus sign and colors the price by its
 * difference from the last close.
 */
package com.dz.adviser.main.quatation.market.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dz.adviser.main.quatation.calc.PriceMath;
import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.utils.BaseListAdapter;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatter;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.StkBaseInfo;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 个股页面的相关指数推荐adapter
 */
public class StockInfoAdapter extends BaseListAdapter {
	
	/**
	 * 0 shows the change percentage and 1 shows the amplitude; any other value leaves the rate
	 * text and the price color untouched.
	 */
	private int mode = 0;

	public StockInfoAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	public int getLayoutId() {
		return R.layout.stock_detial_index_infomation_stks;
	}

	@Override
	public View bindView(int position, View convertView, ViewHolder holder) {
		StkBaseInfo stk_base_info = (StkBaseInfo) holder.findView(R.id.stk_base_info);  //指数名称
		TextView stk_price = (TextView) holder.findView(R.id.stk_price);   //指数价格
		TextView stk_change_or_rate = (TextView) holder.findView(R.id.stk_change_or_rate); //指数涨跌幅或者振幅
		
		QnHotStkVo stockInfoVo = (QnHotStkVo) mItems.get(position);
		if (stockInfoVo != null) {
			stk_base_info.bindInfo(stockInfoVo.getStkName(), stockInfoVo.getAssetId(), stockInfoVo.getStatus());
			double price = NumberUtils.parseDoubleSafe(stockInfoVo.getPrice());
			double lastclose = stockInfoVo.getLastclose();
			// A NaN or zero price is shown as the last close, using the item's own decimal count.
			if (Double.isNaN(price) || price == 0) {
				stk_price.setText(NumberUtils.formatFixed(lastclose,
						stockInfoVo.getDec(), true));
			} else {
				stk_price.setText(NumberUtils.formatFixed(price, stockInfoVo.getDec(), true));
			}
			
			switch (mode) {
			case 0:
				stk_price.setTextColor(StockFormatter.getStockColor(mContext, stockInfoVo.getStkChgPct()));
				StockFormatter.bindChange(stk_change_or_rate, stockInfoVo.getStkChgPct());
				break;
				
			case 1:
				// The amplitude is divided by 100 before binding; e.g. 350 is passed as 3.5.
				StockFormatter.bindChange(stk_change_or_rate, stockInfoVo.getAmpPct() / 100.0);
				stk_change_or_rate.setTextColor(UiUtils.getColorRes(R.color.ebscn_gray_color));
				// A leading '+' left by bindChange is removed, since amplitude has no direction;
				// charAt(0) needs the bound text to be non-empty.
				String stk_change_or_rate_text = stk_change_or_rate.getText().toString();
				if(stk_change_or_rate_text.charAt(0) == '+'){
					stk_change_or_rate.setText(stk_change_or_rate_text.substring(1,stk_change_or_rate_text.length()));
				}
				// The color uses the parsed price, even when the text fell back to the last close.
				double change = PriceMath.difference(price, lastclose);
				stk_price.setTextColor(StockFormatter.getStockColor(mContext, change));
				break;

			default:
				break;
			}
			
		}
		
		return convertView;
	}

	/**
	 * Only stores the mode; rows show it after the list is next refreshed.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
}
