/*
 * Drives the guess panel on a stock's detail page in Robolectric against the stub server. Each
 * test makes a user, opens a stock at a pinned market time and logs in through the login page that
 * a guest's tap starts, then reads the guess popup through the helpers below. popup returns the
 * showing popup's content, so tests can poll for it to appear or close. options turns a popup list
 * into strings with the chosen row starred, and gateImage reads which picture the gate shows.
 * Coins are checked both on screen and on the stub server.
 */
package com.dz.adviser.main.quatation.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.quatation.MarketSteps;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.widget.RefreshAndLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class GuessGameControllerTest {

    /**
     * Runs after each test: the tests pin the stub server's clock, and handing it null here keeps
     * that time from reaching the next test.
     */
    @After
    public void realClock() {
        StubServer.clock(null);
    }

    /** A guest's tap on the panel opens the login page, where the user logs in. */
    private static void loginFrom(StockDetailFragmentActivity detail, int tapped, String mobile) throws Exception {
        // As a guest the tap starts the login page instead of acting, so callers tap the same view
        // again after this returns to get the real action.
        detail.findViewById(tapped).performClick();
        // Robolectric records started activities instead of launching them, so the login screen is
        // checked and driven from the recorded intent.
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        MarketSteps.login(login, mobile);
    }

    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null both before any popup and after the latest one is dismissed, which lets tests wait
        // for either case with runUntil.
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    /** The options of one of the popup's lists, the chosen one marked with "*". */
    private static List<String> options(View popup, int id) {
        RecyclerView list = (RecyclerView) popup.findViewById(id);
        int chosen = RuntimeEnvironment.getApplication().getResources().getColor(R.color.btn_blue);
        List<String> out = new ArrayList<>();
        // Only the rows the RecyclerView has laid out as children are read, so a row scrolled out
        // of view would be missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> t = new ArrayList<>();
            Host.collectTexts(list.getChildAt(i), t);
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title_id_1);
            // A row counts as chosen when its title is drawn in btn_blue; for the stakes this
            // gives "*10", "50", "100" when the first is chosen.
            out.add((title.getCurrentTextColor() == chosen ? "*" : "") + String.join(" ", t));
        }
        return out;
    }

    private static int gateImage(StockDetailFragmentActivity detail) {
        // Reads the resource id the Robolectric shadow recorded for the drawable, so tests can
        // match it against mipmap ids.
        return shadowOf(((ImageView) detail.findViewById(R.id.quotation_guess_iv_id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    /** In trading hours the rise popup offers the multiples beyond today's change and the stakes; the order is placed and paid from coins, then the panel shows the guess waiting for the close. */
    @Test
    public void guessPlacedAndPaidFromCoins() throws Exception {
        String mobile = "13950400001";
        MarketSteps.newUser(mobile);
        StockDetailFragmentActivity detail = MarketSteps.leadingStock("10:30:00");
        View rise = detail.findViewById(R.id.quotation_guess_btn_rise_id);
        // Waits for the rise button to show before the guest tap.
        assertTrue(Host.runUntil(40000, rise::isShown));
        loginFrom(detail, R.id.quotation_guess_btn_rise_id, mobile);

        // Second tap, now logged in, opens the popup.
        rise.performClick();
        // The popup can show before its data arrives, so the wait also requires the three stakes
        // and the balance text; 300 is the new user's balance.
        assertTrue(Host.runUntil(40000, () -> popup() != null && options(popup(), R.id.coin_layout_id).size() == 3
                && text(popup(), R.id.remark_id).equals("我的金币：300枚")));
        View content = popup();
        assertEquals("猜涨", text(content, R.id.title_id));
        // No 0–2% band is offered for this stock; the first offered band and the smallest stake
        // start chosen.
        assertEquals(Arrays.asList("*2.00% - 5.00% 3倍", "5.00% - 10.00% 5倍"), options(content, R.id.multiple_layout_id));
        assertEquals(Arrays.asList("*10", "50", "100"), options(content, R.id.coin_layout_id));
        // The payout is stake times multiple: 10 × 3 = 30.
        assertEquals("猜中可得：30", text(content, R.id.result_id));

        ((RecyclerView) content.findViewById(R.id.multiple_layout_id)).getChildAt(1).performClick();
        ((RecyclerView) content.findViewById(R.id.coin_layout_id)).getChildAt(1).performClick();
        // After picking the second band and the second stake: 50 × 5 = 250.
        assertEquals("猜中可得：250", text(content, R.id.result_id));
        content.findViewById(R.id.dialog_submit_id).performClick();
        assertTrue(Host.runUntil(40000, () -> popup() == null));
        assertEquals(detail.getString(R.string.quotation_guess_submit_ok), MarketSteps.toast());
        // Balance after paying the stake: 300 − 50 = 250, equal to the payout above only by
        // chance.
        assertEquals(250, StubServer.coins(mobile));
        assertTrue(Host.runUntil(40000, () -> !rise.isShown()));
        // With an order placed the rise button hides and the gate shows its open picture.
        assertEquals(R.mipmap.icon_quotation_guess_gate_15pm_open, gateImage(detail));

        // Tapping the gate reopens the popup, now showing the placed order's band and stake as
        // chosen.
        detail.findViewById(R.id.quotation_guess_iv_id).performClick();
        assertTrue(Host.runUntil(40000, () -> popup() != null && options(popup(), R.id.coin_layout_id).size() == 3));
        View placed = popup();
        assertEquals(Arrays.asList("2.00% - 5.00% 3倍", "*5.00% - 10.00% 5倍"), options(placed, R.id.multiple_layout_id));
        assertEquals(Arrays.asList("10", "*50", "100"), options(placed, R.id.coin_layout_id));
        Button submit = (Button) placed.findViewById(R.id.dialog_submit_id);
        // Submit is disabled and carries the waiting text, so no second order is sent from this
        // popup.
        assertFalse(submit.isEnabled());
        assertEquals(detail.getString(R.string.quotation_guess_submit_state4), submit.getText().toString());
    }

    /** The fall popup offers the fall bands beyond today's fall, each from its edge nearer zero. */
    @Test
    public void fallPopupOffersTheBandsBeyondTodaysFall() throws Exception {
        String mobile = "13950400003";
        MarketSteps.newUser(mobile);
        StockDetailFragmentActivity detail = MarketSteps.rankedStock("10:30:00", 12);
        View fall = detail.findViewById(R.id.quotation_guess_btn_fall_id);
        assertTrue(Host.runUntil(40000, fall::isShown));
        loginFrom(detail, R.id.quotation_guess_btn_fall_id, mobile);
        fall.performClick();
        // Waits for both lists to fill, since the fall bands depend on the loaded change.
        assertTrue(Host.runUntil(40000, () -> popup() != null && options(popup(), R.id.coin_layout_id).size() == 3
                && !options(popup(), R.id.multiple_layout_id).isEmpty()));
        View content = popup();
        assertEquals("猜跌", text(content, R.id.title_id));

        List<String> texts = new ArrayList<>();
        Host.collectTexts(detail.getWindow().getDecorView(), texts);
        // Today's change is taken as the first on-screen text shaped like a signed percent with
        // two decimals; getAsDouble throws if none is shown.
        double change = texts.stream().filter(t -> t.matches("[-+]?\\d+\\.\\d\\d%")).mapToDouble(t -> Double.parseDouble(t.replace("%", ""))).findFirst().getAsDouble();
        List<String> expected = new ArrayList<>();
        for (double[] band : new double[][]{{0, 2, 2}, {2, 5, 3}, {5, 10, 5}}) {
            // A band {low, high, multiple} is expected unless the change lies between −high and
            // −low. For example, −3.10 drops 2–5% and keeps 0–2% and 5–10%, the first kept band
            // starred; a rising stock keeps all three.
            if (change > -band[0] || change < -band[1]) {
                expected.add((expected.isEmpty() ? "*" : "") + String.format("%.2f%% - %.2f%% %.0f倍", band[0], band[1], band[2]));
            }
        }
        // On failure the message lists every text on screen, showing which percent was read.
        assertEquals(texts.toString(), expected, options(content, R.id.multiple_layout_id));
    }

    /** In the midday break the panel only tells when guessing opens; once open, a stake beyond the coins is refused before any order. */
    @Test
    public void closedHoursAndShortCoinsPlaceNoOrder() throws Exception {
        String mobile = "13950400002";
        int id = MarketSteps.newUser(mobile);
        // Spends 295 of the new user's 300 coins on the stub server, leaving 5, less than the
        // smallest stake of 10.
        MarketSteps.post("/gold/consume_goldTicket", "customerId=" + id + "&ticket=295&remark=test&opeatorType=1");
        StockDetailFragmentActivity detail = MarketSteps.leadingStock("12:00:00");
        View gate = detail.findViewById(R.id.quotation_guess_iv_id);
        View rise = detail.findViewById(R.id.quotation_guess_btn_rise_id);
        // At 12:00 only the gate shows, with the picture for the 13:00 opening.
        assertTrue(Host.runUntil(40000, gate::isShown));
        assertFalse(rise.isShown());
        assertEquals(R.mipmap.icon_quotation_guess_gate_13pm_begin, gateImage(detail));
        loginFrom(detail, R.id.quotation_guess_iv_id, mobile);
        gate.performClick();
        // In the break a gate tap only toasts the opening time and opens no popup.
        assertEquals("竞猜将于13:00开始", MarketSteps.toast());

        // The pull-to-refresh reload below makes the panel fetch its state again at the new time.
        MarketSteps.clockAt("13:30:00");
        ((RefreshAndLoadView) detail.findViewById(R.id.stock_detial_pager_fragment_scrollview)).refresh();
        assertTrue(Host.runUntil(40000, rise::isShown));
        rise.performClick();
        assertTrue(Host.runUntil(40000, () -> popup() != null && options(popup(), R.id.coin_layout_id).size() == 3
                && text(popup(), R.id.remark_id).equals("我的金币：5枚")));
        // Submits the default stake of 10 against a balance of 5.
        popup().findViewById(R.id.dialog_submit_id).performClick();
        // A fixed wait, since the refusal leaves nothing to poll for.
        Host.run(500);
        assertEquals(detail.getString(R.string.quotation_guess_not_enough_coin), ShadowToast.getTextOfLatestToast());
        // A dialog has been shown, and the unchanged server balance of 5 shows nothing was
        // charged.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(5, StubServer.coins(mobile));
    }
}
