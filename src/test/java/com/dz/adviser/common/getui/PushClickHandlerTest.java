/*
 * Follows a push from arrival to the screen it opens. payload builds the JSON body, and deliver
 * feeds it to GetuiIntentService and returns the new notification. tap replays the notification's
 * saved intent through GetuiTransferActivity and passes the resulting intent to the running main
 * screen via onNewIntent. push chains the three and returns the intent of the expected screen. The
 * tests cover the notification's text, routing by infoType, starting the app from a tap,
 * plain-text payloads and guest users.
 */
package com.dz.adviser.common.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dz.adviser.HomeSteps;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.my.activity.MyStrategyActivity;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.launch.activity.PushInfoShownActivity;
import com.dz.adviser.main.mainpage.activity.StockChosenDetailActivity;
import com.dz.adviser.main.my.activity.PersonalInfoActivity;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.igexin.sdk.PushManager;
import com.jpeng.jptabbar.JPTabBar;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import androidx.test.platform.app.InstrumentationRegistry;
import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class PushClickHandlerTest {

    /**
     * exdata is Base64 of its UTF-8 bytes, and a null url or exdata becomes an empty string, so
     * the JSON always has all six fields. Title and content carry the type, e.g. type 10 gives
     * "推送10" and "内容10", which the tests check on the notification.
     */
    private static String payload(int type, String url, String exdata) {
        String ex = exdata == null ? "" : Base64.getEncoder().encodeToString(exdata.getBytes(StandardCharsets.UTF_8));
        return "{\"infoTitle\":\"推送" + type + "\",\"infoTime\":\"2018-08-01 10:00:00\",\"infoContent\":\"内容" + type
                + "\",\"infoType\":" + type + ",\"infoURL\":\"" + (url == null ? "" : url) + "\",\"infoExdata\":\"" + ex + "\"}";
    }

    /** The push as the Getui SDK hands it to the app's intent service, a moment after the last; answers the notification shown. */
    private static Notification deliver(String payload) throws Exception {
        // Letting the previous step's work finish first keeps a notification it posts late from
        // being taken for this push's.
        Host.run(100);
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A copy, since the manager's list keeps growing; the new notification is found by
        // difference because earlier pushes in the same test stay posted.
        List<Notification> before = new ArrayList<>(shadowOf(nm).getAllNotifications());
        // The client id comes from the push SDK's PushManager, so the intent carries the id the
        // app registered.
        Intent intent = new Intent(app, GetuiIntentService.class).putExtra("payload", payload)
                .putExtra("clientid", PushManager.getInstance().getClientid(app));
        ServiceController<GetuiIntentService> service = Robolectric.buildService(GetuiIntentService.class, intent).create();
        // create alone delivers nothing; startCommand hands over the intent, and the notification
        // may appear later, so the next line polls up to 5000 ms.
        service.startCommand(0, 1);
        assertTrue(Host.runUntil(5000, () -> shadowOf(nm).getAllNotifications().size() > before.size()));
        List<Notification> added = new ArrayList<>(shadowOf(nm).getAllNotifications());
        added.removeAll(before);
        // removeAll leaves only notifications absent before; the first of them is taken as this
        // push's.
        return added.get(0);
    }

    /** The user taps the notification: the transfer screen hands the push to the running main screen. */
    private static void tap(NewMainActivity main, Notification notification) {
        // The content intent's saved Intent is what a tap would send, so building the transfer
        // activity from it replays the tap.
        Intent transfer = shadowOf(notification.contentIntent).getSavedIntent();
        GetuiTransferActivity activity = Robolectric.buildActivity(GetuiTransferActivity.class, transfer).create().get();
        assertTrue(activity.isFinishing());
        Intent toMain = HomeSteps.started(activity, NewMainActivity.class);
        // The default of true makes a missing extra fail: with the main screen running, the
        // transfer must say explicitly not to restart.
        assertFalse(toMain.getBooleanExtra("restart", true));
        HomeSteps.clearStarted(main);
        // onNewIntent is called on the existing main activity, after its started list was cleared,
        // so the screen found next comes from this tap; 1000 ms lets it start.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, toMain);
        Host.run(1000);
    }

    private static Intent push(NewMainActivity main, int type, String url, String exdata, Class<?> screen) throws Exception {
        tap(main, deliver(payload(type, url, exdata)));
        return HomeSteps.started(main, screen);
    }

    @Test
    public void pushShowsANotificationAndItsTapOpensTheStock() throws Exception {
        NewMainActivity main = HomeSteps.launch("13930001001");
        Notification n = deliver(payload(10, null, "{\"m\":1001,\"c\":\"000001\"}"));
        assertEquals("推送10", shadowOf(n).getContentTitle().toString());
        assertEquals("内容10", shadowOf(n).getContentText().toString());
        // the unread marks of a stock message: the home tab's message icon
        assertEquals(R.mipmap.icon_warning_red_point, shadowOf(((android.widget.ImageView) main.findViewById(R.id.message_id)).getDrawable()).getCreatedFromResId());

        // The stock opens from exdata: {"m":1001,"c":"000001"} gives asset_id "000001" and
        // marketid 1001.
        tap(main, n);
        Intent stock = HomeSteps.started(main, StockDetailFragmentActivity.class);
        assertEquals("000001", stock.getStringExtra("asset_id"));
        assertEquals(1001, stock.getIntExtra("marketid", -1));
    }

    // each push type goes to its page
    @Test
    public void eachPushTypeIsRouted() throws Exception {
        NewMainActivity main = HomeSteps.launch("13930001002");
        String h5 = System.getProperty("adviser.server.trade");
        JPTabBar tabs = (JPTabBar) main.findViewById(R.id.tabbar);

        // Type 4 with a url shows that url titled by the push; the same type with no url opens
        // my_strategy instead and also selects tab 4.
        Intent page = push(main, 4, h5 + "/my-message.html", null, PushInfoShownActivity.class);
        assertEquals(h5 + "/my-message.html", page.getStringExtra("url"));
        assertEquals("推送4", page.getStringExtra("title"));

        assertTrue(push(main, 4, null, null, MyStrategyActivity.class).getStringExtra("url").endsWith("/my_strategy.html"));
        assertEquals(4, tabs.getSelectPosition());
        assertTrue(push(main, 1, null, null, CommonWebViewActivity.class).getStringExtra("url").endsWith("/my-message.html"));

        // Type 5 builds the model page from exdata: id 2 and c vol_surge become
        // modeId=2&modeCode=vol_surge.
        Intent model = push(main, 5, null, "{\"id\":2,\"c\":\"vol_surge\"}", StockChosenDetailActivity.class);
        assertEquals(h5 + "/stock_mode_detail.html?modeId=2&modeCode=vol_surge", model.getStringExtra("url"));
        // Type 22 brings back the main screen itself with to_jyd, and type 24 opens a fixed stock,
        // 000001 on market 0, with no exdata.
        assertEquals("to_jyd", push(main, 22, null, null, NewMainActivity.class).getStringExtra("to_jyd"));
        Intent index = push(main, 24, null, null, StockDetailFragmentActivity.class);
        assertEquals("000001", index.getStringExtra("asset_id"));
        assertEquals(0, index.getIntExtra("marketid", -1));
        push(main, 29, null, null, PersonalInfoActivity.class);
        assertEquals("20000", push(main, 200, h5 + "/app.apk", null, PushInfoShownActivity.class).getStringExtra("arg1"));
    }

    // with the app not running, the tap starts the app, which then opens the push
    @Test
    public void tapStartsTheAppWhichOpensThePush() throws Exception {
        // The account is set up without launching, so the tap finds no running main screen.
        HomeSteps.prepare("13930001003");
        String h5 = System.getProperty("adviser.server.trade");
        Notification n = deliver(payload(4, h5 + "/my-message.html", null));
        GetuiTransferActivity transfer = Robolectric.buildActivity(GetuiTransferActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).create().get();
        Intent launch = HomeSteps.started(transfer, NewMainActivity.class);
        // Here the default is false, so only an explicit restart passes; launchWith then starts
        // the main screen from the transfer's intent.
        assertTrue(launch.getBooleanExtra("restart", false));
        NewMainActivity main = HomeSteps.launchWith(launch);
        Intent page = null;
        // The push's screen opens only after start-up work, so the loop polls in 250 ms steps at
        // most 20 times; if nothing appears, page stays null and the next line throws.
        for (int i = 0; i < 20 && page == null; i++) {
            Host.run(250);
            page = HomeSteps.next(main, PushInfoShownActivity.class);
        }
        assertEquals(h5 + "/my-message.html", page.getStringExtra("url"));
        assertEquals("true", page.getStringExtra("arg0"));
        // the push's page, titled by the push
        PushInfoShownActivity shown = Robolectric.buildActivity(PushInfoShownActivity.class, page).setup().get();
        assertEquals("推送4", ((TextView) shown.findViewById(R.id.title_id)).getText().toString());
    }

    @Test
    public void plainTextPushIsShownAsItsOwnTitleAndContent() throws Exception {
        // With no account and a payload that isn't JSON, the whole text serves as both title and
        // content.
        HomeSteps.prepare(null);
        Notification n = deliver("今晚八点 直播答疑");
        assertEquals("今晚八点 直播答疑", shadowOf(n).getContentTitle().toString());
        assertEquals("今晚八点 直播答疑", shadowOf(n).getContentText().toString());
    }

    // a guest is sent to login for the pages of a user; a model push without its model is refused
    @Test
    public void guestPushesAskForLogin() throws Exception {
        NewMainActivity main = HomeSteps.launch(null);
        // With exdata, type 5 sends a guest to login like type 29; without exdata it shows the
        // toast with code 1200 instead.
        push(main, 5, null, "{\"id\":2,\"c\":\"vol_surge\"}", LoginActivity.class);
        push(main, 29, null, null, LoginActivity.class);
        tap(main, deliver(payload(5, null, null)));
        assertEquals("参数不正确[1200]", HomeSteps.toast());
    }
}
