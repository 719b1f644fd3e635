/*
 * Binding class for AccountAssetsActivity in ButterKnife's style. The constructor looks up each
 * view id in the source view and assigns it, cast to the field's type, to the activity's
 * package-visible field; unbind sets those fields back to null. Every lookup is required, so a
 * missing id or a wrong view type fails in the constructor instead of leaving a null field. unbind
 * works once; a second call throws because target has already been cleared.
 */
package com.dz.adviser.main.my.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.widget.RefreshAndLoadView;
import com.dz.adviser.widget.SettingsItem;

import dz.fyt.adviser.R;

public class AccountAssetsActivity_ViewBinding<T extends AccountAssetsActivity> implements Unbinder {
  protected T target;

  public AccountAssetsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description appears in the exception ButterKnife raises when this id is
    // missing or has the wrong type.
    target.mTxtGold = Utils.findRequiredViewAsType(source, R.id.txt_gold, "field 'mTxtGold'", TextView.class);
    target.mTxtGoldProfit = Utils.findRequiredViewAsType(source, R.id.txt_gold_profit, "field 'mTxtGoldProfit'", TextView.class);
    target.mTxtAccountBalance = Utils.findRequiredViewAsType(source, R.id.txt_account_balance, "field 'mTxtAccountBalance'", TextView.class);
    target.mGoldCoinRecharge = Utils.findRequiredViewAsType(source, R.id.gold_coin_recharge_id, "field 'mGoldCoinRecharge'", RelativeLayout.class);
    target.mReProfitToBalance = Utils.findRequiredViewAsType(source, R.id.re_profit_to_balance, "field 'mReProfitToBalance'", RelativeLayout.class);
    target.mReBalanceToCash = Utils.findRequiredViewAsType(source, R.id.re_balance_to_cash, "field 'mReBalanceToCash'", RelativeLayout.class);
    target.mItemGold = Utils.findRequiredViewAsType(source, R.id.item_gold, "field 'mItemGold'", SettingsItem.class);
    target.mItemGoldProfit = Utils.findRequiredViewAsType(source, R.id.item_gold_profit, "field 'mItemGoldProfit'", SettingsItem.class);
    target.mItemAccountBalance = Utils.findRequiredViewAsType(source, R.id.item_account_balance, "field 'mItemAccountBalance'", SettingsItem.class);
    target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_layout_id, "field 'mRefreshView'", RefreshAndLoadView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice; after the first call target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field drops the activity's references to the views.
    target.mTxtGold = null;
    target.mTxtGoldProfit = null;
    target.mTxtAccountBalance = null;
    target.mGoldCoinRecharge = null;
    target.mReProfitToBalance = null;
    target.mReBalanceToCash = null;
    target.mItemGold = null;
    target.mItemGoldProfit = null;
    target.mItemAccountBalance = null;
    target.mRefreshView = null;

    // Clearing target is what makes the guard above throw on a later unbind.
    this.target = null;
  }
}
