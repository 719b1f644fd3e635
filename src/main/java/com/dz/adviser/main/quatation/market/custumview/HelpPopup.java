/*
 * Wraps the text in a padded white TextView inside a focusable PopupWindow placed against the
 * anchor.
 */
package com.dz.adviser.main.quatation.market.custumview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dz.adviser.utils.UiUtils;

/**
 * Shows a help text over an anchor view; a tap anywhere closes it.
 */
public class HelpPopup {

    public void show(Activity activity, View anchor, String text) {
        TextView content = new TextView(activity);
        int pad = UiUtils.dpToPxWithContext(activity, 12);
        content.setPadding(pad, pad, pad, pad);
        content.setTextSize(13);
        content.setTextColor(Color.WHITE);
        content.setText(text);
        // The last argument makes the window focusable, so it takes input while shown and the back
        // key dismisses it.
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xcc333333));
        // With a background drawable set, touches outside the window also dismiss it.
        popup.setOutsideTouchable(true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Drop-down places the window below the anchor. The negative y offset of half the anchor's
        // height lifts it to the anchor's vertical middle, and x is shifted right by the 12 dp
        // padding.
        popup.showAsDropDown(anchor, pad, -anchor.getHeight() / 2);
    }
}
