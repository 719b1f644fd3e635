/*
 * Exercises the in-app web page and the plain web page. The first test sends a url command through
 * the home page's bridge and builds CommonWebViewActivity from the recorded intent. It then sends
 * header messages one by one, checking how each reshapes the title, the right icon's visibility
 * and target, and the right text button's label and action. It ends by posting notices and cycling
 * pause and resume. The second test starts DirectWebViewActivity through its static helper and
 * checks title, loaded URL and back.
 */
package com.dz.adviser.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dz.adviser.HomeSteps;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.mainpage.activity.StockChosenActivity;
import com.dz.adviser.main.my.activity.ShareActivity;
import com.dz.adviser.utils.NotifyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class CommonWebViewActivityTest {


    /**
     * Wraps a header message as a "msg" command: content names the action and params is its JSON
     * argument or null.
     */
    private static String menu(String content, String params) {
        return HomeSteps.cmd("msg", content, params);
    }

    @Test
    public void webPageDrivesItsHeader() throws Exception {
        NewMainActivity main = HomeSteps.launch("13930000701");
        // Server base read from a system property; every expected URL is built from it, so the
        // checks hold for whatever server the run points at.
        String h5 = System.getProperty("adviser.server.trade");
        // a link of the home page opens in a page of its own
        WebView home = HomeSteps.home(main);
        // Clears earlier started activities, so started() below sees only the intent produced by
        // the url command.
        HomeSteps.clearStarted(main);
        HomeSteps.bridge(home, HomeSteps.cmd("url", h5 + "/strategy_ranking.html", null));
        Intent intent = HomeSteps.started(main, CommonWebViewActivity.class);
        ActivityController<CommonWebViewActivity> controller = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup();
        CommonWebViewActivity page = controller.get();
        WebView web = HomeSteps.web(page);
        // Loading is queued; 300 ms of host time lets the web view record the URL before getUrl is
        // checked.
        Host.run(300);
        assertEquals(h5 + "/strategy_ranking.html", web.getUrl());
        TextView title = (TextView) page.findViewById(R.id.title_id);
        View icon = page.findViewById(R.id.refresh_id);
        TextView right = (TextView) page.findViewById(R.id.right_text_id);
        // The icon starts hidden; later messages decide both whether it shows and what its click
        // opens.
        assertEquals(View.GONE, icon.getVisibility());

        HomeSteps.bridge(web, menu("changeStrategyTitle", "{\"title\":\"策略排行\"}"));
        assertEquals("策略排行", title.getText().toString());

        HomeSteps.bridge(web, menu("showShareButton", null));
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        assertTrue(HomeSteps.started(page, ShareActivity.class).getStringExtra("url").startsWith(h5 + "/share.html?"));

        // Each later message retargets the same icon: after subscribe its click opens the ranking
        // page again in a new page, after msg the message page.
        HomeSteps.bridge(web, menu("subscribe", null));
        icon.performClick();
        assertEquals(h5 + "/strategy_ranking.html", HomeSteps.started(page, CommonWebViewActivity.class).getStringExtra("url"));

        HomeSteps.bridge(web, menu("msg", null));
        icon.performClick();
        assertEquals(h5 + "/my-message.html", HomeSteps.started(page, CommonWebViewActivity.class).getStringExtra("url"));

        HomeSteps.bridge(web, menu("read", null));
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("全部已读", right.getText().toString());

        // An urlMenu's right button loads its url in this same web view instead of starting a new
        // page, hence the wait and getUrl check.
        HomeSteps.bridge(web, menu("urlMenu", "{\"text\":\"签到\",\"url\":\"" + h5 + "/sign-in.html\"}"));
        assertEquals("签到", right.getText().toString());
        right.performClick();
        Host.run(300);
        assertEquals(h5 + "/sign-in.html", web.getUrl());

        // A nativeMenu names a native screen by its view key; the click starts StockChosenActivity
        // rather than loading a page.
        HomeSteps.bridge(web, menu("nativeMenu", "{\"text\":\"选股\",\"view\":\"screenViewController\"}"));
        right.performClick();
        HomeSteps.started(page, StockChosenActivity.class);

        HomeSteps.bridge(web, menu("HIDDEN_RIGHT_BAR_ITEM", null));
        // Comparing against VISIBLE lets the hide pass whether the icon ends GONE or INVISIBLE.
        assertFalse(icon.getVisibility() == View.VISIBLE);
        HomeSteps.bridge(web, menu("SHOW_RIGHT_BAR_ITEM", null));
        assertEquals(View.VISIBLE, icon.getVisibility());

        // a URL message loads in the page
        HomeSteps.bridge(web, HomeSteps.cmd("url", h5 + "/guess-record.html", "{\"from\":\"menu\"}"));
        Host.run(300);
        // The params object is appended as a query string: {"from":"menu"} turns into ?from=menu
        // on the loaded URL.
        assertEquals(h5 + "/guess-record.html?from=menu", web.getUrl());

        // a login elsewhere closes the page when it is shown again; a payment's notice does not
        NotifyUtil.postNotify(204);
        // Code 204 is posted first and must leave the page open, then 200 must finish it; each
        // post is followed by pause().resume() so the page is shown again.
        controller.pause().resume();
        assertFalse(page.isFinishing());
        NotifyUtil.postNotify(200);
        controller.pause().resume();
        assertTrue(page.isFinishing());
    }

    // the plain page (no bridge) for sites outside the app: its title and page; back closes it
    @Test
    public void directPageShowsAndCloses() throws Exception {
        String url = System.getProperty("adviser.server.trade") + "/about-us.html";
        DirectWebViewActivity.start(RuntimeEnvironment.getApplication(), url, "关于", DirectWebViewActivity.class);
        // start() only records the intent on the shadow application; it is taken here and used to
        // build the activity, so the test checks what start put into it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DirectWebViewActivity page = Robolectric.buildActivity(DirectWebViewActivity.class, intent).setup().get();
        assertEquals("关于", ((TextView) page.findViewById(R.id.title_id)).getText().toString());
        assertEquals(url, ((WebView) page.findViewById(R.id.webview)).getUrl());
        page.findViewById(R.id.back_id).performClick();
        assertTrue(page.isFinishing());
    }
}
