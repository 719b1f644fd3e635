/*
 * Shows a list of account balance entries, one row per AccountBalanceBean, each with its remark,
 * formatted operation time, signed amount and an optional fee line. getView inflates a row only
 * when no recycled one is given, keeps its child views in a BalanceViewHolder stored as the view's
 * tag, and passes every row, new or recycled, to bindView, which fills it from the entry at that
 * position.
 */
package com.dz.adviser.main.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dz.adviser.main.my.vo.AccountBalanceBean;
import com.dz.adviser.utils.DateUtil;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 账户余额，优金&福利币
 */
public class AccountBalanceAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; may be null, in which case getCount reports zero rows and no
	 * position is requested.
	 */
	private List<AccountBalanceBean> balances;
	private LayoutInflater inflater;

	public AccountBalanceAdapter(Context context, List<AccountBalanceBean> rs) {
		balances = rs;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Prefixes '+' when the parsed amount is zero or more, while negative strings already carry
	 * their minus. Example: "12.5" gives "+12.5", "0" gives "+0", "-3" stays "-3".
	 */
	private String withSign(String money) {
		return NumberUtils.parseDoubleSafe(money) >= 0 ? "+" + money : money;
	}

	private void bindView(BalanceViewHolder viewHolder, int position) {
		AccountBalanceBean bean = balances.get(position);
		viewHolder.titleView.setText(bean.getRemark());
		viewHolder.dateView.setText(DateUtil.formatDateTimeStyle(DateUtil.parseToMillis(bean.getOpTime()), 0));
		viewHolder.balanceView.setText(withSign(bean.getMoney()));
		// Zero and positive amounts use theme_red and negatives use down_green, the same split as
		// withSign.
		viewHolder.balanceView.setTextColor(NumberUtils.parseDoubleSafe(bean.getMoney()) >= 0 ? UiUtils
				.getColorRes(R.color.theme_red) : UiUtils.getColorRes(R.color.down_green));
		// Both branches set visibility because a recycled row may still show the fee line from its
		// previous entry.
		if (NumberUtils.parseDoubleSafe(bean.getFee()) > 0) {
			viewHolder.feeView.setText("\u624b\u7eed\u8d39\uff1a" + bean.getFee());
			viewHolder.feeLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.feeLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public int getCount() {
		return balances == null ? 0 : balances.size();
	}

	@Override
	public Object getItem(int position) {
		return balances.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BalanceViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_gold_profit, null);
			viewHolder = new BalanceViewHolder();
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_title);

			viewHolder.dateView = (TextView) convertView.findViewById(R.id.txt_date);
			viewHolder.balanceView = (TextView) convertView.findViewById(R.id.txt_balance_amount);
			viewHolder.feeView = (TextView) convertView.findViewById(R.id.txt_dec);
			viewHolder.feeLayout = convertView.findViewById(R.id.fee_layout_id);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BalanceViewHolder) convertView.getTag();
		}
		bindView(viewHolder, position);
		return convertView;
	}

	private class BalanceViewHolder {
		private TextView titleView;
		private TextView dateView;
		private TextView balanceView;
		private TextView feeView;
		private View feeLayout;
	}
}
