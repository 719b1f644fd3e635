/*
 * Shows a drop-down popup holding a vertical list of text options, each with an optional icon,
 * under a small triangle pointer. OptionPopupBuilder collects OptionItems, the anchor and the
 * triangle alignment. build() passes them to the constructor, whose buildContent() inflates the
 * layout, adds one row per item and places the triangle. Tapping a row dismisses the popup before
 * running that item's own listener.
 */
package com.dz.adviser.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.ArrayList;
import java.util.List;

public class OptionPopupWindow extends PopupWindow {

    private Context context;
    private View triangleView;

    /**
     * The dismiss listener is registered after the content is built; the builder passes null here.
     */
    public OptionPopupWindow(Context context, List<OptionItem> optionList, int alignment, OnDismissListener onDismiss) {
        super();
        buildContent(context, optionList, alignment);
        setOnDismissListener(onDismiss);
    }

    /**
     * The context field is assigned first because addOption() reads it for every row it creates.
     */
    private void buildContent(Context context, List<OptionItem> optionList, int alignment) {
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        final View view = LayoutInflater.from(context).inflate(R.layout.popup_layout, null);
        triangleView = view.findViewById(R.id.triangle_view);
        // A tap anywhere on the root view that is not a row closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setTouchable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a non-null background drawable to close on outside touches on older
        // Android releases; a null bitmap keeps it invisible.
        setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), (Bitmap) null));

        // 加载item
        LinearLayout optionHolder = (LinearLayout) view.findViewById(R.id.option_holder);
        // The background is picked by position. With three items they get up, middle and bottom;
        // with two, up and bottom; a single item gets only the up shape.
        for (int i = 0; i < optionList.size(); i++) {
            if (i == 0) {
                addOption(optionHolder, optionList.get(i), R.drawable.popup_shape_up);
            } else if (i == optionList.size() - 1) {
                addOption(optionHolder, optionList.get(i), R.drawable.popup_shape_bottom);
            } else {
                addOption(optionHolder, optionList.get(i), R.drawable.popup_shape_middle);
            }
        }

        // 三角形位置：0 左，1 居中，2 右
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only 0, 1 and 2 are handled; any other value leaves the params with no rule and no
        // margin.
        switch (alignment) {
            case 0:
                lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.option_holder);
                lp.setMargins(UiUtils.dpToPx(10.0F), 0, 0, 0);
                break;
            case 1:
                // -1 is RelativeLayout.TRUE, which turns the centring rule on.
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                break;
            case 2:
                lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.option_holder);
                lp.setMargins(0, 0, UiUtils.dpToPx(10.0F), 0);
                break;
        }
        triangleView.setLayoutParams(lp);

        // The content view is set only after the rows and the triangle are in place.
        super.setContentView(view);
    }

    /**
     * Each row is a TextView 44dp high and at least 80dp wide, with centred text and a colour
     * state list for its text.
     */
    private void addOption(LinearLayout optionHolder, final OptionItem optionItem, int bgRes) {
        TextView optionTextView = new TextView(OptionPopupWindow.this.context);
        ViewGroup.LayoutParams optionParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, UiUtils.dpToPx(44.0F));
        optionTextView.setLayoutParams(optionParam);
        optionTextView.setBackgroundResource(bgRes);
        optionTextView.setTextColor(UiUtils.getColorStateList(R.color.color_black_to_orange));
        optionTextView.setTextSize(15);
        optionTextView.setText(optionItem.text);
        optionTextView.setPadding(UiUtils.dpToPx(10.0F), 0, UiUtils.dpToPx(10.0F), 0);
        optionTextView.setGravity(Gravity.CENTER);
        optionTextView.setMinimumWidth(UiUtils.dpToPx(80.0F));

        // Icons are drawn only for positive resource ids. addItem() without an icon passes -1,
        // which takes the else branch and clears all compound drawables.
        if (optionItem.iconRes > 0) {
            optionTextView.setCompoundDrawablesWithIntrinsicBounds(UiUtils.getDrawableRes(optionItem.iconRes), null,
                    null, null);
            optionTextView.setCompoundDrawablePadding(UiUtils.dpToPx(5.0F));
        } else {
            optionTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The popup is dismissed before the item's listener runs, so the listener can open another
        // window without this popup still showing.
        optionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (optionItem.listener != null) {
                    optionItem.listener.onClick(v);
                }
            }
        });

        // 加入分割线
        if (bgRes == R.drawable.popup_shape_middle || bgRes == R.drawable.popup_shape_bottom) {
            // Only middle and bottom rows get a divider, and it is added above the row, so 0.5dp
            // lines fall between items and never above the first one.
            View dividerLine = new View(OptionPopupWindow.this.context);
            dividerLine.setBackgroundColor(OptionPopupWindow.this.context.getResources().getColor(R.color.line_color));
            dividerLine.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(0.5f)));
            optionHolder.addView(dividerLine);
        }

        optionHolder.addView(optionTextView);
    }

    /**
     * Alignment defaults to 2, which puts the triangle on the right edge.
     */
    public static class OptionPopupBuilder {
        private Context context;
        private View anchorView;
        private List<OptionItem> items = new ArrayList<OptionItem>();
        private int alignment = 2;
        private boolean useGravity = false;

        public OptionPopupBuilder(Context context) {
            this.context = context;
        }

        public OptionPopupBuilder setAlignment(int alignment) {
            this.alignment = alignment;
            return this;
        }

        public OptionPopupBuilder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public OptionPopupBuilder addItem(String text, int iconRes, View.OnClickListener listener) {
            items.add(new OptionItem(text, iconRes, listener));
            return this;
        }

        public OptionPopupBuilder addItem(String text, View.OnClickListener listener) {
            // -1 is the "no icon" value that addOption() filters out with its > 0 check.
            return addItem(text, -1, listener);
        }

        public OptionPopupWindow build() {
            return new OptionPopupWindow(context, items, alignment, null);
        }

        public void show() {
            if (!useGravity) {
                // Every show() builds a new popup, and anchorView must have been set first. The x
                // offset is minus half the anchor's measured width: for a 100px-wide anchor the
                // popup shifts 50px left and 5dp up.
                build().showAsDropDown(anchorView, -anchorView.getMeasuredWidth() / 2, -UiUtils.dpToPx(5.0F));
            } else {
                build().showAsDropDown(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -UiUtils.dpToPx(5.0F));
            }
        }

    }

    /**
     * Plain holder whose public fields addOption() reads directly when it builds a row.
     */
    public static class OptionItem {
        public String text;
        public int iconRes;
        public View.OnClickListener listener;

        public OptionItem(String text, int iconRes, View.OnClickListener listener) {
            this.text = text;
            this.iconRes = iconRes;
            this.listener = listener;
        }
    }
}
