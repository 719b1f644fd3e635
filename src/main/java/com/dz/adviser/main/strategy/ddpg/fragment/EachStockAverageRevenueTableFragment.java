/*
 * Fills a per-stock table of historical average revenue on top of RevenueTableFragment. fillTable
 * updates the title from pattern, then rebuilds the content container with one inflated row per
 * DzAverageRevenueVo. Each row holds four cells: name and code, rate with a signed amount, ranking
 * with its text, and weight in shares. Tapping a row opens that stock's operation record with the
 * inherited strategy code.
 */
package com.dz.adviser.main.strategy.ddpg.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.adviser.main.strategy.ddpg.activity.StockOperationRecordActivity;
import com.dz.adviser.main.strategy.ddpg.vo.DzAverageRevenueVo;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.StockFormatUtils;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 历史平均收益表格。
 * 这里是针对每只股票的表格列显示。
 *
 */
public class EachStockAverageRevenueTableFragment extends RevenueTableFragment {
	//历史平均收益表格的所有内容放在这一个容器中
	private LinearLayout contentLayout = null;
	
	/**
	 * 填充表格的每一行。
	 * 
	 * @param v
	 * @param upContent
	 * @param downContent
	 * @param contentColor 上方文字的颜色，-1表示不设置
	 */
	private void fillRow(View v, String upContent, String downContent, int contentColor) {
		TextView upTextView = (TextView) v.findViewById(R.id.up_id);
		TextView downTextView = (TextView) v.findViewById(R.id.down_id);
		
		upTextView.setText(upContent);
		downTextView.setText(downContent);
		
		// -1 is the leave-as-is marker, and colorOf passes the same -1 as getChangeColor's third
		// argument.
		if (contentColor != -1) {
			upTextView.setTextColor(contentColor);
		}
	}
	
	/**
	 * 根据本地定义设置一个数据内容所应该使用的颜色。
	 * 
	 * @param data 数据内容
	 * 
	 * @return 这种数据应该使用的颜色，该颜色是一个int值
	 */
	private int colorOf(String data) {
		return StockFormatUtils.getChangeColor(getActivity(), data, -1);
	}
	
	/**
	 * 格式化收益金额到显示到表格上的形式。
	 * 格式化结果是xx元。正数会带有+。
	 * 
	 * @param revenueValue 原始的收益金额
	 * 
	 * @return 格式化之后的收益金额字符串
	 */
	private String formatValue(String revenueValue) {
		double number = NumberUtils.parseDoubleSafe(revenueValue);
		String formatStr = NumberUtils.formatStringDecimal(revenueValue, 2, true);
		String head = "";
		// Only positive amounts get a '+'; e.g. "12.5" gets '+' before the two-decimal text, while
		// zero and negative amounts get no prefix from here.
		if (number > 0) {
			head = "+";
		}
		return head + formatStr + "元";
	}
	
	/**
	 * 将权重数量变成显示为股数的形式。
	 * 
	 * @param weightNumber 原始的权重数量
	 * 
	 * @return 显示为股数形式的权重数量
	 */
	private String appendShareUnit(String weightNumber) {
		// Appends 股 with no formatting, so the raw weight string is shown as it is.
		weightNumber += "股";
		return weightNumber;
	}
	
	/**
	 * 构建历史平均排名中的文字显示。
	 * 
	 * @param rankingRate 排名上升/下降比率
	 * 
	 * @return 历史平均排名应该显示的文字内容
	 */
	private String buildRankingText(String rankingRate) {
		StringBuilder textBuilder = new StringBuilder();
		String formattedRate = StockFormatUtils.formatPercent(rankingRate, false);
		// The text is tip1, then the unsigned percent, then tip2.
		textBuilder.append(getString(R.string.each_stock_content_tip1)).append(formattedRate);
		textBuilder.append(getString(R.string.each_stock_content_tip2));
		return textBuilder.toString();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_each_stock_revenue_table;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		contentLayout = (LinearLayout) view.findViewById(R.id.content_layout_id);
		// Shows the title with 0.0 until fillTable supplies the pattern value.
		setTitleText(getString(R.string.each_stock_title_tip), 0.0);
	}
	
	@Override
	protected void fillTable(List valueList,String pattern) {
		// The title is updated before the null check, so it changes even when no list arrives.
		setTitleText(getString(R.string.each_stock_title_tip), NumberUtils.parseDoubleSafe(pattern));

		if (valueList == null) {
			return;
		}
		
		try {
			// Unchecked cast: an element of another type throws inside the loop, the catch below
			// logs it, and rows added before that element stay.
			List<DzAverageRevenueVo> revenueList = valueList;
			// Emptied first so that repeated calls replace the rows instead of appending to them.
			contentLayout.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			
			for(final DzAverageRevenueVo revenue : revenueList) {
				View v = inflater.inflate(R.layout.item_each_stock_revenue_table, null);
				fillRow(v.findViewById(R.id.one_id), revenue.stockName, revenue.stockCode, -1);
				//第二行，收益率和收益金额
				fillRow(v.findViewById(R.id.two_id), StockFormatUtils.formatPercent(revenue.revenueRate, true), formatValue(revenue.revenueValue), colorOf(revenue.revenueRate));
				View viewThree = v.findViewById(R.id.three_id);
				// Only the ranking cell gets this fixed background.
				viewThree.setBackgroundColor(getActivity().getResources().getColor(R.color.each_stock_avg_item));
				fillRow(viewThree, revenue.ranking, buildRankingText(revenue.rankingMark), colorOf(revenue.ranking));
				fillRow(v.findViewById(R.id.four_id), appendShareUnit(revenue.weightNumber), "", -1);
				
				// 点击打开该股票的操作记录
				v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The code for the strategy is the code field of StrategyCellFragment.
						// Both trailing arguments are 0.
						StockOperationRecordActivity.startRecord(getActivity(), revenue.stockMarket, revenue.stockCode, code, 0, 0);
					}
				});
				
				contentLayout.addView(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
