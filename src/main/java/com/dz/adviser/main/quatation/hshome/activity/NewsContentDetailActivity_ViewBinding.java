/*
 * Fills the broadcast bar field of NewsContentDetailActivity from the root view, throwing during
 * binding if it is missing or of another type. unbind nulls the field and the target, so a second
 * call throws IllegalStateException.
 */
package com.dz.adviser.main.quatation.hshome.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.main.mainpage.widget.AutoVerticalScrollTextView;

import dz.fyt.adviser.R;

public class NewsContentDetailActivity_ViewBinding<T extends NewsContentDetailActivity> implements Unbinder {
  protected T target;

  public NewsContentDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTxtInstantBd = Utils.findRequiredViewAsType(source, R.id.txt_instant_bd, "field 'mTxtInstantBd'", AutoVerticalScrollTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTxtInstantBd = null;

    this.target = null;
  }
}
