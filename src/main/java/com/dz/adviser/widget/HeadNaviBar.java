/*
 * Builds a title bar from one inflated layout: a left back text and icon, a center title or a row
 * of up to three radio tabs, a right text or "more" icon, an extra text or icon, and red count
 * badges. Clicks on the left, right, extra and center areas, and each tab becoming checked, go to
 * the single HeadNaviBarListener set through setOnHeadNaviBarListener; with no listener set they
 * are dropped. The tabs keep each other mutually exclusive and move a white underline to the
 * checked one. The text setters hide a view when given empty text and show it otherwise.
 */
package com.dz.adviser.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.adviser.common.log.Logger2;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.SafeClickListener;

import dz.fyt.adviser.R;

/**
 * 标题导航
 * 
 */
public class HeadNaviBar extends RelativeLayout {

	/**
	 * 标题栏回调接口
	 *
	 */
	public static interface HeadNaviBarListener {
		/**
		 * 左按键点击事件
		 * 
		 * @param view
		 */
		public void onLeftClick(View view);

		/**
		 * 右按键点击事件
		 * 
		 * @param view
		 */
		public void onRightClick(View view);

		/**
		 * 中间按键点击事件
		 * 
		 * @param view
		 */
		public void onCenterClick(View view);

		/**
		 * 额外按键点击事件
		 * 
		 * @param view
		 */
		public void onExtraClick(View view);

		/**
		 * Called only when the left tab becomes checked, after the other two tabs have been
		 * unchecked; unchecking a tab reports nothing.
		 */
		public void onLeftTabChecked(CompoundButton buttonView);

		/**
		 * Same contract as onLeftTabChecked, for the right tab.
		 */
		public void onRightTabChecked(CompoundButton buttonView);

		/**
		 * Same contract, for the third tab, which sits in its own holder view.
		 */
		public void onThirdTabChecked(CompoundButton buttonView);
	}

	/**
	 * Kept from the constructor so that setTvLeftStyle and getDrawableBottom can reach resources
	 * and the display density.
	 */
	private Context context;

	private TextView leftText; // 左边文字
	private TextView rightText; // 右边文字
	private TextView centerText; // 中间文字
	private TextView extraText; // 区别于title
	private TextView extraCenterText; // 区别于title
	private LinearLayout centerLayout; // 中间容器

	private ImageView leftIcon; // 新标题左边图标

	/**
	 * moreIcon shares the right slot with rightText, and setTvRightText hides it.
	 */
	private ImageView moreIcon, extraIcon; // 标题右边更多图标

	private HeadNaviBarListener listener;

	private View tabGroup, thirdTabHolder;

	/**
	 * Public so callers can check a tab directly; setChecked(true) runs the same listeners as a
	 * tap.
	 */
	public RadioButton leftTab, rightTab, thirdTab;

	/**
	 * Shown and hidden together with extraText by setTvExtraText.
	 */
	private View divider;

	private RedPoint rightPoint, leftPoint;// 新标题红点

	/**
	 * Holds the last value passed to setTvCenterStyle, including values the switch ignores; it is
	 * -1 only until initView sets TEXTVIEW_STYLE_NON_PIC.
	 */
	private int tvCenterStyle = -1;

	// 标题红点
	private RedPoint leftNumRedPoint, rightNumRedPoint, thirdNumRedPoint;
	/**
	 * Small dots beside each tab; the tab's red point setter hides its dot when the count is
	 * positive but never shows it again.
	 */
	private View leftMiniRedPoint, rightMiniRedPoint, thirdMiniRedPoint;

	public HeadNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context, attrs);
	}

	/**
	 * Builds the tab underline: a white rectangle 1dp tall and as wide in pixels as the left tab's
	 * text, measured with that tab's paint. The width comes from the left tab whichever tab is
	 * checked, and each call makes a new drawable.
	 */
	private GradientDrawable getDrawableBottom() {
		GradientDrawable drawable = new GradientDrawable();
		int width = (int) leftTab.getPaint().measureText(leftTab.getText().toString());
		drawable.setSize(width, dpToPx(context, 1));
		drawable.setColor(Color.WHITE);
		drawable.setShape(GradientDrawable.RECTANGLE);
		return drawable;
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 1dp at density 1.5 gives
	 * 1.5 + 0.5 = 2.0, so 2px.
	 */
	private int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout's children to this RelativeLayout, so
		// lookups on view find this bar's own children.
		View view = inflater.inflate(R.layout.baseui_header_bar, this);

		leftText = (TextView) view.findViewById(R.id.head_left);

		// isInEditMode is true in the layout editor preview, where the back-icon style is not
		// applied.
		if (!isInEditMode()) {
			// Must run after leftText is found, since style 0 sets its icon and padding.
			setTvLeftStyle(0);
		}

		// Clicking the left text and clicking the left icon both report onLeftClick.
		leftText.setOnClickListener(new SafeClickListener() {
			@Override
			public void onSingleClick(View arg0) {
				if (listener != null) {
					listener.onLeftClick(arg0);
				}

			}
		});
		leftIcon = (ImageView) view.findViewById(R.id.header_bar_icon_left);
		leftIcon.setOnClickListener(new SafeClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Here this is the anonymous listener, so the log tag is its class name, not
				// HeadNaviBar.
				Logger2.debug(this.getClass().getSimpleName(), "on iv left action click"
						+ listener + moreIcon.getVisibility());
				if (listener != null) {
					Logger2.debug(this.getClass().getSimpleName(), "on iv left action click 2");
					listener.onLeftClick(v);
				}
			}
		});
		centerText = (TextView) view.findViewById(R.id.head_center);

		// Needs centerText to be found first; it clears any drawable on the title, so the title
		// starts without an arrow.
		setTvCenterStyle(TEXTVIEW_STYLE_NON_PIC);
		rightText = (TextView) view.findViewById(R.id.head_right);
		rightText.setOnClickListener(new SafeClickListener() {

			@Override
			public void onSingleClick(View v) {

				// Only a visible right text reports; rightText and moreIcon both map to
				// onRightClick.
				if (listener != null && rightText.getVisibility() == View.VISIBLE) {
					listener.onRightClick(v);
				}

			}
		});

		extraText = (TextView) view.findViewById(R.id.head_extra);
		// extraText and extraIcon both map to onExtraClick.
		extraText.setOnClickListener(new SafeClickListener() {

			@Override
			public void onSingleClick(View v) {
				if (listener != null) {
					listener.onExtraClick(v);
				}
			}
		});

		moreIcon = (ImageView) view.findViewById(R.id.menu_more);
		extraIcon = (ImageView) view.findViewById(R.id.menu_extra);

		moreIcon.setOnClickListener(new SafeClickListener() {

			@Override
			public void onSingleClick(View v) {
				if (listener != null && moreIcon.getVisibility() == View.VISIBLE) {
					listener.onRightClick(v);
				}

			}
		});

		extraIcon.setOnClickListener(new SafeClickListener() {

			@Override
			public void onSingleClick(View v) {
				if (listener != null && extraIcon.getVisibility() == View.VISIBLE) {
					listener.onExtraClick(v);
				}

			}
		});

		extraCenterText = (TextView) view.findViewById(R.id.extra_head_center);
		centerLayout = (LinearLayout) view.findViewById(R.id.center_layout);
		// The whole center container takes the click, so taps on either center text reach
		// onCenterClick.
		centerLayout.setOnClickListener(new SafeClickListener() {
			@Override
			public void onSingleClick(View v) {
				if (listener != null) {
					listener.onCenterClick(v);
				}

			}
		});

		divider = view.findViewById(R.id.divide);

		rightPoint = (RedPoint) view.findViewById(R.id.right_point);
		leftPoint = (RedPoint) view.findViewById(R.id.left_point);

		tabGroup = view.findViewById(R.id.tab_group);
		thirdTabHolder = view.findViewById(R.id.base_ui_tab_three_holder);
		thirdTab = (RadioButton) UiUtils.findView(view, R.id.base_ui_tab_three);
		thirdMiniRedPoint = UiUtils.findView(view, R.id.base_ui_tab_three_mini_rp);
		thirdNumRedPoint = (RedPoint) UiUtils.findView(view, R.id.base_ui_tab_three_num_rp);
		leftTab = (RadioButton) view.findViewById(R.id.tab_left);
		rightTab = (RadioButton) view.findViewById(R.id.tab_right);
		leftMiniRedPoint = UiUtils.findView(view, R.id.base_ui_tab_left_mini_rp);
		rightMiniRedPoint = UiUtils.findView(view, R.id.base_ui_tab_right_mini_rp);
		leftNumRedPoint = (RedPoint) UiUtils.findView(view, R.id.base_ui_tab_left_num_rp);
		rightNumRedPoint = (RedPoint) UiUtils.findView(view, R.id.base_ui_tab_right_num_rp);

		leftTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Only the newly checked tab acts. It unchecks the other two, whose listeners then
				// run with isChecked false and do nothing. It then takes the underline, clears
				// theirs and notifies the listener.
				if (isChecked) {
					rightTab.setChecked(false);
					thirdTab.setChecked(false);
					leftTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							getDrawableBottom());
					rightTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					thirdTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					if (listener != null) {
						listener.onLeftTabChecked(buttonView);
					}
				}
			}
		});

		rightTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Mirrors the left tab: unchecks the left and third tabs, moves the underline
				// here, then reports onRightTabChecked.
				if (isChecked) {
					leftTab.setChecked(false);
					thirdTab.setChecked(false);
					rightTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							getDrawableBottom());
					leftTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					thirdTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					if (listener != null) {
						listener.onRightTabChecked(buttonView);
					}
				}
			}
		});

		thirdTab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mirrors the left tab for the third tab and reports onThirdTabChecked.
				if (isChecked) {
					leftTab.setChecked(false);
					rightTab.setChecked(false);
					thirdTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							getDrawableBottom());
					leftTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					rightTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					if (listener != null) {
						listener.onThirdTabChecked(buttonView);
					}
				}
			}
		});
	}

	/**
	 * Returns the right-side more icon, the same view whose clicks report onRightClick.
	 */
	public ImageView getIvAction() {
		return moreIcon;
	}

	public TextView getTvCenter() {
		return centerText;
	}

	public int getTvCenterStyle() {
		return tvCenterStyle;
	}

	public TextView getTvLeft() {
		return leftText;
	}

	public TextView getTvRight() {
		return rightText;
	}

	public void setIvActionVisibility(int visibility) {
		moreIcon.setVisibility(visibility);
	}

	public void setLeftPointNum(int num) {
		leftPoint.setNum(num);
	}

	/**
	 * A positive count hides the left tab's mini dot; zero or a negative count only updates the
	 * number badge and leaves the dot as it was.
	 */
	public void setLeftTabRedPointNum(int num) {
		leftNumRedPoint.setNum(num);
		if (num > 0) {
			leftMiniRedPoint.setVisibility(View.GONE);
		}
	}

	public void setOnHeadNaviBarListener(HeadNaviBarListener listener) {
		this.listener = listener;
	}

	public void setRightPointNum(int num) {
		rightPoint.setNum(num);
	}

	public void setRightTabRedPointNum(int num) {
		rightNumRedPoint.setNum(num);
		if (num > 0) {
			rightMiniRedPoint.setVisibility(View.GONE);
		}
	}

	/**
	 * The tab row and the center title take turns: showing the tabs hides the title, and hiding
	 * the tabs shows it again.
	 */
	public void setTabGroupVisible(boolean isShow) {
		if (isShow) {
			tabGroup.setVisibility(View.VISIBLE);
			centerText.setVisibility(View.GONE);
		} else {
			tabGroup.setVisibility(View.GONE);
			centerText.setVisibility(View.VISIBLE);
		}
	}

	public void setThirdTabRedPointNum(int num) {
		thirdNumRedPoint.setNum(num);
		if (num > 0) {
			thirdMiniRedPoint.setVisibility(View.GONE);
		}
	}

	/**
	 * Style codes for setTvCenterStyle; each picks the drawable placed to the right of the center
	 * title, and NON_PIC removes it.
	 */
	public static final int TEXTVIEW_STYLE_NON_PIC = 4;
	public static final int TEXTVIEW_STYLE_SYNCING = 5;
	public static final int TEXTVIEW_STYLE_EXPAND = 2;
	public static final int TEXTVIEW_STYLE_SHRINK = 3;

	public void setTvCenterStyle(int style) {
		tvCenterStyle = style;
		// Any other value is still stored in tvCenterStyle but leaves the drawables unchanged.
		switch (style) {
		case TEXTVIEW_STYLE_NON_PIC:
			centerText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null); // 设置中间文字的样式
			break;
		case TEXTVIEW_STYLE_SYNCING:
			Drawable sync = getResources().getDrawable(R.drawable.baseui_navi_sync);
			centerText.setCompoundDrawablesWithIntrinsicBounds(null, null, sync, null);
			break;
		case TEXTVIEW_STYLE_EXPAND:
			Drawable more = getResources().getDrawable(R.drawable.baseui_navi_more);
			centerText.setCompoundDrawablesWithIntrinsicBounds(null, null, more, null);
			break;
		case TEXTVIEW_STYLE_SHRINK:
			Drawable less = getResources().getDrawable(R.drawable.baseui_navi_less);
			centerText.setCompoundDrawablesWithIntrinsicBounds(null, null, less, null);
			break;
		default:
			break;
		}

	}

	/**
	 * Resolves the string resource and then applies the String overload's show/hide rule.
	 */
	public void setTvCenterText(int txtId) {
		String str = getResources().getString(txtId);
		setTvCenterText(str);
	}

	public void setTvCenterText(Spanned text) {
		centerText.setText(text);
		// Empty or null text hides the title and any text shows it, even if
		// setTabGroupVisible(true) had hidden it.
		if (TextUtils.isEmpty(text)) {
			centerText.setVisibility(View.GONE);
		} else {
			centerText.setVisibility(View.VISIBLE);
		}
	}

	public void setTvCenterText(String text) {
		centerText.setText(text);
		if (TextUtils.isEmpty(text)) {
			centerText.setVisibility(View.GONE);
		} else {
			centerText.setVisibility(View.VISIBLE);
		}
	}

	public void setTvCenterTextBg(int rcsrourceId) {
		centerText.setBackgroundResource(rcsrourceId);
	}

	public void setTvExtraCenterText(int textId) {
		String str = getResources().getString(textId);
		setTvExtraCenterText(str);
	}

	public void setTvExtraCenterText(String text) {
		extraCenterText.setText(text);
		if (TextUtils.isEmpty(text)) {
			extraCenterText.setVisibility(View.GONE);
		} else {
			extraCenterText.setVisibility(View.VISIBLE);
		}
	}

	public void setTvExtraText(int textId) {
		String str = getResources().getString(textId);
		setTvExtraText(str);
	}

	/**
	 * The divider follows extraText: both hide on empty or null text and both show otherwise.
	 */
	public void setTvExtraText(String text) {
		extraText.setText(text);
		if (TextUtils.isEmpty(text)) {
			extraText.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		} else {
			extraText.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Style 0 shows the back drawable on the left with 3dp left and 10dp right padding. Style 1
	 * drops the drawable and pads 10dp on both sides. Other values change nothing.
	 */
	public void setTvLeftStyle(int style) {
		switch (style) {
		// 默认返回style,左边显示返回图标，左边和右边空间未填满
		case 0:
			leftText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
					R.drawable.baseui_navi_back), null, null, null);
			int paddingLeft = UiUtils.dpToPx(3);
			leftText.setPadding(paddingLeft, 0, UiUtils.dpToPx(10), 0);
			break;
		// 左右填充style,左右填满，并且左边无返回图标
		case 1:
			leftText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			leftText.setPadding(UiUtils.dpToPx(10), 0, UiUtils.dpToPx(10), 0);
			break;
		default:
			break;
		}

	}

	public void setTvLeftText(int txtId) {
		String str = getResources().getString(txtId);
		setTvLeftText(str);
	}

	public void setTvLeftText(String text) {
		leftText.setText(text);
		if (TextUtils.isEmpty(text)) {
			leftText.setVisibility(View.GONE);
		} else {
			leftText.setVisibility(View.VISIBLE);
		}
	}

	public void setTvRightText(int txtId) {
		// Ids of zero or less count as no text and are passed on as null, which hides the right
		// text.
		if (txtId > 0) {
			String str = getResources().getString(txtId);
			setTvRightText(str);
		} else {
			setTvRightText(null);
		}

	}

	public void setTvRightText(String text) {
		// 右边图标和文字只显示一个，文字存在的时候不显示图标
		moreIcon.setVisibility(View.GONE);
		// moreIcon was already hidden above, so even empty text leaves the right slot blank; call
		// setIvActionVisibility afterwards to bring the icon back.
		rightText.setText(text);
		if (TextUtils.isEmpty(text)) {
			rightText.setVisibility(View.GONE);
		} else {
			rightText.setVisibility(View.VISIBLE);
		}
	}

}
