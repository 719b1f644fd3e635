/*
 * Binds DzRecordVo rows to trade-record list items showing time, buy/sell direction, price and two
 * style-dependent columns. Direction text and colour come from StockFormatUtils based on the bs
 * field, while time and price use the gray_33 colour. For style 1 the amount and weight columns
 * show per-share revenue and revenue rate, each coloured by getChangeColor, and a "-" value is
 * shown as is. Every other style shows the plain amount and the weight formatted as a percentage.
 */
package com.dz.adviser.main.strategy.ddpg.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dz.adviser.main.strategy.ddpg.vo.DzRecordVo;
import com.dz.adviser.utils.BaseListAdapter;
import com.dz.adviser.utils.StockFormatUtils;

import dz.fyt.adviser.R;

import java.util.List;

public class OperationRecordAdapter extends BaseListAdapter {
	/**
	 * Value 1 matches STYLE_MS in PatternDetailActivity and switches the last two columns to
	 * revenue figures.
	 */
	private final int style;
	public OperationRecordAdapter(Context context, List rows, int style) {
		super(context, rows);
		this.style = style;
	}
	
	private String formatBs(String bs) {
		return StockFormatUtils.toTradeDirectionText(bs);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_stock_operation_record;
	}

	@Override
	public View bindView(int pos, View convertView, ViewHolder holder) {
		// Rows must hold DzRecordVo objects; anything else fails this cast.
		DzRecordVo item = (DzRecordVo) getItem(pos);
		TextView timeText = (TextView) holder.findView(R.id.time_id);
		TextView bsText = (TextView) holder.findView(R.id.bs_flag_id);
		TextView priceText = (TextView) holder.findView(R.id.price_id);
		TextView amountText = (TextView) holder.findView(R.id.amount_id);
		TextView weightText = (TextView) holder.findView(R.id.weight_id);
		int normalColor = mContext.getResources().getColor(R.color.gray_33);
		// normalColor is passed as the fallback colour for direction values that StockFormatUtils
		// does not map.
		int bsColor = StockFormatUtils.getTradeColor(mContext,item.bs,normalColor);
		
		timeText.setText(item.time);
		timeText.setTextColor(normalColor);
		bsText.setText(formatBs(item.bs));
		bsText.setTextColor(bsColor);
		priceText.setText(item.price);
		priceText.setTextColor(normalColor);
		if(style == 1) {//稳健型
			// A "-" placeholder skips formatValue and the dash is shown unchanged.
			amountText.setText("-".equals(item.eachStockRevenue)?"-": StockFormatUtils.formatValue(item.eachStockRevenue));
			amountText.setTextColor(StockFormatUtils.getChangeColor(mContext,item.eachStockRevenue,normalColor));
			weightText.setText("-".equals(item.revenueRate)?"-":StockFormatUtils.formatPercent(item.revenueRate,true));
			weightText.setTextColor(StockFormatUtils.getChangeColor(mContext,item.revenueRate,normalColor));
		} else {
			amountText.setText(item.amount);
			amountText.setTextColor(normalColor);
			weightText.setText(StockFormatUtils.formatPercent(item.weight, true));
			weightText.setTextColor(StockFormatUtils.getChangeColor(mContext,item.weight,normalColor));
		}
		// The views filled above live inside convertView, so returning it hands back the bound
		// row.
		return convertView;
	}

}
