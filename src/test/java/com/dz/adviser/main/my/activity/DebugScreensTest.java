/*
 * Covers the about screen with its statement page, and the coin test screen that adds and spends
 * coins and beans on the stub server. submit() waits out the button's tap guard, fills the amount
 * dialog, clears recorded toasts, and answers the toast that follows. Each call's result therefore
 * belongs to that tap alone. The coin test checks toasts, the server's record and the screen's
 * figures. It includes refused amounts that must leave all of them unchanged.
 */
package com.dz.adviser.main.my.activity;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dz.adviser.utils.AppUtil;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class DebugScreensTest {

    /** Taps the button (its guard takes one tap in 500 ms), types the amount into its dialog and submits it; answers the toast that follows. */
    private static String submit(TestAddCoinActivity screen, int button, String amount) throws Exception {
        // Advances both the wall clock and the device clock past the 500 ms tap guard, so the
        // previous submit's tap does not swallow this one.
        Thread.sleep(600);
        Host.run(600);
        tap(screen, button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(amount);
        // Clearing old toasts makes the wait below end only on the toast this submit produces.
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        Host.run(300);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aboutUsAndItsStatement() throws Exception {
        // the about screen (started by its intent) shows the version and this year's copyright; a long press on the logo copies the device id
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("投顾 2.0.4", text(about, R.id.tv_app_version));
        assertEquals("Copyright © " + Calendar.getInstance().get(Calendar.YEAR) + " 版权所有", text(about, R.id.copy_right_id));
        about.findViewById(R.id.logo_id).performLongClick();
        // The expected id is computed with the same utility on the same context, so the toast and
        // clipboard are compared with whatever id this device has.
        String uuid = AppUtil.getDeviceUuid(about);
        assertEquals("设备号：" + uuid + "（已复制）", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(uuid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // its statement row shows the disclaimer text; agreeing closes it
        tap(about, R.id.item_statement);
        StateWithoutResActivity statement = open(about, StateWithoutResActivity.class);
        assertEquals("免责声明", text(statement, R.id.title_id));
        assertTrue(text(statement, R.id.txt_context).startsWith("声明\n\n本应用提供的行情数据"));
        tap(statement, R.id.btn_agreement);
        assertTrue(statement.isFinishing());
    }

    @Test
    public void coinGrants() throws Exception {
        // the coin test screen (started by its intent) gives and takes coins and beans on the server and shows the assets; a blank amount and a shortfall are refused
        loggedIn("13920001703");
        TestAddCoinActivity screen = Robolectric.buildActivity(TestAddCoinActivity.class).setup().get();
        await(() -> "金币(枚)：0".equals(text(screen, R.id.test_coin_id)));
        assertEquals("赠送金币成功", submit(screen, R.id.test_add_coin, "100"));
        assertEquals("赠送金豆成功", submit(screen, R.id.test_add_coin_bean, "500"));
        assertEquals("消费金币成功", submit(screen, R.id.test_use_coin, "30"));
        assertEquals("消费金豆成功", submit(screen, R.id.test_use_coin_bean, "200"));
        // Server side: coins 100 − 30 = 70, beans 500 − 200 = 300, and no fen.
        assertArrayEquals(new long[]{70, 300, 0}, StubServer.assets("13920001703"));
        await(() -> "金币(枚)：70".equals(text(screen, R.id.test_coin_id)) && "金豆(个)：300".equals(text(screen, R.id.test_coin_bean_id)));
        assertEquals("余额（元）：0.00", text(screen, R.id.test_money_id));
        assertEquals("请输入数值", submit(screen, R.id.test_add_coin, ""));
        // One more than held fails in each case: 71 coins against 70, and next 301 beans against
        // 300.
        assertEquals("消费金币失败：金币不足", submit(screen, R.id.test_use_coin, "71"));
        assertEquals("消费金豆失败：金豆不足", submit(screen, R.id.test_use_coin_bean, "301"));
        // The refused amounts changed nothing on the server.
        assertArrayEquals(new long[]{70, 300, 0}, StubServer.assets("13920001703"));
    }
}
