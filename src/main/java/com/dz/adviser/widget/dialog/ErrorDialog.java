/*
 * Single-button alert built on CommonDialog's builder with the cancel button hidden. Every setter
 * forwards to that builder except the click listener, which is kept here and called from a wrapper
 * installed in the constructor.
 */
package com.dz.adviser.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 只有一个确认按钮的提示框
 */
public class ErrorDialog {

    public static class ErrorBuilder {
        private final CommonDialog.CommonDialogBuilder builder;
        /**
         * Read when the button is clicked, not when the builder is built, so it can be set before
         * or after the other setters.
         */
        private DialogInterface.OnClickListener listener;

        /**
         * 确认按钮先回调BUTTON_POSITIVE，之后关闭对话框
         */
        public ErrorBuilder(Context context) {
            builder = new CommonDialog.CommonDialogBuilder(context)
                    .setShowCancel(false)
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onClick(dialog, which);
                            }
                            // The dismiss runs after the caller's listener, and also when no
                            // listener is set, so the button always closes the dialog.
                            dialog.dismiss();
                        }
                    });
        }

        public ErrorBuilder setContent(String content) {
            builder.setMessage(content);
            return this;
        }

        public ErrorBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public ErrorBuilder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ErrorBuilder setConfirmText(int text) {
            builder.setConfirmText(text);
            return this;
        }

        public Dialog show() {
            return builder.show();
        }
    }
}
