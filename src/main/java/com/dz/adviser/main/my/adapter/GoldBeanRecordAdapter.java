/*
 * Lists gold bean records with two row layouts: entries with a positive legumesNum use the add
 * layout, all others the reduce layout, which has an extra fee line. getItemViewType picks the
 * layout, and getView builds and fills the row for that type; each holder class looks up only the
 * child views of its own layout.
 */
package com.dz.adviser.main.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dz.adviser.main.my.vo.GoldBeanRecord;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

public class GoldBeanRecordAdapter extends BaseAdapter {
	private List<GoldBeanRecord> rs;
	private LayoutInflater inflater;

	public GoldBeanRecordAdapter(Context context, List<GoldBeanRecord> rs) {
		this.rs = rs;
		inflater = LayoutInflater.from(context);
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
	public int getItemViewType(int position) {
		// Returns 0 for a positive count and 1 for zero or negative. These are the only two
		// values, so getViewTypeCount must stay 2, since the list expects types from 0 to count
		// minus one.
		return rs.get(position).getLegumesNum() > 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BeanAddViewHolder beanAddViewHolder = null;
		BeanReduceViewHolder beanReduceViewHolder = null;
		// Each call inflates a fresh row for the chosen type; convertView is replaced rather than
		// reused.
		int itemViewType = getItemViewType(position);
		GoldBeanRecord bean = rs.get(position);
		int legumesNum;
		// Stays empty if the stored time cannot be parsed, because the NumberFormatException is
		// caught and the row still renders.
		String date = "";
		try {
			date = DateUtil.formatDateTimeStyle(DateUtil.parseToMillis(bean.getOpeatorTime()), 0);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		switch (itemViewType) {
		case 0:
			convertView = inflater.inflate(R.layout.item_gold_bean_add, null);
			beanAddViewHolder = new BeanAddViewHolder(convertView);
			beanAddViewHolder.titleView.setText(bean.getRemark());
			beanAddViewHolder.dateView.setText(date);
			legumesNum = bean.getLegumesNum();
			// Type 0 rows hold only positive counts, so they take the theme_red branch; for
			// example 20 shows "20" in red.
			if (legumesNum > 0) {
				beanAddViewHolder.amountView.setTextColor(UiUtils.getColorRes(R.color.theme_red));
				beanAddViewHolder.amountView.setText(String.valueOf(legumesNum));
			} else {
				beanAddViewHolder.amountView.setTextColor(UiUtils.getColorRes(R.color.ebscn_green_color));
				beanAddViewHolder.amountView.setText(String.valueOf(legumesNum));
			}
			convertView.setTag(beanAddViewHolder);
			break;
		case 1:
			convertView = inflater.inflate(R.layout.item_gold_bean_reduce, null);
			beanReduceViewHolder = new BeanReduceViewHolder(convertView);
			beanReduceViewHolder.titleView.setText(bean.getRemark());
			beanReduceViewHolder.dateView.setText(date);
			legumesNum = bean.getLegumesNum();
			// Type 1 rows hold zero or negative counts and take the green branch; for example -5
			// shows "-5", with no sign added.
			if (legumesNum > 0) {
				beanReduceViewHolder.amountView.setTextColor(UiUtils.getColorRes(R.color.theme_red));
				beanReduceViewHolder.amountView.setText(String.valueOf(legumesNum));
			} else {
				beanReduceViewHolder.amountView.setTextColor(UiUtils.getColorRes(R.color.ebscn_green_color));
				beanReduceViewHolder.amountView.setText(String.valueOf(legumesNum));
			}
			beanReduceViewHolder.feeView.setText("\u624b\u7eed\u8d39:" + bean.getFee());
			// The fee line is hidden unless the fee parses above zero, even though its text is set
			// first.
			beanReduceViewHolder.feeLayout.setVisibility((NumberUtils.parseDoubleSafe(bean.getFee()) > 0) ? View.VISIBLE
					: View.GONE);
			convertView.setTag(beanReduceViewHolder);
			break;
		}

		return convertView;
	}

	private class BeanAddViewHolder {
		TextView titleView, dateView, amountView;

		public BeanAddViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.txt_title);

			dateView = (TextView) view.findViewById(R.id.txt_date);
			amountView = (TextView) view.findViewById(R.id.txt_amount);
		}
	}

	private class BeanReduceViewHolder {
		TextView titleView, dateView, amountView, feeView;
		View feeLayout;

		public BeanReduceViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.txt_title);

			dateView = (TextView) view.findViewById(R.id.txt_date);
			amountView = (TextView) view.findViewById(R.id.txt_amount);
			feeView = (TextView) view.findViewById(R.id.txt_dec);
			feeLayout = view.findViewById(R.id.fee_layout_id);
		}
	}

}
