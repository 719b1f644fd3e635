/*
 * Gives all three TextWatcher callbacks empty bodies; the class is abstract, so callers subclass
 * it and override only what they need.
 */
package com.dz.adviser.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只需覆写关心的回调的TextWatcher
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
