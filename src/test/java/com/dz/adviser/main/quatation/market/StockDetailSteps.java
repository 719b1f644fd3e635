/*
 * Shared steps for the stock detail tests: launching the app, starting activities as the device
 * would, logging accounts in, waiting on conditions and reading views and drawn text. Activities
 * started through start are kept in opened, so closeAll can destroy them newest first and reset
 * the server clock; tests call it after each run. tap and started drain older start intents first,
 * so the intent they return belongs to the step just taken. follow builds the activity of the next
 * started intent.
 */
package com.dz.adviser.main.quatation.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.jpeng.jptabbar.JPTabBar;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLegacyCanvas;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.server.StubServer;

/** Steps shared by the stock detail tests. */
final class StockDetailSteps {

    /**
     * Controllers of every activity start built, in start order; being static, the list outlives a
     * test until closeAll clears it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private StockDetailSteps() {
    }

    /**
     * Stops the server's clock at the given time (Beijing) of the device's day or the weekday before,
     * so a test sees the same session at any hour (and the K-lines the app asks for up to its own
     * time include that day).
     */
    static void marketAt(String time) {
        // Steps back from the device's date to the nearest weekday: a Saturday goes back one day
        // to Friday, a Sunday two.
        LocalDate day = LocalDate.now();
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
            day = day.minusDays(1);
        }
        // LocalDate prints as yyyy-MM-dd, so the server gets that date, a space, then the given
        // time.
        StubServer.stopClock(day + " " + time);
    }

    /** Starts the activity of the intent the app started last from the given one, as the device would, and reports it on top. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing start, or a start of another class, fails at once and names what was started,
        // so a wrong screen does not go unnoticed.
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", started " + intent);
        }
        return start(cls, intent);
    }

    /** Starts an activity as the device does, reported on top; closeAll() destroys it. */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, resume and making it visible, so its
        // views exist on return.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        onTop(controller.get());
        return controller.get();
    }

    /** Destroys the activities the steps started, newest first, as the device does when the user leaves them. */
    static void closeAll() {
        // Closes newest first, unwinding the way a task stack does.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        opened.clear();
        // Also resets the server clock that marketAt may have stopped.
        StubServer.clock(null);
    }

    /** The device reports the activity on top of the task. */
    static void onTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Replacing the task list with this single task makes the activity manager report this
        // activity as the top one.
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** Taps a view and answers the intent of the activity the tap started, or null. */
    static Intent tap(Activity activity, View view) throws Exception {
        return started(activity, view::performClick);
    }

    /** Does a step and answers the intent of the activity it started (waiting for it), or null. */
    static Intent started(Activity activity, Runnable step) throws Exception {
        // Empties the queue of started intents first; the loop body is empty on purpose, since the
        // call in the condition does the work.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // older starts are not this step's
        }
        step.run();
        Intent[] next = new Intent[1];
        // The lambda stores each polled intent in the one-element array so it can be returned
        // after await; if none arrives in time, next[0] stays null.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A number the server serves in a symbol's quote now (see StubServer.snapshot). */
    static double quote(int market, String code, String field) {
        try {
            // getDouble throws JSONException for a missing or non-numeric field, which is rethrown
            // as an AssertionError so callers need not declare it.
            return new JSONObject(StubServer.snapshot(market, code)).getDouble(field);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a stock's detail the way a list row does, and waits for its quote header. */
    static StockDetailFragmentActivity openDetail(Activity from, String code, String name, int type, int market) throws Exception {
        StockDetailFragmentActivity.startWithMarket(from, code, name, type, market);
        final StockDetailFragmentActivity detail = follow(from, StockDetailFragmentActivity.class);
        // Waits until the price text holds only digits and dots, so an empty or non-numeric text
        // does not count. await's result is not checked, so after a timeout the detail is still
        // returned.
        await(() -> text(detail, R.id.stock_detail_a_handicap_nowprice).matches("[0-9.]+"));
        return detail;
    }

    /** Logs a new account (its own mobile number) in through the login screen a tap opened. */
    static void logIn(Activity from, String mobile) throws Exception {
        // The account is created on the server with a fixed password before the login form is
        // filled with it.
        StubServer.addAccount(mobile, "abc123");
        final LoginActivity login = follow(from, LoginActivity.class);
        ((EditText) login.findViewById(R.id.user_login_edit_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_login_edit_password)).setText("abc123");
        login.findViewById(R.id.user_login_btn_login).performClick();
        // await returns false when the login activity is still not finishing after its time limit.
        if (!await(login::isFinishing)) {
            throw new AssertionError("login did not finish");
        }
        // Reports the caller back on top, as it would be once the login screen closes.
        onTop(from);
    }

    /** The text of the toast shown last (the app's own toast view), or null. */
    static String toast() {
        return Host.toast();
    }

    /** Runs the device until the condition holds, for at most 20 s of real time while the network answers. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        // The 20000 limit is wall-clock milliseconds, with Host.run(50) between checks. The
        // condition is checked once more after the deadline, so a last step's result still counts.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return true;
            }
            Host.run(50);
        }
        return condition.call();
    }

    /** Opens the market tab's A-share quotes page, as a user taps to it. */
    static void showQuotes(NewMainActivity main) {
        ((JPTabBar) main.findViewById(R.id.tabbar)).getChildAt(1).performClick();
        // The pause lets the tab switch settle before byText looks for the page's tab title, which
        // it only finds once shown.
        Host.run(500);
        byText(main.getWindow().getDecorView(), "行情").performClick();
        Host.run(500);
    }

    static NewMainActivity launch() throws Exception {
        return Host.launchMain();
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        Host.collectTexts(view, out);
        return out;
    }

    static String text(Activity activity, int id) {
        View v = activity.findViewById(id);
        // A missing view reads as an empty string; a view that is not a TextView fails the cast.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The views of a class below the given one, in layout order. */
    static <T> List<T> find(View view, Class<T> cls) {
        List<T> out = new ArrayList<>();
        collect(view, cls, out);
        return out;
    }

    private static <T> void collect(View view, Class<T> cls, List<T> out) {
        // Visits each view before its children, depth first, so results come in layout order and a
        // matching group comes before matching children.
        if (cls.isInstance(view)) {
            out.add(cls.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), cls, out);
            }
        }
    }

    /** The texts a view draws on the screen (its canvas calls), in drawing order. */
    static List<String> drawnTexts(View view) {
        // The bitmap is at least 1×1 because createBitmap rejects a zero size, so a view not yet
        // laid out can still be drawn; the shadow canvas records each drawn text.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) Shadow.extract(canvas);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            out.add(shadow.getDrawnTextEvent(i).text);
        }
        return out;
    }

    /** Taps the item of the pop-up list shown last. */
    static void pickFromPopup(String label) {
        // Uses the pop-up the application saw shown last, so this step must run right after the
        // click that opens the list.
        PopupWindow popup = ((ShadowApplication) Shadow.extract(RuntimeEnvironment.getApplication())).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no pop-up list shows");
        }
        byText(popup.getContentView(), label).performClick();
    }

    /** A finger event on a view at (x, y). */
    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now and the meta state is 0; the event is recycled
        // after dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The shown view whose text is the given one. */
    static View byText(View root, String text) {
        // Only shown views count, so hidden views with the same text are skipped; the first match
        // in layout order wins.
        for (TextView v : find(root, TextView.class)) {
            if (v.isShown() && text.equals(v.getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no view shows " + text);
    }
}
