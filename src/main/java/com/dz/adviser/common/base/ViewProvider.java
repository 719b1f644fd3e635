package com.dz.adviser.common.base;

import android.view.View;

/**
 * A single-method contract that supplies a View through getView.
 */
public interface ViewProvider {
    View getView();
}
