package com.dz.adviser.main.my.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b;

import com.dz.adviser.widget.SettingsItem;

import dz.fyt.adviser.R;

public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
  protected T target;

  public MyFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mImgPortrait = b.a(source, R.id.img_portrait, "field 'mImgPortrait'", ImageView.class);
    target.mImgExit = b.a(source, R.id.img_exit, "field 'mImgExit'", ImageView.class);
    target.mbtnSignIn = b.a(source, R.id.btn_sign_in, "field 'mbtnSignIn'", Button.class);
    target.mTxtAccount = b.a(source, R.id.txt_phonenumber, "field 'mTxtAccount'", TextView.class);
    target.mBtnRegister = b.a(source, R.id.btn_my_register, "field 'mBtnRegister'", Button.class);
    target.mImgInfoEdit = b.a(source, R.id.img_info_edit, "field 'mImgInfoEdit'", ImageView.class);
    target.mMyQuotationGuess = b.a(source, R.id.item_quotation_guess_id, "field 'mMyQuotationGuess'", TextView.class);
    target.mSetItemContectCusSer = b.a(source, R.id.item_contact_customer_service, "field 'mSetItemContectCusSer'", SettingsItem.class);
    target.mSetItemAboutUs = b.a(source, R.id.item_about_us, "field 'mSetItemAboutUs'", SettingsItem.class);
    target.mSetItemAboutApp = b.a(source, R.id.item_about_app, "field 'mSetItemAboutApp'", SettingsItem.class);
    target.mSetItemSuggest = b.a(source, R.id.item_suggest, "field 'mSetItemSuggest'", SettingsItem.class);
    target.mMyWarning = b.a(source, R.id.item_my_warning, "field 'mMyWarning'", TextView.class);
    // These four fields are declared as plain View in MyFragment, so no view class is passed for
    // them.
    target.mUserLayout = b.a(source, R.id.user_info_layout, "field 'mUserLayout'");
    target.mGuestLayout = b.a(source, R.id.guest_info_layout, "field 'mGuestLayout'");
    target.mMyMessageInList = b.a(source, R.id.item_my_message2_id, "field 'mMyMessageInList'");
    target.mMySubscribeInList = b.a(source, R.id.item_my_subscribe2_id, "field 'mMySubscribeInList'");
    target.mBtnLogin = b.a(source, R.id.btn_my_login, "field 'mBtnLogin'", Button.class);
    target.mTexRegisterReminder = b.a(source, R.id.txt_register_for_gold, "field 'mTexRegisterReminder'", TextView.class);
    target.mAccountAssetView = b.a(source, R.id.item_account_assets_id, "field 'mAccountAssetView'", TextView.class);
    target.mMySubscribeView = b.a(source, R.id.item_my_subscribe_id, "field 'mMySubscribeView'", TextView.class);
    target.mMyPrivilegeView = b.a(source, R.id.item_my_privilege_id, "field 'mMyPrivilegeView'", TextView.class);
    target.mMyMessageView = b.a(source, R.id.item_my_message_id, "field 'mMyMessageView'", TextView.class);
    // These three dot and layout fields are plain View too, so they take no class argument.
    target.mMyMessageDotView = b.a(source, R.id.item_my_message_dot_id, "field 'mMyMessageDotView'");
    target.mMySubscribeDotView = b.a(source, R.id.item_my_subscribe_dot_id, "field 'mMySubscribeDotView'");
    target.mMySubscribeLayout = b.a(source, R.id.item_my_subscribe_layout_id, "field 'mMySubscribeLayout'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared here. A field added to one list must be added
    // to the other.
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

    this.target = null;
  }
}
