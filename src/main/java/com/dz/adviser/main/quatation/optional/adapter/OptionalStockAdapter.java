/*
 * Feeds an Android AdapterView with watchlist stocks and keeps its own ArrayList of
 * OptionalStockBean, which getView reads by position. getView inflates a row or reuses a recycled
 * one, then hands it to bindView. bindView pads the price, picks the change text and a trend of
 * up, down or flat, and colors the price and change by that trend and by a color scheme stored in
 * shared preferences. moveItem, sort and clear change the list and call notifyDataSetChanged
 * themselves. setItems does not notify, so callers must call notifyDataSetChanged after it before
 * the list redraws.
 */
package com.dz.adviser.main.quatation.optional.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dz.adviser.main.quatation.optional.vo.OptionalStockBean;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.utils.StockFormatter;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自选列表适配器
 */
public class OptionalStockAdapter extends BaseAdapter {
	
	/**
	 * setItems copies into this list, but getItems returns this same list, so edits made through
	 * it change what rows show without any notify.
	 */
	private List<OptionalStockBean> items = new ArrayList<OptionalStockBean>();
	
	// 1: 显示涨幅模式
	private int displayMode = 1;
	
	private Context mContext = null;
	private LayoutInflater inflater = null;
	
	private AdapterListener listener = null;
	
	/**
	 * Builds the inflater once from the given context; the same context later serves color
	 * resources and the color-scheme preference.
	 */
	public OptionalStockAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(this.mContext);
	}
	
	/**
	 * Caches the four text views of one row and is stored as that row view's tag.
	 */
	private class ViewHolder {
		
		private TextView nameView = null;
		private TextView codeView = null;
		private TextView priceView = null;
		private TextView changeView = null;
		
	}
	
	/**
	 * Fills the row for the item at position and writes a padded price back into the bean, so the
	 * padding stays in the list after the row is shown.
	 */
	private void bindView(ViewHolder holder, int position) {
		OptionalStockBean item = (OptionalStockBean) getItem(position);

		if (null != item) {

			// 只有一位小数时补足两位
			String pri = item.getPrice();
			// Splits on a literal dot, so "3.1" gives ["3","1"] and gets "0" appended to become
			// "3.10", while "3" and "3.15" stay as they are; split drops trailing empty strings,
			// so "3." is also left unchanged.
			String[] split = pri.split("\\.");
			if (split.length>1){
				if (split[1].length()<=1){
					pri = pri+"0";
					item.setPrice(pri);
				}
			}

			holder.nameView.setText(item.getStockName());
			holder.codeView.setText(item.getStockCode());
			
			// A "--" price is shown as is; any other price goes through NumberUtils.formatPrice
			// with the stock type.
			holder.priceView.setText("--".equals(item.getPrice()) ? "--" : NumberUtils.formatPrice(item.getPrice(),item.getStockType()));

			/**************************************** 涨幅 ******************************************/
			
			// 1: 上涨, -1: 下跌, 0: 持平
			int trend = 0;
			double changePercent = 0;

			// Status codes 3, 4 and 5 skip the change value: the change shows "--" and the trend
			// stays flat.
			if("3".equals(item.getStockStatus()) || "4".equals(item.getStockStatus()) || "5".equals(item.getStockStatus())){
				trend = 0;
				holder.changeView.setText("--");
			} else {
				// Only mode 1 has a branch; for any other value the trend stays 0.
				switch (displayMode) {
					case 1: // 显示涨幅模式
						try {
							// A value that fails to parse, "--" included, leaves changePercent at
							// 0 and so gives a flat trend; "-1.25" parses to -1.25 and gives trend
							// -1.
							changePercent = Double.parseDouble(item.getChangePercent());
						} catch (NumberFormatException e) {
						}
						holder.changeView.setText("--".equals(item.getChangePercent()) ? "--" : StockFormatter.formatPercent(changePercent, true));
						if (changePercent > 0) {
							trend = 1;
						} else if (changePercent < 0) {
							trend = -1;
						} else {
							trend = 0;
						}
						break;
				}
			}
			
			/**************************************** 涨跌颜色 ******************************************/
			// 涨幅颜色设定
			int aStockMainColor = SharedPrefsUtils.getInt(mContext,
					"sp_data",
					"stock_color_setting", 0);
			// The default scheme (setting 0, also used when the key is absent) is red for up and
			// green for down; setting 1 swaps them.
			int upColor = UiUtils.getColorRes(R.color.stock_red);
			int downColor = UiUtils.getColorRes(R.color.stock_green);
			if (aStockMainColor == 1) {
				upColor = UiUtils.getColorRes(R.color.stock_green);
				downColor = UiUtils.getColorRes(R.color.stock_red);
			}
			// Each possible trend (0, 1 and -1) has a case, so every bound row has its colors set
			// and a recycled row never keeps the previous row's colors; a flat trend uses
			// title_black.
			switch (trend) {
			case 0:
				holder.priceView.setTextColor(mContext.getResources().getColor(R.color.title_black));
				holder.changeView.setTextColor(mContext.getResources().getColor(R.color.title_black));
				break;
			case 1:
				holder.priceView.setTextColor(upColor);
				holder.changeView.setTextColor(upColor);
				break;
			case -1:
				holder.priceView.setTextColor(downColor);
				holder.changeView.setTextColor(downColor);
				break;
			}
			
		}
	}//end of method bindView
	
	/**
	 * 获得当前显示的类型
	 */
	public int getDisplayMode(){
		return displayMode;
	}
	
	/**
	 * insert至一个position
	 * @param fromPosition
	 * @param toPosition
	 */
	public void moveItem(int fromPosition, int toPosition) {
		//从fromPosition取出
		List<OptionalStockBean> items = this.items;
		if (null != items && items.size() > 0) {
			// Removes first and then inserts at toPosition, counted in the shortened list, so
			// moving 0 to 2 in [A,B,C] gives [B,C,A]; an empty list does nothing, and an index out
			// of range throws IndexOutOfBoundsException.
			items.add(toPosition, items.remove(fromPosition));
			notifyDataSetChanged();
		}
	}

	/**
	 * 初始化数据
	 * @param stockBeans
	 */
	public void setItems(Collection<OptionalStockBean> stockBeans) {
		// Replaces the contents by copying the given collection and does not notify.
		this.items.clear();
		this.items.addAll(stockBeans);
	}
	
	/**
	 * 按指定规则进行排序
	 * @param comparator
	 */
	public void sort(Comparator<OptionalStockBean> comparator) {
		// Sorts in place; Collections.sort keeps equal elements in their existing order.
		Collections.sort(items, comparator);
		notifyDataSetChanged();
	}


	/**
	 * 清空自选股列表
	 */
	public void clear() {
		this.items.clear();
		
		notifyDataSetChanged();
	}
	
	/**
	 * 获得自选股列表
	 * @return
	 */
	public List<OptionalStockBean> getItems() {
		return items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids follow positions and change when moveItem or sort
		// reorders items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates a new row only when no recycled view is given; the ViewHolder kept in the tag
		// avoids repeated findViewById calls on reuse.
		if(null == convertView){
			convertView = inflater.inflate(R.layout.main_optional_stocklist_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.stockitem_name);
			holder.codeView = (TextView) convertView.findViewById(R.id.stockitem_subname);
			holder.priceView = (TextView) convertView.findViewById(R.id.stockitem_price);
			holder.changeView = (TextView) convertView.findViewById(R.id.stockitem_block);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}
	
	/**
	 * 栏目表头变动监听接口
	 */
	public interface AdapterListener {
		
	}//end of inner interface
	
}
