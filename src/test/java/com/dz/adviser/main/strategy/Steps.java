/*
 * Shared helpers for the strategy and price-alert tests. A typical test calls js on the WebView
 * from homePage, builds the activity that was started with next, then reads what it shows with
 * texts, toast or popup. find walks the view tree depth-first, and the texts helpers and
 * Host.collectTexts return strings in the same layout order. signIn registers a number against the
 * stub server through UserRepository's SMS flow, then logs in on a LoginActivity it builds itself.
 */
package com.dz.adviser.main.strategy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.BaseWebViewFragment;
import com.dz.adviser.common.js.JsNativeBridge;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.mainpage.fragment.MainPageFragment;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.my.gold.UserRepository;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.server.StubServer;

/** Steps the strategy and price-alert tests share: a page's JS command, the next screen, an account. */
public final class Steps {

    private Steps() {
    }

    /** The views of the class below the view, in layout order. */
    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> find(View view, Class<T> cls) {
        List<T> out = new ArrayList<>();
        // A matching view is returned without searching its children, so a match nested inside
        // another match is not listed.
        if (cls.isInstance(view)) {
            out.add((T) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), cls));
            }
        }
        return out;
    }

    /** The first view of the class in the activity. */
    public static <T extends View> T find(Activity activity, Class<T> cls) {
        // get(0) throws IndexOutOfBoundsException when the activity has no view of the class.
        return find(activity.getWindow().getDecorView(), cls).get(0);
    }

    /** The texts shown below the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        Host.collectTexts(view, texts);
        return texts;
    }

    /** The texts the activity shows. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** A user's pause between two taps: the app's click guards (SafeClickListener) count wall-clock time. */
    public static void userPause() throws InterruptedException {
        Thread.sleep(550);
    }

    /** The text of the toast shown last (the app's own toast view or a plain one), or null. */
    public static String toast() {
        return Host.toast();
    }

    /** The pop-up window shown last, or null. */
    public static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A dismissed pop-up counts as none, so callers can poll for popup() != null.
        return p != null && p.isShowing() ? p : null;
    }

    /** The URL of the page the activity's web fragment loaded last. */
    public static String pageUrl(FragmentActivity activity) {
        // The first web fragment wins; null entries in the fragment list fail the instanceof check
        // and are skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseWebViewFragment) {
                return ((BaseWebViewFragment) f).getCurrentUrl();
            }
        }
        throw new AssertionError("no web page in " + activity);
    }

    /** The web view of the home tab. */
    public static WebView homePage(NewMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainPageFragment) {
                // The first WebView in the home tab's layout, in tree order.
                return find(f.getView(), WebView.class).get(0);
            }
        }
        throw new AssertionError("no home tab");
    }

    /** Delivers a JS command as the page in the web view sends it, through the "android" interface. */
    public static void js(WebView page, String command, String content, String params) {
        JsNativeBridge bridge = (JsNativeBridge) shadowOf(page).getJavascriptInterface("android");
        // command and content are placed between quotes as they are, so they must not contain
        // quotes or backslashes. params must already be JSON text, for example "{}".
        bridge.executeNative("{\"command\":\"" + command + "\",\"content\":\"" + content + "\",\"params\":" + params + "}");
        // Host time for the command to be dispatched and for any screen it starts to be recorded.
        Host.run(100);
    }

    /** Starts the activity the given one started last, as the device would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent, so each started screen can be taken only
        // once. A null intent or another class fails with the intent in the message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Registers the mobile number through the app's SMS flow (password abc12345) and logs in on the login screen. */
    public static void signIn(Activity from, final String mobile) throws Exception {
        UserRepository repo = UserRepository.getInstance(from);
        repo.sendSmsCaptcha(mobile, 1, null);
        // The stub server records the code it would have sent, and the registration reads it from
        // there.
        Host.runUntil(5000, () -> StubServer.lastSmsCode(mobile) != null);
        // A one-element array so the callback can write to it; -1 means no callback yet and 0
        // means success.
        final int[] done = {-1};
        repo.registerAsync(mobile, "abc12345", StubServer.lastSmsCode(mobile), "dev", new ListResultHandler<JSONObject>() {
            @Override
            public void dispatch(List<JSONObject> result, int error, String message) {
                done[0] = error;
            }
        });
        if (!Host.runUntil(5000, () -> done[0] == 0)) {
            throw new AssertionError("registering " + mobile + " failed: " + done[0]);
        }
        Intent intent = new Intent(from, LoginActivity.class);
        // The login screen is built directly rather than from an intent that from started, so the
        // caller's screen does not need to have opened it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.user_login_edit_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_login_edit_password)).setText("abc12345");
        login.findViewById(R.id.user_login_btn_login).performClick();
        // The login screen finishing is taken as a successful login.
        if (!Host.runUntil(10000, login::isFinishing)) {
            throw new AssertionError("login failed for " + mobile);
        }
    }
}
