/*
 * Runs the account tab. It switches between the guest and user layouts, sends each tapped entry to
 * a web page, an activity or the login screen, and shows unread dots for messages and
 * subscriptions. Logout is a chain of steps: the confirm dialog saves the message flags,
 * UserRepository.logout's callback sets logoutPending, clears the push token for the old user id
 * and logs in as guest01. That login's result then comes back as a UserEvent through
 * onEventMainThread into handleUserEvent. Each time the tab becomes visible, markVisible resets
 * logoutPending and, until loadUserInfo has run, schedules a login-state refresh 200 ms later.
 */
package com.dz.adviser.main.my.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.callback.ActionCallback;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.common.event.NotifyEvent;
import com.dz.adviser.common.event.UserEvent;
import com.dz.adviser.common.getui.PushClickHandler;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.mainpage.fragment.SubTabFragment;
import com.dz.adviser.main.my.gold.UserRepository;
import com.dz.adviser.main.my.activity.AboutUsWebViewActivity;
import com.dz.adviser.main.my.activity.AccountAssetsActivity;
import com.dz.adviser.main.my.activity.FeedbackActivity;
import com.dz.adviser.main.my.activity.MySubscribeActivity;
import com.dz.adviser.main.my.activity.PersonalInfoActivity;
import com.dz.adviser.main.my.activity.QuotationGuessResultActivity;
import com.dz.adviser.main.my.activity.UserRegisterActivity;
import com.dz.adviser.main.my.vo.QnUserLoginRstVo;
import com.dz.adviser.main.my.vo.UserInfo;
import com.dz.adviser.utils.ActivityStack;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.utils.StatusBarCompat;
import com.dz.adviser.utils.TextHelper;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.NotifyUtil;
import com.dz.adviser.utils.PaySwitchUtil;
import com.dz.adviser.utils.H5UrlUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.widget.SettingsItem;
import com.dz.adviser.widget.dialog.CommonDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import dz.fyt.adviser.R;

/**
 * 我的页面
 */
public class MyFragment extends SubTabFragment implements  View.OnClickListener{

    @BindView(R.id.img_portrait)
    ImageView mImgPortrait;
    @BindView(R.id.img_exit)
    ImageView mImgExit;
    @BindView(R.id.btn_sign_in)
    Button mbtnSignIn;
    @BindView(R.id.txt_phonenumber)
    TextView mTxtAccount;
    @BindView(R.id.btn_my_register)
    Button mBtnRegister;
    @BindView(R.id.img_info_edit)
    ImageView mImgInfoEdit;
    @BindView(R.id.item_quotation_guess_id)
    TextView mMyQuotationGuess;
    @BindView(R.id.item_contact_customer_service)
    SettingsItem mSetItemContectCusSer;
    @BindView(R.id.item_about_us)
    SettingsItem mSetItemAboutUs;
    @BindView(R.id.item_about_app)
    SettingsItem mSetItemAboutApp;
    @BindView(R.id.item_suggest)
    SettingsItem mSetItemSuggest;
    @BindView(R.id.item_my_warning)
    TextView mMyWarning;
    @BindView(R.id.user_info_layout)
    View mUserLayout;
    @BindView(R.id.guest_info_layout)
    View mGuestLayout;
    @BindView(R.id.item_my_message2_id)
    View mMyMessageInList;
    @BindView(R.id.item_my_subscribe2_id)
    View mMySubscribeInList;
    @BindView(R.id.btn_my_login)
    Button mBtnLogin;
    @BindView(R.id.txt_register_for_gold)
    TextView mTexRegisterReminder;
    @BindView(R.id.item_account_assets_id)
    TextView mAccountAssetView;
    @BindView(R.id.item_my_subscribe_id)
    TextView mMySubscribeView;
    @BindView(R.id.item_my_privilege_id)
    TextView mMyPrivilegeView;
    @BindView(R.id.item_my_message_id)
    TextView mMyMessageView;
    @BindView(R.id.item_my_message_dot_id)
    View mMyMessageDotView;
    @BindView(R.id.item_my_subscribe_dot_id)
    View mMySubscribeDotView;
    @BindView(R.id.item_my_subscribe_layout_id)
    View mMySubscribeLayout;

    /**
     * Set in loadUserInfo and cleared only when a scheduled refresh throws. While it is false,
     * every markVisible schedules another refresh.
     */
    private boolean userInfoLoaded = false;
    /**
     * Set when UserRepository.logout finishes. handleUserEvent sends the logout broadcast only
     * while it is set, and markVisible resets it each time the tab is shown.
     */
    private boolean logoutPending = false;

    public MyFragment() {
    }

    private void openWarningPage() {
        AppUtil.openWarningQuery(getActivity(), "my");
    }

    /**
     * JUMP_TO_MY_STRATEGY passes open_my_strategy, so it opens the strategy page, not the
     * subscription list a tap opens. Unknown codes are ignored.
     */
    @Override
    protected void onNotify(NotifyEvent notifyEvent) {
        Loggers.debugLogger.log("My", "ClassName:" + this.getClass().getName() +
                ", Code:" + notifyEvent.code);
        switch (notifyEvent.code) {
            case NotifyEvent.LOGIN_SUCCESS:
                MyFragment.this.refreshLoginState();
                break;
            case NotifyEvent.JUMP_TO_MY_STRATEGY:
                handleSubscribeMessage("open_my_strategy");
                break;
            case NotifyEvent.JUMP_TO_MY_MESSAGE:
                MyFragment.this.openMessagePage();
                break;
            default:
                break;
        }
    }

    /**
     * The push type is parsed with parseIntSafe. Stock types are tested first, so a type both
     * tests accept lights only the message dot. Returns false for any other type, or when the
     * matching dot view is null because binding has not happened yet or was undone by unbind.
     */
    @Override
    public boolean handleMessage(String messageType) {
        int msgType = NumberUtils.parseIntSafe(messageType);
        if (PushClickHandler.isStockMsg(msgType) && mMyMessageDotView != null) {
            mMyMessageDotView.setVisibility(View.VISIBLE);
            DZApplication.getApplication().getKeepData().setNormalMsgState(true);
            return true;
        } else if (PushClickHandler.isTradeMsg(msgType) && mMySubscribeDotView != null) {
            mMySubscribeDotView.setVisibility(View.VISIBLE);
            DZApplication.getApplication().getKeepData().setStrategyMsgState(true);
            return true;
        }
        return false;
    }

    /**
     * The fixed guest01 credentials and null callback mean the outcome is seen here only through
     * the UserEvent that handleUserEvent checks.
     */
    private void loginWithDefaultAccount() {
        UserRepository.getInstance(activity).loginAsync("guest01", "guest01",
                AppUtil.buildDeviceInfo(activity), null);
    }

    private String getDisplayName(UserInfo userInfo) {
        return TextHelper.formatNickname(userInfo.getNickName(), userInfo.getMobile());
    }

    /**
     * Only QnUserLoginRstVo payloads are handled. On code 0 the views are refreshed, and the
     * guest login that follows a logout broadcasts action.user_logout. On failure, only the "guest01" account gets the retry
     * dialog. Cancelling that dialog finishes every activity in ActivityStack.
     */
    private void handleUserEvent(UserEvent userEvent) {
        // Loading is dismissed before the payload check, so every method-263 event ends the
        // spinner even when its payload is not a login result.
        activity.dismissLoading();
        if (userEvent.obj != null && userEvent.obj instanceof QnUserLoginRstVo) {
            QnUserLoginRstVo qnUserLoginRstVo = (QnUserLoginRstVo) userEvent.obj;
            if (userEvent.code == 0) {
                if (!AppUtil.isLoggedIn()) {
                    if (logoutPending) {
                        // Posted before the broadcast, tagged with this fragment's name and the
                        // guest label.
                        NotifyUtil.postNotifyWithExtra(NotifyEvent.REQUEST_ADV_AFTER_LOGIN_SUCCESS, "MyFragment", "游客");
                        LocalBroadcastManager.getInstance(getActivity())
                                .sendBroadcast(new Intent("action.user_logout"));
                    }
                }
                refreshLoginState();
            } else {
                // getLoginName is called directly, so the payload must carry a login name. A
                // failed login for any other account shows nothing.
                if (qnUserLoginRstVo.getLoginName().equals("guest01")) {
                    // The dialog cannot be cancelled. Retry repeats the guest login, whose result
                    // returns through this method, so the dialog can appear again on another
                    // failure.
                    new CommonDialog.CommonDialogBuilder(activity)
                            .setMessage("退出失败")
                            .setCancelText(R.string.btn_cancel)
                            .setConfirmText("重试")
                            .setCancelable(false)
                            .setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        UserRepository.getInstance(activity).loginAsync("guest01", "guest01",
                                                AppUtil.buildDeviceInfo(activity), null);
                                    } else {
                                        ActivityStack.getInstance().finishAllSafely();
                                    }
                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Clears the push device token of the account just logged out, on the executor, with the id
     * passed in, not the id current when it runs.
     */
    private void unbindUser(final int userID) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                UserRepository.getInstance(MyFragment.this.getActivity()).uploadDeviceToken(userID);
            }
        });
    }

    /**
     * When isGrindReportEnabled is false, nothing happens, not even clearing the dot. Otherwise,
     * open_my_strategy and open_my_stock_chosen open those pages, and any other value, including
     * the null a tap passes, opens MySubscribeActivity. Then the strategy flag and dot are cleared
     * and action.update_message_state is broadcast locally.
     */
    private void handleSubscribeMessage(String webStrategyCode) {
        if (AppUtil.isGrindReportEnabled()) {
            if ("open_my_strategy".equals(webStrategyCode)) {
                AppUtil.openMyStrategy(getActivity());
            } else if ("open_my_stock_chosen".equals(webStrategyCode)) {
                AppUtil.openMyStock(getActivity());
            } else {
                MySubscribeActivity.start(getActivity(), getString(R.string.my_subscribe), null);
            }
            DZApplication.getApplication().getKeepData().setStrategyMsgState(false);
            // Unlike handleMessage, this has no null check, so the views must already be bound.
            mMySubscribeDotView.setVisibility(View.INVISIBLE);
            LocalBroadcastManager.getInstance(getActivity()).
                    sendBroadcast(new Intent("action.update_message_state"));
        }
    }

    private void refreshLoginState() {
        // The logged-in branch starts fetchUserInfo with a null handler, so nothing here waits for
        // it. refreshUserViews runs last and hides mbtnSignIn, so the sign-in button ends up
        // hidden in both branches.
        if (isLoggedIn()) {
            mGuestLayout.setVisibility(View.GONE);
            mUserLayout.setVisibility(View.VISIBLE);
            mImgInfoEdit.setVisibility(View.VISIBLE);
            mImgExit.setVisibility(View.VISIBLE);
            mbtnSignIn.setVisibility(View.VISIBLE);
            mImgPortrait.setImageResource(R.mipmap.ic_default_user_head);
            mTexRegisterReminder.setVisibility(View.GONE);
            UserRepository.getInstance(getContext()).fetchUserInfo((ListResultHandler) null);
        } else {
            mGuestLayout.setVisibility(View.VISIBLE);
            mUserLayout.setVisibility(View.GONE);
            mImgInfoEdit.setVisibility(View.GONE);
            mImgExit.setVisibility(View.GONE);
            mbtnSignIn.setVisibility(View.GONE);
            mTexRegisterReminder.setVisibility(View.GONE);
            mImgPortrait.setImageResource(R.drawable.ic_guest_head);
        }

        refreshUserViews();
    }

    /**
     * Runs from initView and after each login-state change. The pay switch hides or shows the
     * about-us item and the account-assets entry together.
     */
    private void refreshUserViews() {
        mbtnSignIn.setVisibility(View.GONE);

        boolean payDisabled = PaySwitchUtil.isPayDisabled();
        mSetItemAboutUs.setVisibility(payDisabled ? View.GONE : View.VISIBLE);
        mAccountAssetView.setVisibility(payDisabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns before setting userInfoLoaded when the fragment is not attached, so markVisible
     * keeps scheduling refreshes. When no UserInfo is cached, the flag is still set and the old
     * name and portrait stay.
     */
    private void loadUserInfo() {
        if (!isAdded()) {
            return;
        }
        userInfoLoaded = true;
        UserInfo userInfo = app.getKeepData().getUserInfo();
        if (userInfo != null) {
            mTxtAccount.setText(getDisplayName(userInfo));
            ImageLoader.getInstance().displayImage(userInfo.getIconUrl(), mImgPortrait);
        }
    }

    private boolean isLoggedIn() {
        return app.isRealUserLogined();
    }

    /**
     * Request code 1 is also used by openRegister and openPersonalInfo.
     */
    private void openLoginPage() {
        startActivityForResult(new Intent(getActivity(), LoginActivity.class),
                1);
    }

    private void openSignInPage() {
        AppUtil.openSignInOrLogin(getActivity());
    }

    private void openPrivilegePage() {
        if (isLoggedIn()) {
            String url = H5UrlUtil.myPrivilegeUrl();
            String title = getString(R.string.my_privilege);
            CommonWebViewActivity.start(getActivity(), url, title);

        } else {
            openLoginPage();
        }
    }

    private void openQqService() {
        AppUtil.openQQChat(activity, APIConfig.getQQService());
    }

    private void openAboutUs() {
        // Built from the configured H5 server root plus a fixed path and query. Unlike most
        // entries here, it opens without a login check.
        String htmlUrl = DZApplication.getApplication().getUrlDataConfig().getH5_SERVER()+"/about-us.html" + "?version=2.0.4";
        String title = UiUtils.getString(R.string.about_us);
        AboutUsWebViewActivity.start(getActivity(), htmlUrl, title);
    }

    private void openFeedback() {
        if (isLoggedIn()) {
            String htmlUrl = H5UrlUtil.h5PageUrl("/feedBack.html");
            FeedbackActivity.start(getActivity(), htmlUrl, "意见反馈");
        } else {
            openLoginPage();
        }
    }

    private void openRegister() {
        Intent intent = new Intent(getActivity(), UserRegisterActivity.class);
        // An empty login account and a false back-to-main flag are passed, and the result returns
        // with request code 1.
        intent.putExtra("login_account", "");
        intent.putExtra("nav_title", getString(R.string.register));
        intent.putExtra("extra_is_press_back_to_main_page", false);
        startActivityForResult(intent, 1);
    }


    private void openAccountAssets() {
        if (isLoggedIn()) {
            startActivity(new Intent(activity, AccountAssetsActivity.class));
        } else {
            openLoginPage();
        }
    }

    /**
     * 显示登出对话框
     */
    private void showLogoutDialog() {
        new CommonDialog.CommonDialogBuilder(activity)
                .setMessage(getString(R.string.do_you_want_exit_login))
                .setGravity(Gravity.CENTER)
                .setCancelText(R.string.btn_cancel)
                .setConfirmText(R.string.btn_ok)
                .setCancelable(false)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Flags are saved before logout, while the real user is still logged in,
                        // because saveMessageState writes nothing otherwise.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            saveMessageState();
                            logout();
                        }
                    }
                })
                .show();
    }

    private void logout() {
        activity.showLoading(true);
        // The id is read before logout starts, so the token cleared in onDone belongs to the
        // account leaving, not the guest who logs in next. The spinner stays until handleUserEvent
        // dismisses it.
        final int userID = DZApplication.getApplication().getUserId();
        UserRepository.getInstance(activity).logout(new ActionCallback() {
            @Override
            public void onDone() {
                logoutPending = true;
                unbindUser(userID);
                loginWithDefaultAccount();
            }
        });
    }

    /**
     * 登出前保存Normal和Strategy消息状态
     */
    private void saveMessageState() {
        DZApplication application = DZApplication.getApplication();
        if (application.isRealUserLogined()) {
            String account = application.getAccount();
            // For account abc with a new normal message and no new strategy message, this writes
            // key abc_rp with value abc_1_0 into the sp_data prefs.
            String data = account + '_' + (application.getKeepData().hasNewNormalMessage() ? '1' : '0')
                    + '_' + (application.getKeepData().hasNewStrategyMessage() ? '1' : '0');
            SharedPrefsUtils.putString(getActivity(), "sp_data",
                    account + "_rp", data);
        }
    }

    private void openQuotationGuess() {
        if (isLoggedIn()) {
            QuotationGuessResultActivity.launch(getActivity(), "猜涨跌赢金豆",
                    H5UrlUtil.pageUrl("/guess-record.html"));
        } else {
            openLoginPage();
        }
    }

    private void openMessagePage() {
        // This uses AppUtil.isLoggedIn, not the class's own isLoggedIn, which gates the other
        // pages.
        if (AppUtil.isLoggedIn()) {
            String htmlUrl = H5UrlUtil.h5PathUrl("/my-message.html");
            CommonWebViewActivity.start(getActivity(), htmlUrl, UiUtils.getString(R.string.my_message));
            DZApplication.getApplication().getKeepData().setNormalMsgState(false);
            mMyMessageDotView.setVisibility(View.INVISIBLE);
            LocalBroadcastManager.getInstance(getActivity()).
                    sendBroadcast(new Intent("action.update_message_state"));
        } else {
            openLoginPage();
        }
    }

    private void openPersonalInfo() {
        if (isLoggedIn()) {
            startActivityForResult(new Intent(getActivity(), PersonalInfoActivity.class),
                    1);
        } else {
            openLoginPage();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Binding comes first, then every clickable view is routed to onClick. Only refreshUserViews
     * runs here; the login-dependent layout waits for the refresh that markVisible schedules.
     */
    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        resumeRegistered = true;
        mImgPortrait.setOnClickListener(this);
        mImgInfoEdit.setOnClickListener(this);
        mTxtAccount.setOnClickListener(this);
        mImgExit.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mMyQuotationGuess.setOnClickListener(this);
        mSetItemContectCusSer.setOnClickListener(this);
        mSetItemAboutUs.setOnClickListener(this);
        mSetItemSuggest.setOnClickListener(this);
        mMyWarning.setOnClickListener(this);
        mbtnSignIn.setOnClickListener(this);
        mAccountAssetView.setOnClickListener(this);
        mMyPrivilegeView.setOnClickListener(this);
        mMySubscribeView.setOnClickListener(this);
        mMyMessageView.setOnClickListener(this);
        mSetItemAboutApp.setOnClickListener(this);
        mMyMessageInList.setOnClickListener(this);
        mMySubscribeInList.setOnClickListener(this);

        refreshUserViews();
    }

    @Override
    protected void initData() {

    }

    /**
     * Portrait, edit icon, account text and the login button all go to openPersonalInfo, which
     * sends a logged-out user to login instead. The two subscribe entries share one case, and so
     * do the two message entries.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_exit:
                showLogoutDialog();
                break;
            case R.id.img_info_edit:
                openPersonalInfo();
                break;
            case R.id.img_portrait:
                openPersonalInfo();
                break;
            case R.id.btn_sign_in:
                openSignInPage();
                break;
            case R.id.btn_my_register:
                openRegister();
                break;
            case R.id.btn_my_login:
                openPersonalInfo();
                break;
            case R.id.txt_phonenumber:
                openPersonalInfo();
                break;
            case R.id.item_account_assets_id:
                openAccountAssets();
                break;
            case R.id.item_my_privilege_id:
                openPrivilegePage();
                break;
            case R.id.item_my_subscribe_id:
            case R.id.item_my_subscribe2_id:
                handleSubscribeMessage(null);
                break;
            case R.id.item_quotation_guess_id:
                openQuotationGuess();
                break;
            case R.id.item_my_message_id:
            case R.id.item_my_message2_id:
                openMessagePage();
                break;
            case R.id.item_my_warning:
                openWarningPage();
                break;
            case R.id.item_contact_customer_service:
                openQqService();
                break;
            case R.id.item_suggest:
                openFeedback();
                break;
            case R.id.item_about_us:
                openAboutUs();
                break;
            case R.id.item_about_app:
                // Opens the system app-details settings for this package. Request code 1999 is
                // sent through the activity, not this fragment.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                getActivity().startActivityForResult(intent, 1999);
                break;
        }
    }

    /**
     * The layout actually shown is inflated here from fragment_my.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    public void onEventMainThread(UserEvent userEvent) {
        // Method 259 reloads the cached user info. Method 263 hides loading and passes the event
        // to handleUserEvent. Other values are ignored.
        switch (userEvent.method) {
            case 259:
                loadUserInfo();
                break;
            case 263:
                activity.showLoading(false);
                handleUserEvent(userEvent);
                break;
        }
    }

    /**
     * Runs on each showing of the tab. It sets an accent-coloured status bar, drops any pending
     * logout, schedules a login refresh until user info has loaded, and shows the second subscribe
     * entry only when isGrindReportEnabled.
     */
    @Override
    public void markVisible() {
        super.markVisible();

        int accentColor = getColor(R.color.colorAccent);
        StatusBarCompat.setStatusBarColorResCompat(getActivity(), Integer.MAX_VALUE);
        changeStatusBar(new ColorDrawable(accentColor), accentColor);
        logoutPending = false;
        if (!userInfoLoaded) {
            scheduleLoginRefresh();
        }
        mMySubscribeInList.setVisibility(AppUtil.isGrindReportEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the message dot and the stored normal-message flag, behind the same null check
     * handleMessage uses. Unlike openMessagePage, it sends no broadcast.
     */
    public void resolveActivity() {
        if (mMyMessageDotView != null) {
            mMyMessageDotView.setVisibility(View.INVISIBLE);
            DZApplication.getApplication().getKeepData().setNormalMsgState(false);
        }
    }

    /**
     * Posts to the app handler 200 ms later. If refreshLoginState throws, for example on a view
     * field already nulled by unbind, the exception is swallowed and userInfoLoaded is reset, so
     * the next markVisible schedules another attempt.
     */
    public void scheduleLoginRefresh() {
        BaseApp.getAppHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshLoginState();
                } catch (Exception e) {
                    userInfoLoaded = false;
                }
            }
        }, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
