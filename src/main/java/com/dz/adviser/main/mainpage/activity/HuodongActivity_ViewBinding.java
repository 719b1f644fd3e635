/*
 * Assigns mHuodonView from the view with id huodong_view and throws if it is missing. unbind
 * clears the field and the target, so a second call throws IllegalStateException.
 */
package com.dz.adviser.main.mainpage.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.widget.HuodongView;

import dz.fyt.adviser.R;

public class HuodongActivity_ViewBinding<T extends HuodongActivity> implements Unbinder {
  protected T target;

  public HuodongActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mHuodonView = Utils.findRequiredViewAsType(source, R.id.huodong_view, "field 'mHuodonView'", HuodongView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHuodonView = null;

    this.target = null;
  }
}
