/*
 * Builds and shows a vertical list of TextViews inside a new PopupWindow each time show is called,
 * with endOffset as the only state kept between calls. The item whose label equals the current one
 * gets the highlight colour. A tap calls the listener and then dismisses the window, and every
 * dismissal reaches onDismiss, so callers see onItemSelected before onDismiss.
 */
package com.dz.adviser.main.quatation.market.custumview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

/**
 * A drop-down list of labels under an anchor. The current label is marked; a tap on an item
 * tells the listener and closes the list; closing it in any way tells onDismiss.
 */
class SelectPopup {
    private final Context context;
    /**
     * Zero keeps the list at the anchor's left end; only a positive value moves it.
     */
    private int endOffset = 0;

    SelectPopup(Context context) {
        this.context = context;
    }

    /**
     * With an end offset the list is shown that far (dp) left of the anchor's right end, instead
     * of at its left end.
     */
    void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    /**
     * labels and ids are read by the same index, so ids must be at least as long as labels. Each
     * label must be non-null because equals is called on it, while a null current simply marks no
     * item.
     */
    void show(View anchor, String[] labels, int[] ids, String current, final SelectListener listener) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // The third argument makes the window focusable, so it takes key input such as back while
        // it is open.
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int padH = UiUtils.dpToPxWithContext(context, 16);
        int padV = UiUtils.dpToPxWithContext(context, 8);
        for (int i = 0; i < labels.length; i++) {
            final TextView item = new TextView(context);
            final String label = labels[i];
            item.setId(ids[i]);
            item.setText(label);
            item.setTextSize(14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padH, padV, padH, padV);
            // Only an exact string match with current gets the theme colour; every other item gets
            // the title colour.
            item.setTextColor(context.getResources().getColor(
                    label.equals(current) ? R.color.theme_red : R.color.title_black));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The tapped TextView is passed on, so the listener can read the id set
                        // above.
                        listener.onItemSelected(item, label);
                    }
                    // The dismissal comes after the listener call, so onDismiss always follows
                    // onItemSelected for a tap.
                    popup.dismiss();
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With the background set above, a touch outside the list closes the window, and that
        // close also reaches onDismiss.
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        int x = 0;
        if (endOffset > 0) {
            // The x offset is measured from the anchor's left edge. For example, with a 300 px
            // anchor and an endOffset of 40 dp at density 2 (80 px), x is 220, so the list starts
            // 80 px before the anchor's right end.
            x = anchor.getWidth() - UiUtils.dpToPxWithContext(context, endOffset);
        }
        popup.showAsDropDown(anchor, x, 0);
    }
}
