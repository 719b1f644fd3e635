/*
 * Shows expired gold entries, one row per GoldDetail, with a remark, a due time line and the gold
 * amount. getView inflates a row only when none is recycled, keeps its child views in a
 * DetailViewHolder tag, and bindView fills the row for the given position.
 */
package com.dz.adviser.main.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dz.adviser.main.my.vo.GoldDetail;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 积分已到期
 * 
 */
public class GoldDetailAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports zero rows, so no position is requested.
	 */
	private List<GoldDetail> rs;
	private LayoutInflater inflater;

	public GoldDetailAdapter(Context context, List<GoldDetail> rs) {
		this.rs = rs;
		inflater = LayoutInflater.from(context);
	}

	private void bindView(DetailViewHolder viewHolder, int position) {
		GoldDetail gold = rs.get(position);
		viewHolder.titleView.setText(gold.getRemark());
		// The time is shown as the raw stored string after a fixed label and two tabs, with no
		// parsing or formatting.
		viewHolder.dueTimeView.setText("\u5230\u671f\u65f6\u95f4\t\t" + gold.getOpeatorTime());
		viewHolder.amountView.setText(String.valueOf(gold.getGoldNum()));
		// Every amount is colored theme_red whatever its sign, unlike the record adapters.
		viewHolder.amountView.setTextColor(UiUtils.getColorRes(R.color.theme_red));
	}

	@Override
	public int getCount() {
		return rs == null ? 0 : rs.size();
	}

	@Override
	public Object getItem(int position) {
		return rs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gold_detial, null);
			viewHolder = new DetailViewHolder();
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_title);

			viewHolder.dueTimeView = (TextView) convertView.findViewById(R.id.txt_due_time);
			viewHolder.amountView = (TextView) convertView.findViewById(R.id.txt_amount);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DetailViewHolder) convertView.getTag();
		}

		bindView(viewHolder, position);
		return convertView;
	}

	private class DetailViewHolder {
		private TextView titleView;
		private TextView dueTimeView;
		private TextView amountView;
	}
}
