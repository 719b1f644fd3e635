/*
 * Robolectric test helpers that prepare a device, launch the main activity and drive it: tabs,
 * taps, the started-activity queue and a web page's two JavaScript interfaces. Most actions end
 * with a short Host.run wait before the test checks the result. Intents are consumed as they are
 * read, so next, started and clearStarted share one queue per activity.
 */
package com.dz.adviser;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.BaseWebViewFragment;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.mainpage.fragment.MainPageFragment;
import com.dz.adviser.utils.SharedPrefsUtils;

import com.jpeng.jptabbar.JPTabBar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.server.StubServer;

/** Shared steps of the home, web page and message tests: a returning user's launch, screens, and what a page sends. */
public final class HomeSteps {
    public static final String PASSWORD = "123456";
    /**
     * Mobiles already added to the stub server. The set is static, so it persists across tests in
     * one JVM and each account is added only once.
     */
    private static final Set<String> opened = new HashSet<>();

    private HomeSteps() {
    }

    /** A device where the guide was seen; mobile null = the guest, else that account (opened once) is saved. */
    public static void prepare(String mobile) {
        DZApplication app = (DZApplication) RuntimeEnvironment.getApplication();
        SharedPrefsUtils.putBoolean(app, "sp_config", "GUIDE_1", false);
        if (mobile != null) {
            if (opened.add(mobile)) {
                StubServer.addAccount(mobile, PASSWORD);
            }
            // The login info is saved on every call, even when the account was added earlier.
            app.setUserLoginInfo(mobile, PASSWORD);
        }
    }

    /** Launches on a prepared device. */
    public static NewMainActivity launch(String mobile) throws Exception {
        prepare(mobile);
        NewMainActivity activity = Host.launchMain();
        Host.run(1500);
        return activity;
    }

    /** Starts the launcher activity with this intent and runs it to the main view. */
    public static NewMainActivity launchWith(Intent intent) throws Exception {
        return Host.startMain(intent).get();
    }

    /** The tab fragment of this class in the main view. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Searches only the activity's own fragment manager and returns the first match. Child
        // fragments are not searched, which is why home goes through MainPageFragment's child
        // manager.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The web page of a screen that holds one. */
    public static WebView web(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseWebViewFragment) {
                return ((BaseWebViewFragment) f).getWebView();
            }
        }
        throw new AssertionError("no web page");
    }

    /** The H5 home page of the home tab. */
    public static WebView home(NewMainActivity main) {
        // Casts whatever sits at webview_fragment: a fragment of another kind throws
        // ClassCastException, and no fragment there throws NullPointerException.
        return ((BaseWebViewFragment) fragment(main, MainPageFragment.class).getChildFragmentManager()
                .findFragmentById(R.id.webview_fragment)).getWebView();
    }

    /** Taps the tab of the main view's tab bar. */
    public static void tab(Activity activity, int index) {
        JPTabBar bar = (JPTabBar) activity.findViewById(R.id.tabbar);
        bar.getTabAtPosition(index).performClick();
        Host.run(500);
    }

    /** The next activity the app started to this class, skipping others (collected in passed, if given). */
    private static Intent next(Activity activity, Class<?> cls, List<Intent> passed) {
        // Each getNextStartedActivity call consumes one intent, so skipped intents are gone for
        // later calls. A match stops the scan and leaves later intents queued.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without an explicit component never match and are recorded as passed.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
            passed.add(i);
        }
        return null;
    }

    public static Intent next(Activity activity, Class<?> cls) {
        return next(activity, cls, new ArrayList<Intent>());
    }

    /** As next(), failing when there is none. */
    public static Intent started(Activity activity, Class<?> cls) {
        List<Intent> passed = new ArrayList<>();
        Intent i = next(activity, cls, passed);
        // The failure message lists the intents skipped on the way, showing what was started
        // instead.
        assertNotNull("not started: " + cls.getSimpleName() + "; started: " + passed, i);
        return i;
    }

    /** Drops the activities started so far. */
    public static void clearStarted(Activity activity) {
        // Empties the started-activity queue, so a later next or started sees only new intents.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** A page's JsBridge call: callHandler('executeNative', json, answer) as the page's bridge sends it. */
    public static void bridge(WebView webView, String json) throws Exception {
        // The interface is found by its registered name, and send is called through reflection, so
        // the test does not compile against its class. setAccessible also allows the call if the
        // method is not public.
        Object nativeSide = shadowOf(webView).getJavascriptInterface("JsBridgeNative");
        Method send = nativeSide.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        // The arguments are the handler name, the JSON payload and a callback id for the answer.
        send.invoke(nativeSide, "executeNative", json, "js_cb_1");
        Host.run(300);
    }

    /** A page's window.android.executeNative(json). */
    public static void android(WebView webView, String json) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        // This interface takes the JSON alone, with no callback id.
        bridge.getClass().getMethod("executeNative", String.class).invoke(bridge, json);
        Host.run(300);
    }

    /** The text of the latest toast, also of the app's own toasts with their own view. */
    public static String toast() {
        return Host.toast();
    }

    /** A finger's tap in the middle of the view. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are relative to the view, so the tap lands at its centre, e.g. 50,20 for a
        // 100 by 40 view.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // Up comes 50 ms after down at the same point, far shorter than a long press, so it counts
        // as a click.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        Host.run(400);
    }

    /** {command, content, params} as the pages write it. */
    public static String cmd(String command, String content, String params) {
        // command and content are inserted without escaping, so they must not contain quotes or
        // backslashes. params is raw JSON and null becomes {}: cmd("a","b",null) gives
        // {"command":"a","content":"b","params":{}}.
        return "{\"command\":\"" + command + "\",\"content\":\"" + content + "\",\"params\":" + (params == null ? "{}" : params) + "}";
    }
}
