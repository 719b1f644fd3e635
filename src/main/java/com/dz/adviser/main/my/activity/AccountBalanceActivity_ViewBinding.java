/*
 * Binds AccountBalanceActivity's four views by id in the constructor, failing right there if any
 * is missing or of the wrong type. unbind nulls those fields and throws if the binding was already
 * cleared.
 */
package com.dz.adviser.main.my.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.widget.RefreshAndLoadView;

import dz.fyt.adviser.R;

public class AccountBalanceActivity_ViewBinding<T extends AccountBalanceActivity> implements Unbinder {
  protected T target;

  public AccountBalanceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mLivGoldProfit = Utils.findRequiredViewAsType(source, R.id.liv_gold_profit, "field 'mLivGoldProfit'", ListView.class);
    // The refresh container must be a RefreshAndLoadView, since the activity calls finishRefresh
    // on it.
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", RefreshAndLoadView.class);
    target.mLiToJinyindao = Utils.findRequiredViewAsType(source, R.id.item_to_jinyindao, "field 'mLiToJinyindao'", LinearLayout.class);
    target.mTxtToJinyindao = Utils.findRequiredViewAsType(source, R.id.txt_to_jinyindao, "field 'mTxtToJinyindao'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLivGoldProfit = null;
    target.mRefresh = null;
    target.mLiToJinyindao = null;
    target.mTxtToJinyindao = null;

    // Clearing target is what makes a second unbind throw.
    this.target = null;
  }
}
