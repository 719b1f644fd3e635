/*
 * Drives the guess-game entry on a quote screen. It binds the gate image and the rise/fall
 * controls inside rootView, shows or hides them from the state the presenter loads, and opens the
 * order popup. It acts as both the presenter's view and the popup's order listener, so a reply
 * passes from the presenter to a callback here, into the shared DzGuessGameVo, and then to a popup
 * refresh. guessGame and stockInfo are the same objects the popup holds, so the lists, the state
 * and the asset code changed here are seen there too. The constructor makes no request; callers
 * load the state with checkConnection or refresh.
 */
package com.dz.adviser.main.quatation.game.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.my.vo.AssetAmount;
import com.dz.adviser.main.quatation.game.presenter.GuessGameOrderListener;
import com.dz.adviser.main.quatation.game.presenter.GuessGamePresenter;
import com.dz.adviser.main.quatation.game.presenter.GuessGameView;
import com.dz.adviser.main.quatation.game.vo.DzGuessGameVo;
import com.dz.adviser.main.quatation.game.vo.DzStockInfo;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.PaySwitchUtil;
import com.dz.adviser.utils.ToastUtil;

import dz.fyt.adviser.R;

import java.util.List;

public class GuessGameController implements GuessGameView, GuessGameOrderListener {

    private final Context context;
    private final View rootView;

    /**
     * Shared with the popup. It holds the cached coin and multiple lists, the last loaded state
     * and the asset amount.
     */
    private final DzGuessGameVo guessGame = new DzGuessGameVo();
    private DzStockInfo stockInfo;
    // 协议处理
    private final GuessGamePresenter presenter;
    // 下单弹窗内容
    private final GuessGamePopup popup;

    // 入口控件，下单按钮
    private final ImageView gateImage;
    private final Button riseButton;
    private final Button fallButton;

    /**
     * A null rootView fails at once, because every control is looked up in it. A null stockInfo is
     * replaced by an empty one, so later field reads always have an object.
     */
    public GuessGameController(Context context, View rootView, DzStockInfo stockInfo) {
        if (rootView == null) {
            throw new NullPointerException("The root view must be not null.");
        }
        this.context = context;
        this.rootView = rootView;
        // 防止调用空对象
        this.stockInfo = stockInfo == null ? new DzStockInfo() : stockInfo;

        // The presenter gets this controller as its view. The popup gets it as the order listener,
        // plus the same guessGame and stockInfo objects.
        this.presenter = new GuessGamePresenter(context, this);
        this.popup = new GuessGamePopup(this, guessGame, this.stockInfo);

        this.gateImage = rootView.findViewById(R.id.quotation_guess_iv_id);
        this.riseButton = rootView.findViewById(R.id.quotation_guess_btn_rise_id);
        this.fallButton = rootView.findViewById(R.id.quotation_guess_btn_fall_id);

        bindListeners();
        // 初始为隐藏状态
        updateGate(-1);
    }

    /**
     * rise is 0 from the rise controls and 1 from the fall controls. Login is checked first, and a
     * logged-out tap only opens the login screen. The popup opens only when the loaded state type
     * equals GUESS_TYPE_SUBMIT; any other state falls back to the status tip.
     */
    private void onDirectionClicked(int rise) {
        if (!checkLogin()) return;
        if (NumberUtils.parseIntSafe(guessGame.state.type) == DzGuessGameVo.State.GUESS_TYPE_SUBMIT) {
            reportClick();
            openPopup(rise);
        } else {
            showStatusTip();
        }
    }

    /**
     * The data requests are sent before the popup shows, so their replies fill the open popup
     * through the refresh calls in the callbacks below.
     */
    private void openPopup(int state) {
        loadData();
        popup.show(context, state);
    }

    /**
     * First resets to a visible root with both buttons hidden, then lets the state decide. A state
     * outside the listed types hides the whole root.
     */
    private void updateGate(int state) {
        // 更新可显示状态
        rootView.setVisibility(View.VISIBLE);
        fallButton.setVisibility(View.GONE);
        riseButton.setVisibility(View.GONE);

        switch (state) {
            case DzGuessGameVo.State.GUESS_TYPE_9_BEGIN:
                gateImage.setImageResource(R.mipmap.icon_quotation_guess_gate_9am_begin);
                break;
            case DzGuessGameVo.State.GUESS_TYPE_13_BEGIN:
                gateImage.setImageResource(R.mipmap.icon_quotation_guess_gate_13pm_begin);
                break;
            case DzGuessGameVo.State.GUESS_TYPE_11_30_OPEN:
                gateImage.setImageResource(R.mipmap.icon_quotation_guess_gate_11_30am_open);
                break;
            case DzGuessGameVo.State.GUESS_TYPE_15_00_OPEN:
                gateImage.setImageResource(R.mipmap.icon_quotation_guess_gate_15pm_open);
                break;
            case DzGuessGameVo.State.GUESS_TYPE_SUBMIT:
                // 显示涨跌按钮
                fallButton.setVisibility(View.VISIBLE);
                riseButton.setVisibility(View.VISIBLE);
                gateImage.setImageResource(R.mipmap.icon_quotation_guess_gate_bg);
                break;
            default:
                rootView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Both the buttons and their surrounding layouts are wired, so a tap on either starts the same
     * flow. A tap on the gate image always goes to the status tip.
     */
    private void bindListeners() {
        gateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportClick();
                showStatusTip();
            }
        });

        riseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDirectionClicked(0);
            }
        });
        fallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDirectionClicked(1);
            }
        });

        rootView.findViewById(R.id.quotation_guess_btn_layout_rise_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDirectionClicked(0);
            }
        });
        rootView.findViewById(R.id.quotation_guess_btn_layout_fall_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDirectionClicked(1);
            }
        });
    }

    private void reportClick() {
        if (presenter != null) {
            presenter.reportMarketClick(stockInfo.assetId);
        }
    }

    // 根据当前种类显示文字提示
    private void showStatusTip() {
        if (!checkLogin()) {
            return;
        }

        reportClick();
        // The two begin states show the server tip, or a default string when the tip is empty. The
        // two open states open the popup in mode 2. Any other type does nothing beyond the click
        // report.
        int type = NumberUtils.parseIntSafe(guessGame.state.type);
        switch (type) {
            case DzGuessGameVo.State.GUESS_TYPE_9_BEGIN: {
                if (!TextUtils.isEmpty(guessGame.state.tip)) {
                    ToastUtil.showToast(context, guessGame.state.tip);
                } else {
                    ToastUtil.showToastRes(context, R.string.quotation_guess_not_begin);
                }
                break;
            }
            case DzGuessGameVo.State.GUESS_TYPE_15_00_OPEN:
            case DzGuessGameVo.State.GUESS_TYPE_11_30_OPEN: {
                openPopup(2);
                break;
            }
            case DzGuessGameVo.State.GUESS_TYPE_13_BEGIN: {
                if (!TextUtils.isEmpty(guessGame.state.tip)) {
                    ToastUtil.showToast(context, guessGame.state.tip);
                } else {
                    ToastUtil.showToastRes(context, R.string.quotation_guess_not_begin);
                }
                break;
            }
        }
    }

    /**
     * 判断登录，未登录时跳转到登录界面。
     */
    private boolean checkLogin() {
        boolean isLogin = DZApplication.getApplication().isRealUserLogined();
        if (!isLogin) {
            LoginActivity.start(context);
        }
        return isLogin;
    }

    /**
     * Coins and multiples are fetched only while their cached lists are empty. The asset amount is
     * fetched every time the popup opens.
     */
    private void loadData() {
        loadCoins();
        loadMultiples();
        loadAsset();
    }

    private void loadCoins() {
        if (guessGame.coinList.isEmpty()) {
            presenter.queryGoldConfigure(stockInfo.assetId);
        }
    }

    private void loadMultiples() {
        if (guessGame.multipleList.isEmpty()) {
            presenter.queryChooseArea(stockInfo.newType, stockInfo.assetId);
        }
    }

    private void loadAsset() {
        presenter.loadAssetAmount();
    }

    @Override
    public void onOrderSuccess() {
        // Closes the popup and reloads the state so the entry shows the state after the order.
        popup.dismiss();
        checkConnection();
        ToastUtil.showToastRes(context, R.string.quotation_guess_submit_ok);
    }

    @Override
    public void onOrderRequested(int areaId, int coinId) {
        // An order needs an open price above zero. Otherwise the stock is reported as unsupported
        // and nothing is sent.
        if (stockInfo.openPrice <= 0) {
            ToastUtil.showToastRes(context, R.string.quotation_guess_not_support_stock);
            return;
        }

        String assetCode = stockInfo.assetId;
        // 代码无市场后缀时按前缀补全
        if (!TextUtils.isEmpty(assetCode) && assetCode.indexOf('.') == -1) {
            if (assetCode.startsWith("3") || assetCode.startsWith("000")) {
                assetCode += ".SZ";
            } else if (assetCode.startsWith("6") || assetCode.startsWith("00")) {
                assetCode += ".SH";
            }
            stockInfo.assetId = assetCode;
        }
        presenter.submitOrder(stockInfo.assetId, stockInfo.stockName, stockInfo.openPrice, areaId, coinId);
    }

    @Override
    public void onRequestFailed(int type, int code, String msg) {
        // Only order failures (203) are shown, as a toast carrying the type and code. List, asset
        // and state failures are dropped here.
        switch (type) {
            case 203: {
                ToastUtil.showToast(context, "[" + type + ", " + code + "] " + msg);
                break;
            }
        }
    }

    @Override
    public void onItemsLoaded(int type, List<DzGuessGameVo.Item> items) {
        // A coin reply rebinds only the coin list. A multiple reply goes through refreshAll, which
        // also recomputes whether the open mode can submit, because that check reads multipleList.
        switch (type) {
            case 201: {
                guessGame.coinList.clear();
                guessGame.coinList.addAll(items);
                popup.refreshItems();
                break;
            }
            case 202: {
                guessGame.multipleList.clear();
                guessGame.multipleList.addAll(items);
                popup.refreshAll();
                break;
            }
        }
    }

    @Override
    public void onStateLoaded(DzGuessGameVo.State state) {
        // The state is copied into guessGame before the entry updates, so later taps and the popup
        // read the same values the gate shows.
        guessGame.state.copy(state);
        updateGate(NumberUtils.parseIntSafe(state.type));
    }

    @Override
    public void onAssetLoaded(AssetAmount assetAmount) {
        // Stored even while the popup is closed. refreshAmount redraws only an open popup.
        guessGame.assetAmount = assetAmount;
        popup.refreshAmount();
    }

    /**
     * Points later requests and the popup at the new stock. The cached coin and multiple lists are
     * kept.
     */
    public void setStockInfo(DzStockInfo info) {
        // 防止传入空引用，从而给弹窗设置空引用
        stockInfo = info == null ? new DzStockInfo() : info;
        popup.setStockInfo(stockInfo);
    }

    /**
     * Loads the game state of the current stock; the entry follows it in onStateLoaded.
     */
    public void checkConnection() {
        // No state request is made while payment is disabled, so the entry keeps its current look.
        if (!PaySwitchUtil.isPayDisabled()) {
            presenter.queryState(stockInfo.assetId);
        }
    }

    public void refresh() {
        checkConnection();
    }
}
