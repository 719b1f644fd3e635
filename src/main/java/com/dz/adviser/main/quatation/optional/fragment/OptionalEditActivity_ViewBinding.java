/*
 * Fills the view fields of an OptionalEditActivity from a root view and clears them again. The
 * constructor looks up each id under source and assigns it; every lookup is required and, except
 * for the root layout, type-checked. unbind sets all eight fields to null and drops the target, so
 * a second unbind throws IllegalStateException.
 */
package com.dz.adviser.main.quatation.optional.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mobeta.android.dslv.DragSortListView;

import dz.fyt.adviser.R;

public class OptionalEditActivity_ViewBinding<T extends OptionalEditActivity> implements Unbinder {
  protected T target;

  public OptionalEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing under source or the view has another type,
    // naming the field in the message.
    target.mTxtCenterTitle = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'mTxtCenterTitle'", TextView.class);
    target.mLivOptional = Utils.findRequiredViewAsType(source, R.id.liv_optional, "field 'mLivOptional'", DragSortListView.class);
    target.mChbCheckAll = Utils.findRequiredViewAsType(source, R.id.chk_check_all, "field 'mChbCheckAll'", CheckBox.class);
    target.mTxtDelete = Utils.findRequiredViewAsType(source, R.id.txt_delete, "field 'mTxtDelete'", TextView.class);
    target.mImgRightSearch = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'mImgRightSearch'", ImageView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.re_edit_buttom, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mTxtComplete = Utils.findRequiredViewAsType(source, R.id.txt_right, "field 'mTxtComplete'", TextView.class);
    // Bound as a plain View with no type check; getView returns it.
    target.mRootView = Utils.findRequiredView(source, R.id.optional_root_layout_id, "field 'mRootView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice; target is nulled only at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTxtCenterTitle = null;
    target.mLivOptional = null;
    target.mChbCheckAll = null;
    target.mTxtDelete = null;
    target.mImgRightSearch = null;
    target.mRelativeLayout = null;
    target.mTxtComplete = null;
    target.mRootView = null;

    this.target = null;
  }
}
