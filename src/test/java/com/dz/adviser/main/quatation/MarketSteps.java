/*
 * Provides static steps for the market tests. launch sets the server's clock to a past weekday
 * morning and starts the main view. It keeps the ActivityController in main, which overMain then
 * uses to pause and resume that view around another screen, so overMain needs launch earlier in
 * the same test. quotePage and rankedStock build on launch and then tap their way to a stock's
 * detail page. newUser and post talk to the server directly, skipping the app. The list helpers
 * work on a ListView's own rows, so headers are never counted. offline and online switch the
 * shadowed connectivity and send the system broadcast the app listens for.
 */
package com.dz.adviser.main.quatation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.Device;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.hshome.fragment.MarketFragment;
import com.dz.adviser.main.quatation.hshome.fragment.MarketMainQuotationFragmentA;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.server.StubServer;

/** Steps shared by the market tests: the launch and the market tab, the server's clock, the user's account and login, the network, what a list or a toast shows. */
public final class MarketSteps {

    private MarketSteps() {
    }

    /** Sets the server's clock to the weekday before today (Beijing) at the given time, so the market's state doesn't follow the real hour. */
    public static void clockAt(String time) {
        // Beijing is taken as UTC+8. Starting from yesterday, weekend days are stepped back over:
        // if today is Monday, Sunday and then Saturday are skipped, giving Friday.
        LocalDate d = LocalDate.now(ZoneOffset.ofHours(8)).minusDays(1);
        while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
            d = d.minusDays(1);
        }
        // LocalDate prints as yyyy-MM-dd, so the clock string reads as the date, a space and the
        // given time.
        StubServer.clock(d + " " + time);
    }

    /** Taps the market tab of the main view and answers its fragment. */
    public static MarketFragment marketTab(NewMainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(1).performClick();
        // 500 ms lets the tab switch attach the market fragment before it is looked up.
        Host.run(500);
        return find(main, MarketFragment.class);
    }

    /**
     * Set only by launch; overMain reads it, so a test must call launch before overMain.
     */
    private static ActivityController<NewMainActivity> main;

    /** Starts the launcher activity as the device does (with the server's clock in open trading) and runs the splash to the main view. */
    public static NewMainActivity launch() throws Exception {
        clockAt("10:30:00");
        main = Host.startMain(null);
        return main.get();
    }

    /** Another screen opens over the main view: it pauses and stops, then the screen runs; when that screen closes the main view comes back. */
    public static void overMain(Runnable screen) {
        // The order mirrors a real screen on top: the main view pauses and stops before the other
        // screen runs. It is then restarted and resumed, and 500 ms lets its refresh work run.
        main.pause().stop();
        screen.run();
        main.restart().resume();
        Host.run(500);
    }

    /** Registers a user on the server as the app's register page would (SMS code, password 123456) and, through the user API, puts these stocks ("code.market") in the watch list, first one on top; answers the customer id. */
    public static int newUser(String mobile, String... stocks) throws Exception {
        post("/customer/sendSmsCaptcha", "mobile=" + mobile + "&use=1");
        JsonObject r = post("/customer/register", "mobile=" + mobile + "&pwd=" + Device.md5("123456") + "&verificationCode=" + StubServer.lastSmsCode(mobile));
        // Any non-zero code fails the test with the server's whole reply.
        if (r.get("code").getAsInt() != 0) {
            throw new AssertionError(r.toString());
        }
        if (stocks.length > 0) {
            // A login is needed only to add stocks. The session is used for the adds and logged
            // out afterwards.
            String session = post("/customer/login", "mobile=" + mobile + "&pwd=" + Device.md5("123456"))
                    .getAsJsonObject("result").get("sessionCode").getAsString();
            // Stocks are added from last to first, so the first listed stock is added last. For
            // example "600000.1" sends code=600000 with markId=1.
            for (int i = stocks.length - 1; i >= 0; i--) {
                String[] id = stocks[i].split("\\.");
                post("/self_stock/add", "sessionCode=" + session + "&markId=" + id[1] + "&code=" + id[0]);
            }
            post("/customer/logout", "sessionCode=" + session);
        }
        return r.getAsJsonObject("result").get("customerId").getAsInt();
    }

    /** The user logs in on the login page the app opened (mobile, password 123456, the login button) and the page closes. */
    public static void login(Intent loginIntent, String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.user_login_edit_account)).setText(mobile);
        ((EditText) login.findViewById(R.id.user_login_edit_password)).setText("123456");
        login.findViewById(R.id.user_login_btn_login).performClick();
        // Login gets up to 40 s. On a timeout, the error carries the latest toast, which usually
        // states why login failed.
        if (!Host.runUntil(40000, login::isFinishing)) {
            throw new AssertionError("login did not finish: " + toast());
        }
    }

    public static JsonObject post(String path, String form) throws Exception {
        // Every server reply is parsed as one JSON object; a reply that is not an object makes
        // this call fail.
        return JsonParser.parseString(Device.post(path, form)).getAsJsonObject();
    }

    /** Starts the main view with the server's clock in open trading and shows the market tab's quote page. */
    public static NewMainActivity quotePage() throws Exception {
        NewMainActivity main = launch();
        marketTab(main);
        marketPage(main, 1);
        return main;
    }

    /** On the quote page, a tap on the leading riser's row opens its detail page (at this time of the server's clock). */
    public static StockDetailFragmentActivity leadingStock(String time) throws Exception {
        return rankedStock(time, 1);
    }

    /** On the quote page, a tap on this row of the rankings (1 = the leading riser, 12 = the leading faller) opens its detail page (at this time of the server's clock). */
    public static StockDetailFragmentActivity rankedStock(String time, int row) throws Exception {
        NewMainActivity main = quotePage();
        ListView home = (ListView) find(main, MarketMainQuotationFragmentA.class).getView().findViewById(R.id.optional_stock_list_view);
        // The list must first reach its full 33 rows under the 10:30 clock set by launch. Only
        // then is the clock moved, so the detail page opens at the requested time.
        if (!Host.runUntil(40000, () -> rowsOf(home).getCount() == 33)) {
            throw new AssertionError("no rankings");
        }
        clockAt(time);
        tapRow(home, row);
        // The detail activity is built from the intent the row tap started on the main view, then
        // given 2000 ms to load.
        StockDetailFragmentActivity detail = Robolectric.buildActivity(StockDetailFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Host.run(2000);
        return detail;
    }

    /** A finger pulls the list up by half a screen (the gesture that loads the next page at the list's end). */
    public static void pullUp(ViewGroup refreshView) {
        long t = SystemClock.uptimeMillis();
        // Three events 20 ms apart at x = 100: down at y 600, a move at 450, and up at 300. This
        // drags 300 px upward.
        int[] ys = {600, 450, 300};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, 100, ys[i], 0);
            refreshView.dispatchTouchEvent(e);
            e.recycle();
        }
        Host.run(300);
    }

    /** Taps a title of the market tab's strip (0 = watch list, 1 = quotes). */
    public static void marketPage(NewMainActivity main, int page) {
        // The first child of the tabs view is the strip that holds the page titles, indexed by
        // page.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(page).performClick();
        Host.run(500);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> cls) {
        // The list is a copy, since the loop appends to it. Each fragment's children are appended
        // as it is passed, so the search goes level by level and answers the first match nearest
        // the activity. It throws when no fragment of the class exists.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (cls.isInstance(f)) {
                return (T) f;
            }
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        throw new AssertionError(cls.getSimpleName() + " not found");
    }

    /** The texts of row i of the list's own rows (headers and footers left out), as the list draws it. */
    public static List<String> row(ListView list, int i) {
        Adapter adapter = rowsOf(list);
        // A null convertView makes the adapter build a fresh row view, so the texts are those the
        // adapter produces for that row now.
        View v = adapter.getView(i, null, list);
        List<String> out = new ArrayList<>();
        Host.collectTexts(v, out);
        return out;
    }

    public static Adapter rowsOf(ListView list) {
        Adapter a = list.getAdapter();
        // Header and footer views are left out by unwrapping the adapter, so row indexes count
        // only the list's own rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Taps row i of the list's own rows, as a finger on it does. */
    public static void tapRow(ListView list, int i) {
        // Row indexes exclude headers but list positions include them: with one header, row 0 is
        // position 1.
        int pos = i + list.getHeaderViewsCount();
        list.performItemClick(rowsOf(list).getView(i, null, list), pos, list.getItemIdAtPosition(pos));
        Host.run(300);
    }

    /** The texts of every row of the list. */
    public static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < rowsOf(list).getCount(); i++) {
            out.add(row(list, i));
        }
        return out;
    }

    /** The device loses its network: no active network, and the system's connectivity broadcast. */
    public static void offline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app sees as being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.run(100);
    }

    /** The command a page's link with this label (null: its first link) sends to the app ({command, content, params}), read from the page the server serves at url. */
    public static String pageCommand(String url, String label) throws Exception {
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Matches a link written as onclick='dz("command","content",params)'>label</a>. A given
        // label is matched literally; null matches any label text without '<', and the first such
        // link wins.
        Matcher m = Pattern.compile("onclick='dz\\(\"([^\"]*)\",\"([^\"]*)\",(.*?)\\)'>" + (label == null ? "[^<]*" : Pattern.quote(label)) + "</a>").matcher(html);
        if (!m.find()) {
            throw new AssertionError("no link " + label + " in " + url);
        }
        // &amp; is replaced last so that an escaped entity stays literal: "&amp;quot;" becomes
        // "&quot;", not a quote.
        String params = m.group(3).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        // The params are inserted as raw JSON, while command and content go in quoted and
        // unescaped.
        return "{\"command\":\"" + m.group(1) + "\",\"content\":\"" + m.group(2) + "\",\"params\":" + params + "}";
    }

    /** The device's network comes back (the app's singletons outlive a test, so a test that goes offline ends online). */
    public static void online() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set as active before the broadcast, so the app finds a
        // network when it checks.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.run(100);
    }

    /** The text of the latest toast: the app's own toast view (R.id.toast_msg) or a plain one. */
    public static String toast() {
        // Delegates to Host.toast, which reads the app's own toast view or a plain toast.
        return Host.toast();
    }
}
