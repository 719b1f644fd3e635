/*
 * Tests the "my" tab's web screens for a logged-in user. Each test opens a screen from an entry
 * with tap and open, checks its title and loaded URL (page, relative to h5()), and then plays
 * commands as the page would send them with js(screen, command, content, params). The checks
 * follow what those commands do to the native side: closing the screen, loading a new URL,
 * starting another screen, showing the share dialog, or setting the title bar's right-hand link.
 * The ticket center has no entry, so it is built straight from an intent.
 */
package com.dz.adviser.main.my.activity;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class WebPagesTest {

    @Test
    public void feedbackAndAbout() throws Exception {
        // feedback closes when its page reports the message sent; the about page loads with its progress bar done
        NewMainActivity main = loggedIn("13920001301");
        tap(main, R.id.item_suggest);
        FeedbackActivity feedback = open(main, FeedbackActivity.class);
        assertEquals("意见反馈", text(feedback, R.id.title_id));
        assertEquals(h5() + "/feedBack.html", page(feedback));
        // The feedback page reports a sent message with this command, and that alone must close
        // the screen.
        js(feedback, "msg", "msgTrue", "{}");
        assertTrue(feedback.isFinishing());
        tap(main, R.id.item_about_us);
        AboutUsWebViewActivity about = open(main, AboutUsWebViewActivity.class);
        assertEquals("关于我们", text(about, R.id.title_id));
        assertEquals(h5() + "/about-us.html?version=2.0.4", page(about));
        // The progress bar is gone only after the page finished loading.
        assertEquals(View.GONE, about.findViewById(R.id.webview_progress_id).getVisibility());
    }

    @Test
    public void guessResultsAndSharePage() throws Exception {
        // guess results open links in place; their share command opens the share page, whose share view offers channels
        NewMainActivity main = loggedIn("13920001302");
        tap(main, R.id.item_quotation_guess_id);
        QuotationGuessResultActivity guess = open(main, QuotationGuessResultActivity.class);
        assertEquals(h5() + "/guess-record.html", page(guess));
        // A url command loads the new page in the same screen instead of starting another.
        js(guess, "url", h5() + "/strategy_ranking.html", "{}");
        assertEquals(h5() + "/strategy_ranking.html", page(guess));
        js(guess, "view", "coinShareView", "{}");
        ShareActivity share = open(guess, ShareActivity.class);
        assertEquals(h5() + "/share.html?orgCode=0002&customerId=" + DZApplication.getApplication().getUserId()
                + "&customerKey=13920001302", page(share));
        String fields = "\"title\":\"投资顾问\",\"content\":\"邀请您\",\"url\":\"" + h5() + "/share.html\",\"thumb\":\"\"";
        // The latest dialog is recorded so that a newly shown dialog can be told apart from an
        // older one.
        Dialog before = ShadowDialog.getLatestDialog();
        js(share, "msg", "showShareButton", "{\"urlParams\":{" + fields + "}}");
        // The showShareButton message must not open a dialog: the latest dialog is still the one
        // recorded before it.
        assertSame(before, ShadowDialog.getLatestDialog());
        js(share, "view", "showShareView", "{" + fields + "}");
        // The showShareView command with the same fields opens a new dialog, and it is showing.
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myStrategyLinksToOrders() throws Exception {
        // my strategy (from my subscriptions) shows the order link its page asks for, which opens that page
        NewMainActivity main = loggedIn("13920001303");
        tap(main, R.id.item_my_subscribe_id);
        MySubscribeActivity subscribe = open(main, MySubscribeActivity.class);
        tap(subscribe, R.id.item_my_strategy);
        MyStrategyActivity strategy = open(subscribe, MyStrategyActivity.class);
        assertEquals(h5() + "/my_strategy.html", page(strategy));
        // The right-hand link starts hidden and a tap on it starts nothing, until the page
        // supplies a target.
        assertEquals(View.GONE, strategy.findViewById(R.id.right_text_id).getVisibility());
        tap(strategy, R.id.right_text_id);
        assertNull(shadowOf(strategy).getNextStartedActivity());
        // goSubscribe hands the URL for the link; only after it does the link show its label and
        // open that page.
        js(strategy, "msg", "goSubscribe", "{\"url\":\"" + h5() + "/strategy_ranking.html\"}");
        assertEquals("订购记录", text(strategy, R.id.right_text_id));
        assertEquals(View.VISIBLE, strategy.findViewById(R.id.right_text_id).getVisibility());
        tap(strategy, R.id.right_text_id);
        // started() answers the started class name, a space and the page path, so this shows the
        // link opens a plain CommonWebViewActivity at the URL the page gave.
        assertEquals(CommonWebViewActivity.class.getName() + " /strategy_ranking.html", started(strategy));
    }

    @Test
    public void ticketCenterOpensMyTickets() throws Exception {
        // the ticket center (nothing opens it: started by its intent) opens the tickets page its page names
        loggedIn("13920001304");
        // The screen is started with the page URL and an empty title, as the intent would carry
        // them.
        Intent intent = new Intent(DZApplication.getApplication(), TicketCenterWebActivity.class)
                .putExtra("url", h5() + "/exchange-mall.html").putExtra("title", "");
        TicketCenterWebActivity tickets = Robolectric.buildActivity(TicketCenterWebActivity.class, intent).setup().get();
        // 300 ms lets the page load so the right-hand link gets its initial label.
        Host.run(300);
        assertEquals("我的体验券", text(tickets, R.id.right_text_id));
        js(tickets, "msg", "MyExperienceTickets", "{\"url\":\"" + h5() + "/my-privilege.html\"}");
        // The title is expected to be set by the screen rather than by the empty title extra.
        assertEquals("体验券中心", text(tickets, R.id.title_id));
        tap(tickets, R.id.right_text_id);
        Host.run(500);
        assertEquals(h5() + "/my-privilege.html", page(tickets));
        // Once the tickets page is loaded, the right-hand link's text is empty.
        assertEquals("", text(tickets, R.id.right_text_id));
    }
}
