/*
 * Sets the AppBaseStatus theme before super.onCreate so it applies before views inflate, and calls
 * StatusBarCompat.getDefaultStatusBarColor on each resume.
 */
package com.dz.adviser.common.base;

import android.os.Bundle;

import com.dz.adviser.utils.StatusBarCompat;

import dz.fyt.adviser.R;

public class LightModeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppBaseStatus);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarCompat.getDefaultStatusBarColor(this);
    }
}
