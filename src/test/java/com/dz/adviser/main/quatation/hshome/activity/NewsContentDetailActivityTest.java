/*
 * Follows a stock's information page into the market news page. The test calls the page's
 * JavaScript bridge as the page would, then builds the news activity from the intent that this
 * starts. It checks the activity's title, the news URL it loads and the scrolling broadcast bar.
 */
package com.dz.adviser.main.quatation.hshome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dz.adviser.common.js.JsNativeBridge;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.mainpage.widget.AutoVerticalScrollTextView;
import com.dz.adviser.main.quatation.MarketSteps;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.quatation.market.fragment.HkInformationFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class NewsContentDetailActivityTest {

    @After
    public void realClock() {
        // Clears the clock pinned by leadingStock.
        StubServer.clock(null);
    }

    /** A stock's information page opens the market news; it loads the news and scrolls the broadcasts, whose tap is dispatched by type. */
    @Test
    public void newsPageLoadsAndBroadcastBarDispatches() throws Exception {
        StockDetailFragmentActivity detail = MarketSteps.leadingStock("10:30:00");
        WebView info = (WebView) MarketSteps.find(detail, HkInformationFragment.class).getView().findViewById(R.id.webview);
        // The command sent to the bridge is built from the information page's own URL.
        String page = info.getUrl();
        assertNotNull(page);
        ((JsNativeBridge) shadowOf(info).getJavascriptInterface("android")).executeNative(MarketSteps.pageCommand(page, "市场资讯"));
        // executeNative on the interface registered as "android" does what the page's script
        // would; the activity it starts is read back from Robolectric.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsContentDetailActivity.class.getName(), intent.getComponent().getClassName());

        NewsContentDetailActivity news = Robolectric.buildActivity(NewsContentDetailActivity.class, intent).setup().get();
        assertEquals(news.getString(R.string.news_detail), ((TextView) news.findViewById(R.id.title_id)).getText().toString());
        WebView web = (WebView) news.findViewById(R.id.webview_fragment).findViewById(R.id.webview);
        // The news page loads stock-news.html from the stub server's h5 base.
        assertEquals(StubServer.urls().get("h5") + "/stock-news.html", web.getUrl());

        AutoVerticalScrollTextView bar = (AutoVerticalScrollTextView) news.findViewById(R.id.txt_instant_bd);
        // The bar alternates two text children, so both are joined to catch the broadcast
        // whichever one is showing.
        assertTrue(Host.runUntil(40000, () -> (((TextView) bar.getChildAt(0)).getText() + "" + ((TextView) bar.getChildAt(1)).getText()).startsWith("上证指数 ")));
        news.findViewById(R.id.broadcast_icon_id).performClick();
        // This test never logs in, so tapping the broadcast icon starts the login page.
        assertEquals(LoginActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
    }
}
