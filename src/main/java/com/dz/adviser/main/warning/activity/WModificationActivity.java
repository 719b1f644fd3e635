/*
 * Opens the shared alert form in edit mode for one stored warning, and saves or deletes it through
 * a WarningManager. It is started for a result with request code 1999, which WarningQueryActivity
 * checks to reload its list. Save results arrive in onError, and delete results arrive in a
 * separate callback. In both, code 0 sets RESULT_OK and closes the screen, and any other code
 * shows the error message.
 */
package com.dz.adviser.main.warning.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dz.adviser.main.warning.alert.WarningConfig;
import com.dz.adviser.main.warning.api.WarningCallbacks;
import com.dz.adviser.main.warning.api.WarningManager;
import com.dz.adviser.utils.ToastUtil;

import dz.fyt.adviser.R;

/**
 * 修改预警提醒
 */
public class WModificationActivity extends WarningSetUpActivity {

    /**
     * 修改预警
     *
     * @param context Context
     * @param title   标题
     */
    public static void startModification(Context context, String title, WarningConfig temp) {
        // The record's alertType becomes the market id and its stockName the stock code; the name
        // shown is "-" until the quote load replaces it. The record is passed as the "object"
        // extra so the form is pre-filled. Because a request code is given, the context is cast to
        // Activity.
        launchForResult(context, temp.alertType, temp.stockName, "-", 0, title, temp, 1999, WModificationActivity.class);
    }

    @Override
    protected int getMode() {
        // Mode 1 makes the base class show the delete button.
        return 1;
    }

    @Override
    protected void saveWarning(WarningConfig value) {
        // Passing this as the error callback routes the save result to onError below.
        WarningManager manager = new WarningManager(this, this);
        manager.updateWarning(value);
    }

    @Override
    protected void onRightTextClick(View view) {
        finish();
    }

    @Override
    protected void deleteWarning(WarningConfig temp) {
        // A separate callback keeps delete outcomes apart from save outcomes, so each shows its
        // own success or failure text.
        WarningManager manager = new WarningManager(this, new WarningCallbacks.ErrorCallback() {
            @Override
            public void onError(int code, String message) {
                if (code == 0) {
                    // 删除成功
                    String message2 = getString(R.string.delete_warning_ok);
                    ToastUtil.showToast(WModificationActivity.this, message2);
                    // RESULT_OK makes WarningQueryActivity reload its list after the deletion.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    String message2 = getString(R.string.delete_warning_err);
                    ToastUtil.showToast(WModificationActivity.this, message2 + "：" + message);
                }
            }
        });
        manager.confirmRemove(temp);
    }

    @Override
    public void onError(int code, String message) {
        if (code == 0) {
            // 保存成功
            String message2 = getString(R.string.modify_warning_ok);
            ToastUtil.showToast(this, message2);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            String message2 = getString(R.string.modify_warning_err);
            ToastUtil.showToast(this, message2 + "：" + message);
        }
    }

}
