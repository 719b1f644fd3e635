/*
 * Shows the guess-game order sheet as a PopupWindow at the bottom of an Activity and sends the
 * user's choice back through GuessGameOrderListener. It reads the DzGuessGameVo and DzStockInfo it
 * shares with its owner and draws them through GuessGamePopupView. The owner calls refreshItems,
 * refreshAll and refreshAmount as data arrives, and these act only while a window is showing.
 * While the popup is open, the activity window is dimmed to 0.7 alpha. Dismissing it restores the
 * alpha and drops content and popup, so the next show builds new ones. The Context passed to show
 * must be an Activity.
 */
package com.dz.adviser.main.quatation.game.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.quatation.game.presenter.GuessGameOrderListener;
import com.dz.adviser.main.quatation.game.vo.DzGuessGameVo;
import com.dz.adviser.main.quatation.game.vo.DzStockInfo;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.SafeClickListener;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public final class GuessGamePopup {

    /**
     * content and popup are both set only between show and dismissal.
     */
    private GuessGamePopupView content;
    private PopupWindow popup;

    private GuessGameOrderListener orderListener;
    private final DzGuessGameVo guessGame;
    private DzStockInfo stockInfo;

    // 当前打开弹窗时的方向（0、1 或 2）。
    private int type = 0;

    GuessGamePopup(GuessGameOrderListener orderListener, DzGuessGameVo guessGame, DzStockInfo stockInfo) {
        this.orderListener = orderListener;
        this.guessGame = guessGame;
        this.stockInfo = stockInfo;
    }

    /**
     * The boolean from canSubmit goes into the view's constructor. The view is then filled with
     * the current state, both lists and the stock's change percentage.
     */
    private GuessGamePopupView createContent(Context context, DzGuessGameVo guessGame, boolean rise) {
        GuessGamePopupView content = new GuessGamePopupView(context, rise);
        content.titleTarget();
        content.updateSubmitState(guessGame.state);
        content.bindAll(guessGame, stockInfo.getChangePct());
        return content;
    }

    /**
     * Sends nothing unless both the listener and an open content exist. guessIds holds the
     * multiple id at index 0 and the coin id at index 1. The popup stays open here; the owner
     * closes it after a successful order.
     */
    private void notifySelection(Context context) {
        if (orderListener == null) return;
        if (content == null) return;

        // 向开发者提供用户点击提交后用户的选择情况
        String[] guessIds = content.getGuessIds();
        // 在本地判断金币是否足够
        if (checkCoinEnough(context, content.getCoinCount(), content.getCoinValue())) {
            int multipleId = NumberUtils.parseIntSafe(guessIds[0]);// 倍数ID
            int coinId = NumberUtils.parseIntSafe(guessIds[1]);// 金币ID
            orderListener.onOrderRequested(multipleId, coinId);
        }
    }

    /**
     * Casts to Activity, so a context that is not an Activity fails here.
     */
    private void setWindowAlpha(Context context, float alpha) {
        WindowManager.LayoutParams param = ((Activity) context).getWindow().getAttributes();
        param.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(param);
    }

    /**
     * Mode 0 can always submit and mode 1 never can. Mode 2 finds the multiple item whose id
     * matches state.areaId and allows submit when either of its parsed bounds is 0 or more, so
     * bounds "-1" and "-2" give false. With no matching item, including before the list loads,
     * mode 2 allows submit.
     */
    private boolean canSubmit(int type) {
        if (type == 2) {
            DzGuessGameVo gameVo = guessGame;
            String assetId = gameVo.state.areaId;
            for (DzGuessGameVo.Item item : gameVo.multipleList) {
                if (!TextUtils.isEmpty(item.id) && item.id.equals(assetId)) {
                    double min = NumberUtils.parseDoubleSafe(item.max);
                    double max = NumberUtils.parseDoubleSafe(item.min);
                    return min >= 0 || max >= 0;
                }
            }
            // 未找到对应的倍数项时视为可用
            return true;
        } else if (type == 0) {
            return true;
        }
        return false;
    }

    private boolean checkCoinEnough(Context context, long amount, long need) {
        // Fails when the coin count is zero or below, or less than the amount needed. Example:
        // count 50 with need 100 fails, and 100 with 100 passes. On failure the format string gets
        // "<br/>", and the HTML is turned back into plain text for the dialog.
        if (amount <= 0 || amount < need) {
            Toast.makeText(DZApplication.getApplication(), R.string.quotation_guess_not_enough_coin,
                    Toast.LENGTH_SHORT).show();
            String tip = context.getResources().getString(R.string.quotation_guess_not_enough_coin2);
            String res = String.format(tip, "<br/>");
            AppUtil.showGuessDialog(context, UiUtils.fromHtml(res).toString());
            return false;
        }
        return true;
    }

    /**
     * Called from the dismiss listener. After this, every refresh call does nothing until the next
     * show.
     */
    private void onDismissed() {
        content = null;
        popup = null;// 同时还原对象，供下次使用
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void show(final Context context, int rise) {
        // 非法参数按 0 处理
        switch (rise) {
            case 1: //跌
            case 0: //涨
            case 2:
                break;
            default: //涨
                rise = 0;
                break;
        }

        Activity activity = (Activity) context;
        View anchor = activity.getWindow().getDecorView();// 设置显示位置

        final GuessGamePopupView content = createContent(context, guessGame, canSubmit(rise));
        final PopupWindow window = new PopupWindow(content.rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.content = content;
        popup = window;
        // Kept so that refreshAll can rerun canSubmit for the same mode when the multiple list
        // arrives later.
        this.type = rise;

        // Focusable so the window receives key and touch input.
        window.setFocusable(true);
        // 这里声明动画效果。
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(context, 1f);
                onDismissed();
            }
        });

        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

        content.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        // Submit leaves the window open. It closes only through the close button or through
        // dismiss after the order succeeds.
        content.setSubmitListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 保持不退出
                notifySelection(context);
            }
        });

        content.setMoreListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                String msg = context.getResources().getString(R.string.quotation_guess_not_enough_coin4);
                AppUtil.showGuessDialog(context, msg);
            }
        });

        // The window is dimmed after the popup shows, and the dismiss listener sets it back to 1.
        setWindowAlpha(context, 0.7f);
    }

    public void setStockInfo(DzStockInfo info) {
        if (info != null) {
            stockInfo = info;
        }
    }

    void refreshItems() {
        if (content != null && popup != null && popup.isShowing()) {
            content.bindCoins(guessGame);
        }
    }

    void refreshAll() {
        if (content != null && popup != null && popup.isShowing()) {
            // 每次使用都判断一下当前tab可用
            content.setRise(canSubmit(type));
            content.bindMultiple(guessGame, stockInfo.getChangePct());
        }
    }

    void refreshAmount() {
        if (content != null && popup != null && popup.isShowing()) {
            if (guessGame.assetAmount != null) {
                // portion is passed to the view together with goldCoin. Nothing is drawn while no
                // asset has loaded.
                long sum = guessGame.assetAmount.portion;
                content.updateBase(guessGame.assetAmount.goldCoin, sum);
            }
        }
    }
}
