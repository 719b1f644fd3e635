/*
 * Looks up GoldHoldActivity's pager, radio group and two radio buttons by id in a source view and
 * stores them in the target's fields. unbind nulls those fields and drops the target.
 */
package com.dz.adviser.main.my.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dz.fyt.adviser.R;

public class GoldHoldActivity_ViewBinding<T extends GoldHoldActivity> implements Unbinder {
  protected T target;

  public GoldHoldActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, so the layout must
    // contain all four views.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.gold_ViewPager, "field 'mViewPager'", ViewPager.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.gold_tab_RadioGroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mRadiobuRecord = Utils.findRequiredViewAsType(source, R.id.radio_gold_record, "field 'mRadiobuRecord'", RadioButton.class);
    target.mRadioVi = Utils.findRequiredViewAsType(source, R.id.radio_gold_validity_period, "field 'mRadioVi'", RadioButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mRadioGroup = null;
    target.mRadiobuRecord = null;
    target.mRadioVi = null;

    this.target = null;
  }
}
