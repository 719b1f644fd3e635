package com.dz.adviser.main.quatation.optional.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b;

import com.dz.adviser.main.quatation.market.custumview.dragsortlist.DragSortListView;

import dz.fyt.adviser.R;

public class OptionalEditActivity_ViewBinding<T extends OptionalEditActivity> implements Unbinder {
  protected T target;

  /**
   * Fills each annotated field from source by its view id. The class given must match the view's
   * type in activity_optional_edit.
   */
  public OptionalEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTxtCenterTitle = b.a(source, R.id.center_title, "field 'mTxtCenterTitle'", TextView.class);
    target.mLivOptional = b.a(source, R.id.liv_optional, "field 'mLivOptional'", DragSortListView.class);
    target.mChbCheckAll = b.a(source, R.id.chk_check_all, "field 'mChbCheckAll'", CheckBox.class);
    target.mTxtDelete = b.a(source, R.id.txt_delete, "field 'mTxtDelete'", TextView.class);
    target.mImgRightSearch = b.a(source, R.id.img_right, "field 'mImgRightSearch'", ImageView.class);
    target.mRelativeLayout = b.a(source, R.id.re_edit_buttom, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mTxtComplete = b.a(source, R.id.txt_right, "field 'mTxtComplete'", TextView.class);
    // Bound as a plain View with no type check; getView2 returns it.
    target.mRootView = b.a(source, R.id.optional_root_layout_id, "field 'mRootView'");
  }
}
