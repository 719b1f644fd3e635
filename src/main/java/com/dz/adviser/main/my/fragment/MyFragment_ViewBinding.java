/*
 * Connects each @BindView field of MyFragment to its view in the inflated layout, and later
 * releases them. The constructor looks up every id in source through Utils. It uses
 * findRequiredViewAsType where the field has a concrete widget class and findRequiredView for the
 * plain View fields. A missing id or wrong class therefore fails at bind time, with the quoted
 * field name in the message. After unbind, all these fields read null, which handleMessage and
 * resolveActivity test before touching the dot views.
 */
package com.dz.adviser.main.my.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dz.adviser.widget.SettingsItem;

import dz.fyt.adviser.R;

public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a repeated call.
   */
  protected T target;

  public MyFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in field order. The first required view that is not found throws, leaving the
    // fields after it unset.
    target.mImgPortrait = Utils.findRequiredViewAsType(source, R.id.img_portrait, "field 'mImgPortrait'", ImageView.class);
    target.mImgExit = Utils.findRequiredViewAsType(source, R.id.img_exit, "field 'mImgExit'", ImageView.class);
    target.mbtnSignIn = Utils.findRequiredViewAsType(source, R.id.btn_sign_in, "field 'mbtnSignIn'", Button.class);
    target.mTxtAccount = Utils.findRequiredViewAsType(source, R.id.txt_phonenumber, "field 'mTxtAccount'", TextView.class);
    target.mBtnRegister = Utils.findRequiredViewAsType(source, R.id.btn_my_register, "field 'mBtnRegister'", Button.class);
    target.mImgInfoEdit = Utils.findRequiredViewAsType(source, R.id.img_info_edit, "field 'mImgInfoEdit'", ImageView.class);
    target.mMyQuotationGuess = Utils.findRequiredViewAsType(source, R.id.item_quotation_guess_id, "field 'mMyQuotationGuess'", TextView.class);
    target.mSetItemContectCusSer = Utils.findRequiredViewAsType(source, R.id.item_contact_customer_service, "field 'mSetItemContectCusSer'", SettingsItem.class);
    target.mSetItemAboutUs = Utils.findRequiredViewAsType(source, R.id.item_about_us, "field 'mSetItemAboutUs'", SettingsItem.class);
    target.mSetItemAboutApp = Utils.findRequiredViewAsType(source, R.id.item_about_app, "field 'mSetItemAboutApp'", SettingsItem.class);
    target.mSetItemSuggest = Utils.findRequiredViewAsType(source, R.id.item_suggest, "field 'mSetItemSuggest'", SettingsItem.class);
    target.mMyWarning = Utils.findRequiredViewAsType(source, R.id.item_my_warning, "field 'mMyWarning'", TextView.class);
    // These fields are typed as plain View, so no cast is checked, and any view with the id is
    // accepted, whether a layout or a dot indicator.
    target.mUserLayout = Utils.findRequiredView(source, R.id.user_info_layout, "field 'mUserLayout'");
    target.mGuestLayout = Utils.findRequiredView(source, R.id.guest_info_layout, "field 'mGuestLayout'");
    target.mMyMessageInList = Utils.findRequiredView(source, R.id.item_my_message2_id, "field 'mMyMessageInList'");
    target.mMySubscribeInList = Utils.findRequiredView(source, R.id.item_my_subscribe2_id, "field 'mMySubscribeInList'");
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_my_login, "field 'mBtnLogin'", Button.class);
    target.mTexRegisterReminder = Utils.findRequiredViewAsType(source, R.id.txt_register_for_gold, "field 'mTexRegisterReminder'", TextView.class);
    target.mAccountAssetView = Utils.findRequiredViewAsType(source, R.id.item_account_assets_id, "field 'mAccountAssetView'", TextView.class);
    target.mMySubscribeView = Utils.findRequiredViewAsType(source, R.id.item_my_subscribe_id, "field 'mMySubscribeView'", TextView.class);
    target.mMyPrivilegeView = Utils.findRequiredViewAsType(source, R.id.item_my_privilege_id, "field 'mMyPrivilegeView'", TextView.class);
    target.mMyMessageView = Utils.findRequiredViewAsType(source, R.id.item_my_message_id, "field 'mMyMessageView'", TextView.class);
    target.mMyMessageDotView = Utils.findRequiredView(source, R.id.item_my_message_dot_id, "field 'mMyMessageDotView'");
    target.mMySubscribeDotView = Utils.findRequiredView(source, R.id.item_my_subscribe_dot_id, "field 'mMySubscribeDotView'");
    target.mMySubscribeLayout = Utils.findRequiredView(source, R.id.item_my_subscribe_layout_id, "field 'mMySubscribeLayout'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, so each binding must be released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here, so the fragment keeps no view references
    // once its view is gone.
    target.mImgPortrait = null;
    target.mImgExit = null;
    target.mbtnSignIn = null;
    target.mTxtAccount = null;
    target.mBtnRegister = null;
    target.mImgInfoEdit = null;
    target.mMyQuotationGuess = null;
    target.mSetItemContectCusSer = null;
    target.mSetItemAboutUs = null;
    target.mSetItemAboutApp = null;
    target.mSetItemSuggest = null;
    target.mMyWarning = null;
    target.mUserLayout = null;
    target.mGuestLayout = null;
    target.mMyMessageInList = null;
    target.mMySubscribeInList = null;
    target.mBtnLogin = null;
    target.mTexRegisterReminder = null;
    target.mAccountAssetView = null;
    target.mMySubscribeView = null;
    target.mMyPrivilegeView = null;
    target.mMyMessageView = null;
    target.mMyMessageDotView = null;
    target.mMySubscribeDotView = null;
    target.mMySubscribeLayout = null;

    // Clearing target last is what lets the null check above catch a repeated call.
    this.target = null;
  }
}
