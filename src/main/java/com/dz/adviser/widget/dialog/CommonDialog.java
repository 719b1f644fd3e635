/*
 * Builds an AlertDialog from a custom layout that has a title, a message, cancel and confirm
 * buttons, and an optional close view. The nested builder's setters only record options. create()
 * inflates the layout and applies each option only when it was set. It then routes all button
 * clicks to one DialogInterface.OnClickListener, using BUTTON_NEGATIVE, BUTTON_POSITIVE or
 * BUTTON_NEUTRAL to tell them apart. show() is create() followed by showing the dialog.
 */
package com.dz.adviser.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public class CommonDialog {

    public static class CommonDialogBuilder {
        private Context context;
        private String title;
        private String message;
        private String cancelText;
        private String confirmText;
        private DialogInterface.OnClickListener clickListener;
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * Applied only to the message TextView's gravity, not to the title or the buttons.
         */
        private int gravity = Gravity.START;
        private boolean cancelable = true;
        private boolean showCancel = true; // 默认显示取消按钮
        private boolean showClose = false;//默认不显示关闭按钮
        /**
         * Integer.MAX_VALUE is the "no colour chosen" marker; create() compares against it and
         * keeps the layout's own button colour when it still matches.
         */
        private int cancelTextColor = Integer.MAX_VALUE;
        private int confirmTextColor = Integer.MAX_VALUE;

        public CommonDialogBuilder setOnClickListener(DialogInterface.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public CommonDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The int overloads resolve a string resource through the stored context, so they depend
         * on the Context passed to the constructor.
         */
        public CommonDialogBuilder setMessage(int message) {
            return setMessage(context.getResources().getString(message));
        }

        public CommonDialogBuilder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public CommonDialogBuilder setCancelText(int text) {
            return setCancelText(context.getResources().getString(text));
        }

        public CommonDialogBuilder setShowCancel(boolean isShowCancel) {
            this.showCancel = isShowCancel;
            return this;
        }

        public CommonDialogBuilder setShowClose(boolean isShowClose) {
            this.showClose = isShowClose;
            return this;
        }

        public CommonDialogBuilder setConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public CommonDialogBuilder setConfirmText(int text) {
            return setConfirmText(context.getResources().getString(text));
        }

        public CommonDialogBuilder setConfirmTextColor(int color) {
            this.confirmTextColor = color;
            return this;
        }

        /**
         * Everything is read from the builder fields at call time, so each call inflates a fresh
         * view and returns a new, independent dialog.
         */
        public AlertDialog create() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            TextView titleTv = (TextView) view.findViewById(R.id.title);
            TextView contentTv = (TextView) view.findViewById(R.id.content);
            Button cancelTv = (Button) view.findViewById(R.id.cancel);
            Button confirmTv = (Button) view.findViewById(R.id.confirm);
            View close = view.findViewById(R.id.close_id);
            // A null or empty title hides the title view with GONE, so the layout leaves no blank
            // gap for it.
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
                titleTv.setVisibility(View.VISIBLE);
            } else {
                titleTv.setVisibility(View.GONE);
            }

            // Only null is skipped here, so an empty string clears the layout's default message
            // while null keeps it.
            if (message != null) {
                contentTv.setText(message);
            }
            contentTv.setGravity(gravity);

            // Null or empty texts keep the button labels defined in the layout.
            if (!TextUtils.isEmpty(cancelText)) {
                cancelTv.setText(cancelText);
            }

            if (!TextUtils.isEmpty(confirmText)) {
                confirmTv.setText(confirmText);
            }
            if (showCancel) {
                cancelTv.setVisibility(View.VISIBLE);
            } else {
                cancelTv.setVisibility(View.GONE);
            }

            // The dialog is built before the click handlers are attached so that they can capture
            // this final reference and pass it to the listener.
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setView(view)
                    .setOnDismissListener(dismissListener)
                    .setCancelable(cancelable)
                    .create();
            // The width is set after create() because it needs the dialog's window.
            UiUtils.setDialogWidth(context,dialog.getWindow(), 60);
            if (cancelTextColor != Integer.MAX_VALUE) {
                cancelTv.setTextColor(cancelTextColor);
            }
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative button always dismisses, even when no listener is set.
                    if (clickListener != null) clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                }
            });

            if (confirmTextColor != Integer.MAX_VALUE) {
                confirmTv.setTextColor(confirmTextColor);
            }
            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    // Confirm dismisses only while the cancel button is shown; with
                    // setShowCancel(false) the dialog stays open, and the listener must dismiss it
                    // itself.
                    if (showCancel) dialog.dismiss();
                }
            });
            // The close view gets a handler only when enabled; a tap reports BUTTON_NEUTRAL but
            // does not dismiss the dialog.
            if(showClose){
                close.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (clickListener != null&&showClose) clickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                }
            });
                close.setVisibility(View.VISIBLE);
            }else{
                close.setVisibility(View.GONE);
            }
            // A transparent window background leaves only the inflated layout's own background
            // visible around the content.
            dialog.getWindow().getDecorView().setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
