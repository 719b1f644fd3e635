/*
 * Shared steps the account tests compose. myTab launches the main screen and opens its last tab.
 * loggedIn builds on that by registering an account on the stub server and driving the login
 * screen. open and started each consume the next intent the activity's shadow recorded, so every
 * tap that starts a screen is followed by exactly one of them. Server answers arrive
 * asynchronously and are awaited with a 60000 ms bound. View reads cast the result of
 * findViewById, so a wrong id fails with a ClassCastException or NullPointerException.
 */
package com.dz.adviser.main.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.strategy.Steps;
import com.jpeng.jptabbar.JPTabBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.server.StubServer;

/** Steps the account tests share: the "my" tab, logging in, started screens, pages, toasts. */
public final class MySteps {

    /**
     * Only static steps; never instantiated.
     */
    private MySteps() {
    }

    /** Runs the device until the condition holds (the server answers in its own time); asserts it did. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Fails the test if the condition has not held within 60000 ms of device time.
        assertTrue(Host.runUntil(60000, condition));
    }

    /** Launches the app to its main view and opens the "my" tab. */
    public static NewMainActivity myTab() throws Exception {
        NewMainActivity main = Host.launchMain();
        JPTabBar bar = (JPTabBar) main.findViewById(R.id.tabbar);
        // The last tab is chosen by count minus one, so this still finds it if tabs are added
        // before it.
        bar.getTabAtPosition(bar.getTabCount() - 1).performClick();
        Host.run(500);
        // The body is empty because each getNextStartedActivity call removes one recorded intent;
        // the loop drains them until null, so later open or started calls see only the intents the
        // test itself causes.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the launch's own screens (guide, ads) are not this test's
        }
        return main;
    }

    /** Opens an account on the server, launches the app and logs in from the "my" tab. */
    public static NewMainActivity loggedIn(String mobile) throws Exception {
        // The password here must match the one typed at the login screen below.
        StubServer.addAccount(mobile, "123456");
        NewMainActivity main = myTab();
        main.findViewById(R.id.btn_my_login).performClick();
        LoginActivity login = open(main, LoginActivity.class);
        type(login, R.id.user_login_edit_account, mobile);
        type(login, R.id.user_login_edit_password, "123456");
        login.findViewById(R.id.user_login_btn_login).performClick();
        // Both waits are needed: the login screen finishing does not mean the main screen has yet
        // shown the user's info.
        await(login::isFinishing);
        await(() -> main.findViewById(R.id.user_info_layout).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The next screen the activity started: checks its class and starts it as the device would. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Consumes one recorded intent; a second call answers the next one, or null when none
        // remain.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Comparing the component's class name means an intent without a component fails here with
        // a NullPointerException.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent passes its extras to the new screen, as the device
        // would.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the device 300 ms so the screen's first posted work has happened before the caller
        // looks at it.
        Host.run(300);
        return activity;
    }

    /** The class name of the next screen the activity started, and the page of its "url" extra. */
    public static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // No started screen means a null intent and a NullPointerException here.
        String url = intent.getStringExtra("url");
        // Keeps the url from its last slash on, with a leading space. For example
        // "…/x/my_strategy.html" gives " /my_strategy.html"; no extra gives "".
        String page = url == null ? "" : " " + url.substring(url.lastIndexOf('/'));
        // An implicit intent has no component, so its action is answered instead, without the
        // page.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName() + page;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The H5 server's address. */
    public static String h5() {
        return System.getProperty("adviser.server.trade");
    }

    /** The screen's web view. */
    public static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.webview);
    }

    /** The page the screen's web view shows. */
    public static String page(Activity activity) {
        return web(activity).getUrl();
    }

    /** Delivers a command from the page in the screen's web view, as the page's script sends it. */
    public static void js(Activity activity, String command, String content, String params) {
        Steps.js(web(activity), command, content, params);
        // Gives the app 200 ms to act on the command before the caller checks the result.
        Host.run(200);
    }

    /** The rows a list shows: for each, the texts of the given views joined by "|". */
    public static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build every row afresh, so the
            // texts are those of the current data.
            View row = adapter.getView(i, null, list);
            // Rows lacking the first id's view are skipped, so placeholder or footer rows do not
            // appear; ids must hold at least one id, or this throws.
            if (row != null && row.findViewById(ids[0]) != null) {
                StringBuilder line = new StringBuilder();
                for (int id : ids) {
                    // The separator goes only between texts; for the ids title then amount a row
                    // reads like "title|+300".
                    line.append(line.length() == 0 ? "" : "|").append(text(row, id));
                }
                rows.add(line.toString());
            }
        }
        return rows;
    }

    /** The text of the latest toast, the app's own toast view included. */
    public static String toast() {
        return Host.toast();
    }

    /** Waits for the toast (a server's answer comes in its own time) and asserts its text. */
    public static void assertToast(String expected) throws Exception {
        // The wait's outcome is not asserted; the assertEquals that follows fails with the actual
        // text when the toast never matched.
        Host.runUntil(60000, () -> expected.equals(toast()));
        assertEquals(expected, toast());
    }
}
