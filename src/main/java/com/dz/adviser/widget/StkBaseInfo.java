/*
 * Stock header that shows a name, a code and an optional status label from stk_base_info. Both
 * bind paths set the texts, highlight an optional keyword in btn_blue, and map status codes 3, 4
 * and 5 to the suspended, delisted and unlisted labels. Every other status hides the label.
 * setHided switches to a compact mode that shows only the name at a smaller size.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.adviser.main.quatation.hshome.vo.QnStockVo;
import com.dz.adviser.utils.StockFormatter;
import com.dz.adviser.utils.TextHelper;

import dz.fyt.adviser.R;

public class StkBaseInfo extends RelativeLayout {

	private TextView stkName;
	private TextView stkCode;
	private TextView stkStatus;
	/**
	 * Kept so the highlight colour can be read from its resources at bind time.
	 */
	private Context context;

	public StkBaseInfo(Context context) {
		super(context);
		init(context, null);
	}

	public StkBaseInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.stk_base_info, this);
		stkName = (TextView) v.findViewById(R.id.stk_name);
		stkCode = (TextView) v.findViewById(R.id.stk_code);
		stkStatus = (TextView) v.findViewById(R.id.stk_status);
		stkStatus.setVisibility(View.GONE);
	}

	public void bindStock(QnStockVo stock, String keyword) {
		// Clears any status label left from a previous bind before the new status is mapped.
		stkStatus.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(keyword)) {
			// With a keyword, the code text comes from StockFormatter.getCodePrefix(stock).
			// Without one, it goes through bindInfo, using getAssetId and extractCodePrefix. So
			// the two paths derive the code text through different calls.
			stkName.setText(TextHelper.highlightKeyword(stock.getStkName(), keyword, context.getResources().getColor(R.color.btn_blue)));
			stkCode.setText(TextHelper.highlightKeyword(StockFormatter.getCodePrefix(stock), keyword, context.getResources().getColor(R.color.btn_blue)));
			switch (stock.getStatus() ){
				case 0:
				case 1:
				case 2:
					stkStatus.setVisibility(View.GONE);
					break;
				case 3:
					stkStatus.setText(R.string.stk_status_suspend);
					stkStatus.setVisibility(View.VISIBLE);
					break;
				case 4:
					stkStatus.setText(R.string.stk_status_delisted);
					stkStatus.setVisibility(View.VISIBLE);
					break;
				case 5:
					stkStatus.setText(R.string.stk_status_unlisted);
					stkStatus.setVisibility(View.VISIBLE);
					break;
				default:
					stkStatus.setVisibility(View.GONE);

			}

		}else {
			bindInfo(stock.getStkName(), stock.getAssetId(), stock.getStatus());
		}

	}

	public void bindInfo(String name, String code, int status) {
		bindInfoWithKeyword(name, code, status, null);
	}

	public void bindInfoWithKeyword(String name, String code, int status, String keyword) {
		// A null or empty keyword, such as the one bindInfo passes, sets plain unhighlighted text.
		if (!TextUtils.isEmpty(keyword)) {
			stkName.setText(TextHelper.highlightKeyword(name, keyword, context.getResources().getColor(R.color.btn_blue)));
			stkCode.setText(TextHelper.highlightKeyword(StockFormatter.extractCodePrefix(code), keyword, context.getResources().getColor(R.color.btn_blue)));
		}else {
			stkName.setText(name);
			stkCode.setText(StockFormatter.extractCodePrefix(code));
		}
		// For example, status 4 shows the delisted label, while 0, -1 or 7 hide it.
		switch (status) {
			case 0:
			case 1:
			case 2:
				stkStatus.setVisibility(View.GONE);
				break;
			case 3:
				stkStatus.setText(R.string.stk_status_suspend);
				stkStatus.setVisibility(View.VISIBLE);
				break;
			case 4:
				stkStatus.setText(R.string.stk_status_delisted);
				stkStatus.setVisibility(View.VISIBLE);
				break;
			case 5:
				stkStatus.setText(R.string.stk_status_unlisted);
				stkStatus.setVisibility(View.VISIBLE);
				break;
			default:
				stkStatus.setVisibility(View.GONE);
		}
	}

	/**
	 * Hiding removes the code and status and shrinks the name to 13sp. Showing restores the code
	 * and 15sp, but leaves the status hidden until the next bind.
	 */
	public void setHided(boolean hide) {
		if (hide) {
			stkCode.setVisibility(View.GONE);
			stkStatus.setVisibility(View.GONE);
			stkName.setTextSize(13f);
		} else {
			stkCode.setVisibility(View.VISIBLE);
			stkName.setTextSize(15f);
		}
	}

	/**
	 * Same as bindStock with no keyword, so it takes the bindInfo path.
	 */
	public void setStock(QnStockVo stock) {
		bindStock(stock,null);
	}

}
