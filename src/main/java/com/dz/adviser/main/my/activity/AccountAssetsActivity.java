/*
 * Shows the user's 金币, 金豆 and account balance, and offers recharge, a bean-to-balance transfer,
 * withdrawal, and screens with more detail. GoldApi queries fill the views. loadAssets stores
 * goldBeanCount and transferAmount, which transferProfit later reads to set up the transfer
 * dialog, and loadBalance fills the balance text. Both callbacks end the pull-to-refresh. initData
 * binds the views, wires clicks and refresh, then loads once, and onResume reloads only once that
 * first load has started. The balance and profit screens are opened for a result, and RESULT_OK
 * from either closes this screen as well.
 */
package com.dz.adviser.main.my.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.callback.ViewCallback;
import com.dz.adviser.application.UrlDataConfig;
import com.dz.adviser.common.base.AppBaseActivity;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.my.gold.GoldApi;
import com.dz.adviser.main.my.vo.AssetAmount;
import com.dz.adviser.main.strategy.ddpg.activity.WithdrawCashActivity;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.H5UrlUtil;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;
import com.dz.adviser.widget.SettingsItem;
import com.dz.adviser.widget.dialog.CommonGoldBeanDialog;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 账户资产
 */
public class AccountAssetsActivity extends AppBaseActivity implements View.OnClickListener {

    @BindView(R.id.txt_gold)
    TextView mTxtGold;

    @BindView(R.id.txt_gold_profit)
    TextView mTxtGoldProfit;

    @BindView(R.id.txt_account_balance)
    TextView mTxtAccountBalance;

    @BindView(R.id.gold_coin_recharge_id)
    RelativeLayout mGoldCoinRecharge;

    @BindView(R.id.re_profit_to_balance)
    RelativeLayout mReProfitToBalance;

    @BindView(R.id.re_balance_to_cash)
    RelativeLayout mReBalanceToCash;

    @BindView(R.id.item_gold)
    SettingsItem mItemGold;

    @BindView(R.id.item_gold_profit)
    SettingsItem mItemGoldProfit;

    @BindView(R.id.item_account_balance)
    SettingsItem mItemAccountBalance;

    @BindView(R.id.refresh_layout_id)
    RefreshAndLoadView mRefreshView;

    private GoldApi presenter;
    /**
     * Raw bean count and transferable amount from the latest asset query. Both stay null until a
     * response with at least one entry arrives, and transferProfit treats an empty or null
     * transferAmount as nothing to transfer.
     */
    private String goldBeanCount;
    private String transferAmount;
    /**
     * Shared by openBalance and openGoldProfit; onActivityResult matches it as the literal 1.
     */
    private final int requestCode = 1;

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Divides the bean count by the parsed transfer value and truncates: 5000 beans with "2.5"
     * gives 2000. When the value parses to 0, the fixed 1000 is returned instead of dividing.
     */
    private long convertToBeans(long gold, String transferValue) {
        double divider = NumberUtils.parseDoubleSafe(transferValue);
        if (divider != 0) {
            return (long) (gold / divider);
        }

        return 1000;
    }

    /**
     * Sends the chosen bean amount while a loading dialog is shown. With errno 0, both assets and
     * balance are reloaded so the converted amounts appear; otherwise the error is toasted as
     * "[code] message". The dialog is dismissed in either case.
     */
    private void transfer(long beanValue) {
        showLoadingDialog();
        presenter.queryProfitAsset(beanValue, new ListResultHandler<String>() {
            @Override
            public void dispatch(List<String> response, int errno, String errMsg) {
                    if (errno == 0){
                        loadAssets();
                        loadBalance();

                    }else {
                        ToastUtil.showToast(AccountAssetsActivity.this, "[" + errno + "] " + errMsg);
                    }
                    dismissLoading();
            }
        });
    }

    private void setTextValue(TextView view, String text) {
        view.setText(text);
    }

    /**
     * The label, then three non-breaking spaces, then the formatted value in red. For example,
     * ("12", "金币", "%s枚") gives 金币<font color=#fc5359>&nbsp;&nbsp;&nbsp;12枚</font>.
     */
    private void setItemTitle(SettingsItem view, String value, String tile, String format) {
        String html = tile + "<font color=#fc5359>&nbsp;&nbsp;&nbsp;" + String.format(format, value) + "</font>";
        view.setHtmlTitle(html);
    }

    /**
     * Set to false by refreshData; while it is still true, onResume does not reload.
     */
    private boolean firstLoad = true;

    private void refreshData() {
        firstLoad = false;
        loadAssets();
        loadBalance();
    }

    private void loadBalance() {
        presenter.queryAccount(new ListResultHandler<String>() {
            @Override
            public void dispatch(List<String> response, int errno, String errMsg) {
                // A failed or empty response leaves the previous balance text in place; the
                // refresh indicator is stopped either way.
                if (errno == 0 && !response.isEmpty()) {
                    String text = response.get(0);
                    setTextValue(mTxtAccountBalance, text);

                }
                stopRefreshing();
            }
        });
    }

    private void loadAssets() {
        presenter.queryTicketPea(new ListResultHandler<AssetAmount>() {
            @Override
            public void dispatch(List<AssetAmount> response, int errno, String errMsg) {
                // Only the first AssetAmount is used. With an empty list, the views and the stored
                // bean and transfer values keep what they held before.
                if (response.size() > 0) {
                    AssetAmount amount = response.get(0);
                    //金币
                    setTextValue(mTxtGold, String.valueOf(NumberUtils.parseLongSafe(amount.goldCoin)));
                    setItemTitle(mItemGold, amount.goldCoin, "金币", "%s枚");

                    goldBeanCount = amount.goldBean;
                    //金豆
                    setTextValue(mTxtGoldProfit, String.valueOf(NumberUtils.parseLongSafe(amount.goldBean)));
                    setItemTitle(mItemGoldProfit, amount.goldBean, "金豆", "%s个");

                    //可转金豆
                    transferAmount = amount.transferMoney;
                }
                stopRefreshing();
            }
        });
    }


    private void bindClicks() {
        mTxtGold.setOnClickListener(this);
        mTxtGoldProfit.setOnClickListener(this);
        mTxtAccountBalance.setOnClickListener(this);

        mGoldCoinRecharge.setOnClickListener(this);
        mReProfitToBalance.setOnClickListener(this);
        mReBalanceToCash.setOnClickListener(this);

        mItemGold.setOnClickListener(this);
        mItemGoldProfit.setOnClickListener(this);
        mItemAccountBalance.setOnClickListener(this);
    }

    private void initPresenter() {
        // Binding comes first because bindClicks, initRefresh and the title setup all use the
        // bound fields.
        ButterKnife.bind(this);
        presenter = new GoldApi(this);

        titleText.setText(getString(R.string.account_assets));

        initHeader();
    }

    private void initRefresh() {
        // Pulling to refresh calls refreshData, which reloads both assets and balance.
        UiUtils.setupRefreshView(this, mRefreshView, BaseApp.getAppHandler(), new ViewCallback() {
            @Override
            public void onViewReady(View view) {
                refreshData();
            }
        });
    }

    private void stopRefreshing() {
        // runOnUiThread moves finishRefresh onto the UI thread, so the query callbacks can call
        // this whatever thread they run on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRefreshView.finishRefresh();
            }
        });
    }

    private void openBalance() {
        Intent intent = new Intent(this, AccountBalanceActivity.class);
        // Opened for a result; see onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    private void openGoldProfit() {
        Intent intent = new Intent(this, GoldProfitActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void openGoldHold() {
        Intent intent = new Intent(this, GoldHoldActivity.class);
        startActivity(intent);
    }

    private void withdrawCash() {
        // Users who are not fully logged in go to the login screen instead.
        if (!app.isRealUserLogined()) {
            goToLogin();
            return;
        }

        // The withdraw page address comes from the server URL config. Without a config, the user
        // is told to log in again.
        UrlDataConfig config = app.getUrlDataConfig();
        if (config == null) {
            ToastUtil.showToast(this, "没有找到配置文件，请尝试重新登录");
        } else {
            String withdrawCash = config.getWithdraw_cash();
            // H5UrlUtil.withAnchor combines the withdraw URL with the session id before
            // WithdrawCashActivity opens it.
            String url = H5UrlUtil.withAnchor(withdrawCash, app.getSessionId());
            WithdrawCashActivity.start(this, url, "余额提现");
        }
    }

    private void openRecharge() {
        AppUtil.openGoldCoinRecharge(this);
    }

    private void transferProfit() {
        // An empty or negative transferable amount stops here with a toast; zero passes through to
        // the dialog.
        if (TextUtils.isEmpty(transferAmount)) {
            ToastUtil.showToast(this, "您没有可转的金豆");
            return;
        }
        if (Double.parseDouble(transferAmount) < 0) {
            ToastUtil.showToast(this, "金豆不够转资产");
            return;
        }

        long beanValue = NumberUtils.parseLongSafe(goldBeanCount);

        // The confirmation text is formatted with "0" and the transferable amount as its two
        // arguments.
        String content = String.format(getString(R.string.transfer_content), "0", transferAmount);
        // The dialog starts at, and is capped at, the full bean count. Its unit divisor comes from
        // convertToBeans, so 5000 beans with a transfer value of "2.5" gives a divisor of 2000.
        // Confirm sends the chosen beans through transfer, and cancel does nothing.
        new CommonGoldBeanDialog.GoldBeanBuilder(activity)
                .setDefaultAmount(beanValue)
                .setMaxAmount(beanValue)
                .setUnitDivisor(convertToBeans(beanValue, transferAmount))
                .setContent(content)
                .setCancelText(R.string.btn_cancel)
                .setConfirmText(R.string.btn_ok)
                .setCancelable(false)
                .setListener(new CommonGoldBeanDialog.GoldBeanListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }

                    @Override
                    public void onConfirm(DialogInterface dialog, long beans) {
                        transfer(beans);
                    }
                }).show();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_account_assets, null);
    }

    @Override
    protected void initViews(View inflate) {
    }

    @Override
    protected void initData() {
        // Order matters: views and presenter first, then click targets and refresh wiring, then
        // the first load, which also clears firstLoad.
        initPresenter();
        bindClicks();
        initRefresh();
        refreshData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 1 is the requestCode used by openBalance and openGoldProfit. AccountBalanceActivity
        // returns RESULT_OK when the user jumps to 金银岛, and that result finishes this screen too.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The three mTxt views are registered in bindClicks but have no case here, so tapping them
        // falls to the default.
        switch (v.getId()) {
            case R.id.gold_coin_recharge_id:
                openRecharge();
                break;
            case R.id.re_profit_to_balance:
                transferProfit();
                break;
            case R.id.re_balance_to_cash:
                withdrawCash();
                break;
            case R.id.item_gold:
                openGoldHold();
                break;
            case R.id.item_gold_profit:
                openGoldProfit();
                break;
            case R.id.item_account_balance:
                openBalance();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads when returning from another screen, e.g. after a recharge, once the initial load
        // has started.
        if (!firstLoad) {
            loadAssets();
            loadBalance();
        }
    }
}
