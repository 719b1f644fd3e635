/*
 * Drives the screen for adding a price or change alert for one stock, on top of the shared form in
 * WarningSetUpActivity. On start it loads existing warnings through a WarningManager and, if one
 * already matches this stock, pre-fills the form with it. Saving hands the built record to the
 * same manager. The manager reports back through onError, where code 0 means success: a toast is
 * shown, the warning list opens and this screen closes.
 */
package com.dz.adviser.main.warning.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dz.adviser.main.warning.alert.WarningConfig;
import com.dz.adviser.main.warning.api.WarningCallbacks;
import com.dz.adviser.main.warning.api.WarningManager;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.ToastUtil;

import dz.fyt.adviser.R;

import java.util.List;

/**
 * 添加预警提醒
 */
public class WAdditionActivity extends WarningSetUpActivity implements WarningCallbacks.WarningCallback {
    /**
     * Created in initData and used by saveWarning, so a save can only happen after initData has
     * run.
     */
    private WarningManager manager = null;

    /**
     * 增加预警
     *
     * @param context   Context
     * @param marketId  market id
     * @param code      股票code
     * @param stockName 股票名称
     * @param title     标题
     */
    public static void startAddition(Context context, int marketId, String code, String stockName, int type, String title) {
        launchWithoutObject(context, marketId, code, stockName, type, title, WAdditionActivity.class);
    }

    @Override
    protected int getMode() {
        // Mode 0 makes the base class hide the delete button, since there is no stored record to
        // remove yet.
        return 0;
    }

    @Override
    protected void saveWarning(WarningConfig temp) {
        manager.saveWarning(temp);
    }

    @Override
    protected void onRightTextClick(View view) {
        AppUtil.openWarningQuery(this, "warning");
    }

    @Override
    public void onLoaded(List<WarningConfig> result) {
        for (WarningConfig temp : result) {
            // Matches the way buildWarningItem stores a stock: alertType holds the market id and
            // stockName holds the stock code. Both must be equal for a record to count as this
            // stock's warning.
            if (stock != null && temp.alertType == stock.getMarketid() && !TextUtils.isEmpty(temp.stockName) && temp.stockName.equals(stock.getStkCode())) {
                fillForm(temp);
                return;// 只取第一条匹配的记录
            }
        }
    }

    @Override
    protected void initData() {
        // Runs first so that the stock field is built from the intent before the load starts and
        // before onLoaded compares records against it.
        super.initData();
        manager = new WarningManager(this);
        manager.setErrorListener(this);
        manager.setListener(this);
        manager.loadWarnings();
    }

    @Override
    public void onError2(int code, String message) {

    }

    @Override
    public void onError(int code, String message) {
        // Code 0 is the success case; any other code shows the failure text with the manager's
        // message and keeps the form open so the user can retry.
        if (code == 0) {
            // 保存成功
            ToastUtil.showToast(this, getString(R.string.add_warning_ok));
            AppUtil.openWarningQuery(this, "warning");
            finish();
        } else {
            ToastUtil.showToast(this, getString(R.string.add_warning_err) + "：" + message);
        }
    }

}
