/*
 * Progress dialog whose spinning indicator is tinted with the app's main colour once the dialog's
 * views exist.
 */
package com.dz.adviser.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import dz.fyt.adviser.R;

/**
 * 转圈颜色为应用主色的加载框
 */
public class CustomColorProgressDialog extends ProgressDialog {

    public CustomColorProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, when ProgressDialog has built its layout. If the view or
        // its drawable is absent, the default look stays.
        ProgressBar progressBar = (ProgressBar) findViewById(android.R.id.progress);
        if (progressBar != null) {
            Drawable drawable = progressBar.getIndeterminateDrawable();
            if (drawable != null) {
                // mutate keeps the tint from reaching other users of the same drawable state.
                drawable.mutate().setColorFilter(getContext().getResources().getColor(R.color.ebscn_main_color),
                        PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
