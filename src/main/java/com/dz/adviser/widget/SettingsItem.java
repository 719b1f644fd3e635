/*
 * Inflates settings_item into this layout, finds its child views, then applies styled attributes:
 * colours, icons, a shared horizontal margin, title and remark text, and an optional toggle.
 * Public setters change the title (plain or HTML), remark, badge count, red tip and arrow
 * visibility afterwards. Toggle changes from the inner ToggleButton reach at most one
 * OnToggleListener, which is looked up each time the toggle fires.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

/**
 * Settings row inflated from settings_item, with left icon, title, remark, right arrow, count
 * badge and toggle. It is configured from R.styleable.SettingsItem.
 */
public class SettingsItem extends RelativeLayout {
	/**
	 * These public view fields are assigned once in init, and callers may reach into them
	 * directly.
	 */
	public ImageView icon;
	public ImageView goIcon;
	public RedTipTextView titleView;
	public TextView remarkView;
	public RedPoint redPoint;
	private ToggleButton checkBox;
	/**
	 * Read inside the toggle callback rather than captured, so it can be set or replaced at any
	 * time; while it is null, toggles are ignored.
	 */
	private OnToggleListener listener;

	public SettingsItem(Context context) {
		super(context);
		init(context, null);
	}

	public SettingsItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(final Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as the root attaches the layout's views as children, so the findViewById
		// calls below search them.
		View view = inflater.inflate(R.layout.settings_item, this);

		titleView = (RedTipTextView) view.findViewById(R.id.text);
		goIcon = (ImageView) view.findViewById(R.id.go);
		icon = (ImageView) view.findViewById(R.id.icon);
		remarkView = (TextView) view.findViewById(R.id.remark);
		redPoint = (RedPoint) view.findViewById(R.id.num);
		checkBox = (ToggleButton) view.findViewById(R.id.checkbox);

		// Adapts the ToggleButton callback by dropping its view argument and passing only the new
		// on state.
		checkBox.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(View view, boolean isOn) {
				if (listener != null) {
					listener.onToggle(isOn);
				}
			}
		});

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SettingsItem);

		// Opaque white 0xffffffff serves as the "not set" marker, so a colour attribute set
		// explicitly to white is treated as absent and the layout's colour stays.
		int titleColor = a.getColor(0, 0xffffffff);
		int remarkColor = a.getColor(1, 0xffffffff);
		// -1 means no resource. With no right icon, the arrow keeps whatever visibility the layout
		// gives it, but with no left icon the icon is hidden.
		int rightIcon = a.getResourceId(3, -1);
		int iconId = a.getResourceId(4, -1);
		// Index 10, falling back to padding_left_right. It becomes the right padding of the arrow
		// and the toggle and the left padding of the title.
		int itemMarginLeftRight = a.getDimensionPixelOffset(10, getResources().getDimensionPixelOffset(R.dimen.padding_left_right));
		String text = a.getString(5);
		String titleRemark = a.getString(6);
		boolean checked = a.getBoolean(9, false);
		boolean showCheckBox = a.getBoolean(8, false);

		// The checked attribute only takes effect when the toggle is shown.
		if (showCheckBox) {
			setCheckBox(checked);
		}

		if (titleColor != 0xffffffff) {
			titleView.setTextColor(titleColor);
		}

		if (rightIcon != -1) {
			goIcon.setVisibility(VISIBLE);
			goIcon.setImageResource(rightIcon);
		}

		if (iconId != -1) {
			icon.setVisibility(VISIBLE);
			icon.setImageResource(iconId);
		} else {
			icon.setVisibility(GONE);
		}

		goIcon.setPadding(0, 0, itemMarginLeftRight, 0);
		checkBox.setPadding(0, 0, itemMarginLeftRight, 0);

		titleView.setText(text);
		// Only the left padding is replaced; the top, right and bottom paddings keep the layout's
		// values.
		titleView.setPadding(
				itemMarginLeftRight,
				titleView.getPaddingTop(),
				titleView.getPaddingRight(),
				titleView.getPaddingBottom()
		);
		remarkView.setText(titleRemark);

		if (remarkColor != 0xffffffff) {
			remarkView.setTextColor(remarkColor);
		}
		a.recycle();
	}

	/**
	 * Width and height are in dp; for example, 24 on a density-2 screen gives 48 px.
	 */
	public void setIconSize(int width, int height) {
		if (icon != null) {
			int iconWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, width,
					getResources().getDisplayMetrics()
			);
			int iconHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, height,
					getResources().getDisplayMetrics()
			);
			// New params replace the icon's layout params, so the 15dp left margin and vertical
			// centring are set here and any other rules from the layout are dropped.
			RelativeLayout.LayoutParams params = new RelativeLayout.
					LayoutParams(iconWidth, iconHeight);
			params.setMargins(UiUtils.dpToPxWithContext(getContext(), 15f),
					0, 0, 0);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			icon.setLayoutParams(params);
		}
	}

	public void setCheckBox(boolean checked) {
		this.checkBox.setVisibility(VISIBLE);
		this.checkBox.setToggleOn(checked);
	}

	public void setDesc(String text) {
		this.remarkView.setText(text);
	}

	/**
	 * html中的颜色优先级大于原来文本 对应的颜色 即若html中无颜色则为原来item title颜色
	 */
	public void setHtmlTitle(String text) {
		this.titleView.setText(Html.fromHtml(text));
	}

	/**
	 * False uses INVISIBLE rather than GONE, so the arrow keeps its space and the row layout does
	 * not shift.
	 */
	public void setImageGoVisible(boolean visible) {
		if (visible) {
			goIcon.setVisibility(View.VISIBLE);
		} else {
			goIcon.setVisibility(View.INVISIBLE);
		}
	}

	public void setListener(OnToggleListener listener) {
		this.listener = listener;
	}

	public void setRedTipVisibility(int visibility) {
		titleView.setTipVisibility(visibility);
	}

	/**
	 * Delegates to RedPoint.setNum, so 0 hides the badge and anything over 99 shows "99+".
	 */
	public void setRpNum(int num) {
		redPoint.setNum(num);
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}

	public interface OnToggleListener {
		void onToggle(boolean on);
	}
}
