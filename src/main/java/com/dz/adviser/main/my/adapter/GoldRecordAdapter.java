/*
 * Shows gold records, one row per GoldRecord, with a remark, a time and a signed, colored amount.
 * getView reuses a recycled row when given one, looks up its child views only on first inflation
 * and keeps them in a RecordViewHolder tag, and bindView sets every field again for the new
 * position.
 */
package com.dz.adviser.main.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dz.adviser.main.my.vo.GoldRecord;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 积分录
 * 
 */
public class GoldRecordAdapter extends BaseAdapter {

	private List<GoldRecord> rs;
	private LayoutInflater inflater;

	public GoldRecordAdapter(Context context, List<GoldRecord> rs) {
		this.rs = rs;
		inflater = LayoutInflater.from(context);
	}

	private void bindView(RecordViewHolder viewHolder, int position) {
		GoldRecord bean = rs.get(position);
		viewHolder.titleView.setText(bean.getRemark());
		// The time appears as stored, with no date formatting.
		viewHolder.timeView.setText(bean.getOpeatorTime());

		int goldNum = bean.getGoldNum();
		// Positive amounts get a '+' and theme_red; zero and negatives keep their own text in
		// green. Example: 5 shows "+5" in red, 0 shows "0" in green, -3 shows "-3" in green. Both
		// branches set the color so that a recycled row drops its previous one.
		if (goldNum > 0) {
			viewHolder.amountView.setTextColor(UiUtils.getColorRes(R.color.theme_red));
			viewHolder.amountView.setText("+" + goldNum);
		} else {
			viewHolder.amountView.setTextColor(UiUtils.getColorRes(R.color.ebscn_green_color));
			viewHolder.amountView.setText(goldNum + "");
		}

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
		RecordViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gold_record, null);
			viewHolder = new RecordViewHolder();
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_title);

			viewHolder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
			viewHolder.amountView = (TextView) convertView.findViewById(R.id.txt_amount);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RecordViewHolder) convertView.getTag();
		}

		bindView(viewHolder, position);

		return convertView;
	}

	private class RecordViewHolder {
		private TextView titleView;
		private TextView timeView;
		private TextView amountView;
	}

}
