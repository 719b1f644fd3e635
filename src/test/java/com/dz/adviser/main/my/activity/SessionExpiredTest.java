/*
 * Tests what the app does when the server ends a session. Device.register and Device.earlierRun
 * prepare an account before Device.start launches the main view with it, and Device.loginElsewhere
 * then signs the same account in again. The first test lets a screen's own request find the ended
 * session and open the DialogActivity, and its relogin must produce a new working session. The
 * second test makes a web page report the expiry through its JavaScript bridge. It also changes
 * the password first, so the dialog's relogin fails and the dialog stays open. Started intents are
 * read from Device and built by hand with Robolectric.
 */
package com.dz.adviser.main.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.common.js.JsNativeBridge;
import com.dz.adviser.main.launch.Device;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.jpeng.jptabbar.JPTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class SessionExpiredTest {

    @Test
    public void aLoginElsewhereEndsTheSessionAndTheDialogLogsInAgain() throws Exception {
        Device.register("13910000701", "a70001");
        Device.earlierRun("13910000701", "a70001");
        NewMainActivity main = Device.start().get();
        // Kept so the session after relogin can be shown to be a different one.
        String session = DZApplication.getApplication().getSessionId();
        Device.loginElsewhere("13910000701", "a70001");

        ((JPTabBar) main.findViewById(R.id.tabbar)).getTabAtPosition(4).performClick();
        main.findViewById(R.id.item_account_assets_id).performClick();
        // Builds the activity from the intent Device recorded, so its requests run with the ended
        // session and can trigger the expiry dialog.
        Robolectric.buildActivity(AccountAssetsActivity.class, Device.started(AccountAssetsActivity.class)).setup();
        // Waits up to 5000 ms for a DialogActivity start. A null here means no request reported
        // the ended session.
        Intent expired = Device.awaitStarted(DialogActivity.class, 5000);
        assertNotNull(expired);

        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, expired).setup().get();
        assertEquals("您的登录已失效或已在其他设备登录，请重新登录", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        TextView relogin = dialog.findViewById(R.id.btn_relogin);
        relogin.performClick();
        assertEquals("登录中…", relogin.getText().toString());
        // runUntil answers whether the condition held within 5000 ms, so a relogin that never
        // finishes fails here rather than hanging.
        assertTrue(Host.runUntil(5000, dialog::isFinishing));
        String again = DZApplication.getApplication().getSessionId();
        assertNotEquals(session, again);
        // The new session is checked against the server directly: a customer query with it must
        // answer code 0.
        assertTrue(Device.post("/customer/query_custInfo", "sessionCode=" + again).contains("\"code\":0"));
    }

    @Test
    public void aPageReportsTheExpiredSessionAndARefusedReloginKeepsTheDialog() throws Exception {
        Device.register("13910000702", "a70002");
        Device.earlierRun("13910000702", "a70002");
        NewMainActivity main = Device.start().get();
        String reply = Device.loginElsewhere("13910000702", "a70002");
        // Pulls the digits after "customerId": out of the login reply. (?s) lets . cross line
        // breaks, so the pattern matches the whole reply whatever its layout.
        int id = Integer.parseInt(reply.replaceAll("(?s).*\"customerId\":(\\d+).*", "$1"));
        // Changes the password on the server (both values MD5-hashed as the app sends them), so
        // the dialog's relogin with the old password must fail.
        Device.post("/customer/modify_pwd", "customerId=" + id + "&pwd=" + Device.md5("a70002") + "&pwdNew=" + Device.md5("b70002"));

        ((JPTabBar) main.findViewById(R.id.tabbar)).getTabAtPosition(4).performClick();
        main.findViewById(R.id.item_my_message_id).performClick();
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, Device.started(CommonWebViewActivity.class)).setup().get();
        // Gives the page 500 ms to load and register its bridge before the bridge is used.
        Host.run(500);
        WebView web = page.findViewById(R.id.webview);
        ((JsNativeBridge) shadowOf(web).getJavascriptInterface("android"))
                .executeNative("{\"command\":\"msg\",\"content\":\"sessionCodeExpire\",\"params\":{\"message\":\"登录已失效，请重新登录\"}}");
        // the page's own dialog (requests with the ended session may open theirs too)
        Intent[] expired = new Intent[1];
        // All started intents are scanned, not just the latest, because requests made with the
        // ended session may open dialogs of their own. Only a DialogActivity whose MSG extra is
        // the page's message counts. The one-element array lets the lambda store the match.
        assertTrue(Host.runUntil(3000, () -> {
            for (Intent i : Device.started()) {
                if (i.getComponent().getClassName().equals(DialogActivity.class.getName()) && "登录已失效，请重新登录".equals(i.getStringExtra("MSG"))) {
                    expired[0] = i;
                }
            }
            return expired[0] != null;
        }));
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, expired[0]).setup().get();
        assertEquals("登录已失效，请重新登录", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        TextView relogin = dialog.findViewById(R.id.btn_relogin);
        relogin.performClick();
        // After the refused relogin, the button's text returns to its normal label while the
        // dialog stays open.
        assertTrue(Host.runUntil(5000, () -> "重新登录".equals(relogin.getText().toString())));
        assertFalse(dialog.isFinishing());
    }
}
