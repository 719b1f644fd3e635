/*
 * Binds DialogActivity's relogin button and title TextViews from a source view by id, and clears
 * both fields again in unbind.
 */
package com.dz.adviser.main.my.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dz.fyt.adviser.R;

public class DialogActivity_ViewBinding<T extends DialogActivity> implements Unbinder {
  protected T target;

  public DialogActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not a TextView, and the
    // quoted field name appears in that error.
    target.mBtnRelogin = Utils.findRequiredViewAsType(source, R.id.btn_relogin, "field 'mBtnRelogin'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnRelogin = null;
    target.mTitle = null;

    this.target = null;
  }
}
