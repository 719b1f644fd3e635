/*
 * Checks the volatility card on the quotes page and the new-stock calendar it leads to. The
 * server's sign answer is read first with post, and the test then waits until the card's title and
 * subtitle show the same sTypeText and sDescText. The calendar button is tapped as a guest, which
 * must open the login screen, and again after logIn, which must start the calendar with the
 * configured url. The calendar page is then started from that intent, and its web view, header
 * text and colours are checked.
 */
package com.dz.adviser.main.quatation.market;

import static com.dz.adviser.main.quatation.market.StockDetailSteps.await;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.logIn;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.market.activity.NewStockCalendarActivity;
import com.dz.adviser.utils.UiUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class NewStockTest {

    @After
    public void leave() {
        StockDetailSteps.closeAll();
    }

    /** The quotes page shows the server's volatility reading; its calendar button sends a guest to log in, then opens the calendar page. */
    @Test
    public void volatilityGaugeAndCalendar() throws Exception {
        // Fetched straight from the server before the app starts, so the expected texts come from
        // the same source the app reads.
        JSONObject sign = new JSONObject(post(System.getProperty("adviser.server.user") + "/yxg/query_sign")).getJSONObject("result");
        final NewMainActivity main = StockDetailSteps.launch();
        StockDetailSteps.showQuotes(main);
        TextView calendar = (TextView) main.findViewById(R.id.new_stock_calendar_id);
        View card = calendar;
        while (card.findViewById(R.id.sub_title_tv) == null) card = (View) card.getParent();
        final TextView title = (TextView) card.findViewById(R.id.title_id);
        final TextView subtitle = (TextView) card.findViewById(R.id.sub_title_tv);
        assertTrue(await(() -> sign.getString("sTypeText").equals(title.getText().toString())
                && sign.getString("sDescText").equals(subtitle.getText().toString())));

        assertEquals(LoginActivity.class.getName(), tap(main, calendar).getComponent().getClassName());
        // The tap above consumed its login intent, so this click starts a fresh one for logIn's
        // follow to pick up.
        calendar.performClick();
        logIn(main, "13960000701");
        Intent open = tap(main, calendar);
        String url = DZApplication.getApplication().getUrlDataConfig().getNEW_STOCK();
        assertEquals(url, open.getStringExtra("url"));

        final NewStockCalendarActivity page = StockDetailSteps.start(NewStockCalendarActivity.class, open);
        final BridgeWebView web = StockDetailSteps.find(page.getWindow().getDecorView(), BridgeWebView.class).get(0);
        // Waits until the web view has loaded the configured url, not just until the page exists.
        assertTrue(await(() -> url.equals(web.getUrl())));
        TextView header = (TextView) page.findViewById(R.id.title_id);
        assertEquals("新股日历", header.getText().toString());
        // 0xFFFFFFFF is opaque white in ARGB.
        assertEquals(0xFFFFFFFF, header.getCurrentTextColor());
        assertEquals(UiUtils.getColorRes(R.color.new_stock_calendar_status),
                ((ColorDrawable) page.findViewById(R.id.header_layout_id).getBackground()).getColor());
    }

    /** The server's answer to a POST, read as the app's server would give it to anyone. */
    static String post(String url) throws Exception {
        // Sends an empty POST body by opening and closing the output stream, then reads the whole
        // answer.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().close();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}
