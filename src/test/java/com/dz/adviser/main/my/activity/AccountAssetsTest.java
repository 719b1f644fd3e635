/*
 * Exercises the account assets screen against the stub server. assets() logs in, grants beans and
 * a balance in fen, opens the screen, and waits until both figures show. transfer() opens the
 * bean-to-balance dialog, records the texts it shows, then types an amount and confirms. The tests
 * compare the screen with StubServer.assets, whose array holds coins, beans and fen, in that order
 * as the expected values show.
 */
package com.dz.adviser.main.my.activity;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.strategy.ddpg.activity.WithdrawCashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class AccountAssetsTest {

    private static AccountAssetsActivity assets(String mobile, long beans, long fen) throws Exception {
        NewMainActivity main = loggedIn(mobile);
        // Granted after logging in but before opening the screen, so the screen's first fetch sees
        // these amounts; the 0 is the coin count.
        StubServer.grant(mobile, 0, beans, fen);
        tap(main, R.id.item_account_assets_id);
        AccountAssetsActivity assets = open(main, AccountAssetsActivity.class);
        // The balance is shown in yuan with two decimals: 1000 fen gives "10.00".
        String balance = String.format("%.2f", fen / 100.0);
        // Both figures come from the server asynchronously, so the screen is returned only once
        // both match.
        await(() -> (beans + "").equals(text(assets, R.id.txt_gold_profit)) && balance.equals(text(assets, R.id.txt_account_balance)));
        return assets;
    }

    /** Opens the transfer dialog, types the number of beans and confirms; answers the dialog's texts. */
    private static List<String> transfer(AccountAssetsActivity assets, String beans) {
        tap(assets, R.id.re_profit_to_balance);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        // Texts are collected before anything is typed, so they reflect the dialog as it opened.
        Host.collectTexts(dialog.getWindow().getDecorView(), texts);
        input(dialog.getWindow().getDecorView()).setText(beans);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return texts;
    }

    private static EditText input(View view) {
        // Searches depth-first, children before the view itself, and answers the first EditText
        // found or null; views that are not groups skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    @Test
    public void showsAssetsAndTransfersBeans() throws Exception {
        // the assets show coins, beans and balance; beans go to the balance through the dialog; withdraw opens its page
        AccountAssetsActivity assets = assets("13920000801", 2500, 1000);
        assertEquals("0", text(assets, R.id.txt_gold));
        assertEquals("2500", text(assets, R.id.txt_gold_profit));
        assertEquals("10.00", text(assets, R.id.txt_account_balance));
        // The first three texts of the dialog: 2500 beans show as 2.50 yuan transferable, so 1000
        // beans make a yuan. Moving 2000 beans adds 2.00 to the 10.00 balance, giving the 12.00
        // awaited next.
        assertEquals(Arrays.asList("手续费0，可转金额2.50元", "2500", "2.50"), transfer(assets, "2000").subList(0, 3));
        await(() -> "12.00".equals(text(assets, R.id.txt_account_balance)) && "500".equals(text(assets, R.id.txt_gold_profit)));
        // Server side: beans 2500 − 2000 = 500, and fen 1000 + 200 = 1200.
        assertArrayEquals(new long[]{0, 500, 1200}, StubServer.assets("13920000801"));

        tap(assets, R.id.re_balance_to_cash);
        Intent withdraw = shadowOf(assets).getNextStartedActivity();
        assertEquals(WithdrawCashActivity.class.getName(), withdraw.getComponent().getClassName());
        // The withdraw page's address carries the current session id after '#'.
        assertTrue(withdraw.getStringExtra("url").endsWith("/withdraw.html#" + DZApplication.getApplication().getSessionId()));
    }

    @Test
    public void refusesATooSmallTransfer() throws Exception {
        // a transfer too small to make a cent is refused by the server and nothing moves
        AccountAssetsActivity assets = assets("13920000802", 2500, 0);
        // Five beans come to 0.005 yuan, under a cent, so the server answers with error 2003 and
        // both the screen and the server keep 2500 beans.
        transfer(assets, "5");
        assertToast("[2003] 转入数量太少");
        assertEquals("2500", text(assets, R.id.txt_gold_profit));
        assertArrayEquals(new long[]{0, 2500, 0}, StubServer.assets("13920000802"));
    }
}
