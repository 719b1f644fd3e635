/*
 * Builds and shows an AlertDialog with a message, a numeric input and a live line that converts
 * the typed amount into units. The builder holds all settings. show creates fresh views on each
 * call, wires a text watcher that re-reads the input on every change, and passes the clamped
 * amount to onConfirm. readAmount is the single place where typed text becomes a number, so after
 * the first edit the preview and the confirmed value always agree.
 */
package com.dz.adviser.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.SimpleTextWatcher;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

import java.util.Locale;

/**
 * 输入金豆数量的对话框：数量不超过上限，下方显示折合的资产(金豆数 / 每单位金豆数)
 */
public class CommonGoldBeanDialog {

    public interface GoldBeanListener {
        void onCancel(DialogInterface dialog);

        void onConfirm(DialogInterface dialog, long beans);
    }

    public static class GoldBeanBuilder {
        private final Activity activity;
        private long defaultAmount;
        /**
         * Long.MAX_VALUE means no upper limit unless setMaxAmount is called.
         */
        private long maxAmount = Long.MAX_VALUE;
        /**
         * The default of 1 makes the unit line show the amount itself, e.g. 37 beans shows 37.00.
         */
        private long unitDivisor = 1;
        private String content;
        /**
         * Resource ids for the button labels; they default to the platform's cancel and OK
         * strings.
         */
        private int cancelText = android.R.string.cancel;
        private int confirmText = android.R.string.ok;
        private boolean cancelable = true;
        private GoldBeanListener listener;

        public GoldBeanBuilder(Activity activity) {
            this.activity = activity;
        }

        public GoldBeanBuilder setDefaultAmount(long amount) {
            this.defaultAmount = amount;
            return this;
        }

        public GoldBeanBuilder setMaxAmount(long amount) {
            this.maxAmount = amount;
            return this;
        }

        /**
         * 折合一个单位资产所需的金豆数
         */
        public GoldBeanBuilder setUnitDivisor(long divisor) {
            this.unitDivisor = divisor;
            return this;
        }

        public GoldBeanBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public GoldBeanBuilder setCancelText(int text) {
            this.cancelText = text;
            return this;
        }

        public GoldBeanBuilder setConfirmText(int text) {
            this.confirmText = text;
            return this;
        }

        public GoldBeanBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public GoldBeanBuilder setListener(GoldBeanListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Clamps the parsed value into 0..maxAmount: with a maximum of 500, typing 800 gives 500
         * and a negative value gives 0. Whatever parseLongSafe returns for empty or non-numeric
         * text is clamped the same way.
         */
        private long readAmount(EditText input) {
            long amount = NumberUtils.parseLongSafe(input.getText().toString().trim());
            if (amount > maxAmount) {
                amount = maxAmount;
            }
            return amount < 0 ? 0 : amount;
        }

        private String unitText(long amount) {
            // A divisor of zero or less shows 0.00 and skips the division. Otherwise 1250 beans at
            // divisor 100 shows 12.50.
            double units = unitDivisor > 0 ? (double) amount / unitDivisor : 0;
            // Locale.CHINA keeps a dot as the decimal separator whatever the device locale is.
            return String.format(Locale.CHINA, "%.2f", units);
        }

        public AlertDialog show() {
            int padding = UiUtils.dpToPxWithContext(activity, 20);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, 0);

            TextView contentView = new TextView(activity);
            contentView.setText(content);
            contentView.setTextColor(UiUtils.getColor(activity, R.color.gray_33));
            root.addView(contentView);

            final EditText input = new EditText(activity);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The default is shown as given, without clamping. The initial preview below also uses
            // it unclamped until the first edit goes through readAmount.
            input.setText(String.valueOf(defaultAmount));
            // Places the cursor after the default text, so typing appends to it.
            input.setSelection(input.getText().length());
            root.addView(input);

            final TextView unitView = new TextView(activity);
            unitView.setTextColor(UiUtils.getColor(activity, R.color.gray_99));
            unitView.setText(unitText(defaultAmount));
            root.addView(unitView);

            // Each edit recomputes the preview from the clamped amount. If the user types past the
            // maximum, the preview shows the maximum's value while the field keeps the typed
            // digits.
            input.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    unitView.setText(unitText(readAmount(input)));
                }
            });

            final AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setView(root)
                    .setCancelable(cancelable)
                    .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onCancel(dialog);
                            }
                        }
                    })
                    .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                // The amount is re-read when the button is clicked and clamped
                                // like the preview. AlertDialog then dismisses itself as usual for
                                // its buttons.
                                listener.onConfirm(dialog, readAmount(input));
                            }
                        }
                    })
                    .create();
            dialog.show();
            return dialog;
        }
    }
}
