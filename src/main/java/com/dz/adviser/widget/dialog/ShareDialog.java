/*
 * Bottom-anchored picker: a dialog whose content is one horizontal row of icon-plus-label items
 * sharing the width equally. addItem numbers each item by how many items were added before it, so
 * the listener receives 0 for the first item, 1 for the second, and so on. show pins the window to
 * the bottom and stretches it to full width.
 */
package com.dz.adviser.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

/**
 * 底部弹出的分享渠道选择框，每个渠道一个图标加文字；点击时回调该渠道的添加序号
 */
public class ShareDialog {

    private final Activity activity;
    private final Dialog dialog;
    private final LinearLayout itemHolder;
    private DialogInterface.OnClickListener onItemClickListener;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.Dialog_Style_1);
        dialog.setCanceledOnTouchOutside(true);
        itemHolder = new LinearLayout(activity);
        itemHolder.setOrientation(LinearLayout.HORIZONTAL);
        itemHolder.setBackgroundColor(Color.WHITE);
        int padding = UiUtils.dpToPxWithContext(activity, 20);
        itemHolder.setPadding(0, padding, 0, padding);
        dialog.setContentView(itemHolder);
    }

    public ShareDialog addItem(int iconRes, String label) {
        // Read before the item is added, so it equals this item's position: the third addItem call
        // gets 2.
        final int which = itemHolder.getChildCount();
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);

        int size = UiUtils.dpToPxWithContext(activity, 48);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        item.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(activity.getResources().getColor(R.color.gray_33));
        text.setGravity(Gravity.CENTER);
        item.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The click does not dismiss the dialog. Closing it is up to the listener, which receives
        // the dialog as its DialogInterface.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(dialog, which);
                }
            }
        });
        // Zero width with weight 1 splits the row evenly, e.g. four items get a quarter each.
        itemHolder.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return this;
    }

    public ShareDialog setOnItemClickListener(DialogInterface.OnClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public void show() {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        // The width is changed on the attributes of the shown window. This replaces the style's
        // width with the full screen width.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
