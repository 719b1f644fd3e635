/*
 * Fills GoldProfitActivity's list view, refresh container, jump link text and its surrounding
 * layout from a source view by id, and nulls them again in unbind.
 */
package com.dz.adviser.main.my.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

public class GoldProfitActivity_ViewBinding<T extends GoldProfitActivity> implements Unbinder {
  protected T target;

  public GoldProfitActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each call throws when the id is missing or the view is not of the stated class, and the
    // quoted field name appears in that message.
    target.mLivGoldProfit = Utils.findRequiredViewAsType(source, R.id.liv_gold_profit, "field 'mLivGoldProfit'", ListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", RefreshAndLoadView.class);
    target.mTxtToJinyindao = Utils.findRequiredViewAsType(source, R.id.txt_to_jinyindao, "field 'mTxtToJinyindao'", TextView.class);
    target.mReToJinyindao = Utils.findRequiredViewAsType(source, R.id.re_to_jinyindao, "field 'mReToJinyindao'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLivGoldProfit = null;
    target.mRefresh = null;
    target.mTxtToJinyindao = null;
    target.mReToJinyindao = null;

    // After this the binding holds no reference to the activity.
    this.target = null;
  }
}
