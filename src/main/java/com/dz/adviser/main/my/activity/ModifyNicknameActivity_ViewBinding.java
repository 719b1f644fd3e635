/*
 * Binds ModifyNicknameActivity's nickname edit field from a source view by id and clears it in
 * unbind.
 */
package com.dz.adviser.main.my.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.widget.DZEditText;

import dz.fyt.adviser.R;

public class ModifyNicknameActivity_ViewBinding<T extends ModifyNicknameActivity> implements Unbinder {
  protected T target;

  public ModifyNicknameActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when edit_nick_name is missing or is not a DZEditText.
    target.mEditTextNickname = Utils.findRequiredViewAsType(source, R.id.edit_nick_name, "field 'mEditTextNickname'", DZEditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, as target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEditTextNickname = null;

    this.target = null;
  }
}
