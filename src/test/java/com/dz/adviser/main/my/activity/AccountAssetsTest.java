package com.dz.adviser.main.my.activity;

import static com.dz.adviser.main.my.MySteps.open;
import static com.dz.adviser.main.my.MySteps.text;
import static com.dz.adviser.main.my.MySteps.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.MySteps;
import com.dz.adviser.main.strategy.ddpg.activity.WithdrawCashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class AccountAssetsTest {

    private AccountAssetsActivity assets(String mobile, long beans, long fen) throws Exception {
        NewMainActivity main = MySteps.loggedIn(mobile);
        StubServer.grant(mobile, 0, beans, fen);
        main.findViewById(R.id.item_account_assets_id).performClick();
        AccountAssetsActivity assets = open(main, AccountAssetsActivity.class);
        Host.runUntil(5000, () -> !text(assets, R.id.txt_gold).isEmpty() && !text(assets, R.id.txt_account_balance).isEmpty());
        return assets;
    }

    /** Opens the transfer dialog, types the number of beans and confirms. */
    private void transfer(AccountAssetsActivity assets, String beans) {
        assets.findViewById(R.id.re_profit_to_balance).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        input((ViewGroup) dialog.getWindow().getDecorView()).setText(beans);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static EditText input(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            EditText found = child instanceof EditText ? (EditText) child : child instanceof ViewGroup ? input((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** B8: the assets show coins, beans and balance; beans go to the balance through the dialog; the withdraw entry opens its page. */
    @Test
    public void showsAssetsAndTransfersBeans() throws Exception {
        // B8
        AccountAssetsActivity assets = assets("13920000801", 2500, 1000);
        assertEquals("0", text(assets, R.id.txt_gold));
        assertEquals("2500", text(assets, R.id.txt_gold_profit));
        assertEquals("10.00", text(assets, R.id.txt_account_balance));

        transfer(assets, "2000");
        assertTrue(Host.runUntil(5000, () -> "12.00".equals(text(assets, R.id.txt_account_balance))));
        assertEquals("500", text(assets, R.id.txt_gold_profit));
        assertArrayEquals(new long[]{0, 500, 1200}, StubServer.assets("13920000801"));

        assets.findViewById(R.id.re_balance_to_cash).performClick();
        Intent withdraw = shadowOf(assets).getNextStartedActivity();
        assertEquals(WithdrawCashActivity.class.getName(), withdraw.getComponent().getClassName());
        assertTrue(withdraw.getStringExtra("url").endsWith("/withdraw.html#" + DZApplication.getApplication().getSessionId()));
    }

    /** B8: a transfer too small to make a cent is refused by the server and nothing moves. */
    @Test
    public void refusesATooSmallTransfer() throws Exception {
        // B8
        AccountAssetsActivity assets = assets("13920000802", 2500, 0);
        transfer(assets, "5");
        Host.run(2000);
        assertEquals("[2003] 转入数量太少", toast());
        assertEquals("2500", text(assets, R.id.txt_gold_profit));
        assertArrayEquals(new long[]{0, 2500, 0}, StubServer.assets("13920000802"));
    }
}
