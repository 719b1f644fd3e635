/*
 * Walks the discovery tab (3) and the info tab (2) of a logged-in main screen. Each tab's fragment
 * holds a web view on its H5 page. Bridge commands from those pages open links, open stock details
 * or switch tabs. The discovery tab also gives the main view behind the status bar the accent
 * colour.
 */
package com.dz.adviser.main.mainpage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dz.adviser.HomeSteps;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.strategy.StrategyFragment;
import com.jpeng.jptabbar.JPTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class DiscoveryFragmentTest {

    @Test
    public void discoveryAndInfoTabs() throws Exception {
        NewMainActivity main = HomeSteps.launch("13930000601");
        String h5 = System.getProperty("adviser.server.trade");
        // The main view is the root_layout_id found inside the root switcher's child 1. Its
        // background shows the current header colour.
        View mainView = ((ViewGroup) main.findViewById(R.id.root_layout_id)).getChildAt(1).findViewById(R.id.root_layout_id);

        // the discovery tab: its header, its page, the status bar in the header's colour
        HomeSteps.tab(main, 3);
        DiscoveryFragment discovery = HomeSteps.fragment(main, DiscoveryFragment.class);
        WebView page = discovery.getWebView();
        assertEquals(h5 + "/discover-more.html", page.getUrl());
        assertEquals("发现", ((TextView) discovery.getView().findViewById(R.id.title_id)).getText().toString());
        assertEquals(main.getResources().getColor(R.color.colorAccent), ((ColorDrawable) mainView.getBackground()).getColor());
        // a link of the page opens in its own screen
        HomeSteps.clearStarted(main);
        // A url command from the page opens that address in its own CommonWebViewActivity, while
        // the tab's page stays where it is.
        HomeSteps.bridge(page, HomeSteps.cmd("url", h5 + "/guess-record.html", null));
        Intent link = HomeSteps.started(main, CommonWebViewActivity.class);
        assertEquals(h5 + "/guess-record.html", link.getStringExtra("url"));

        // the info tab and its news page; a stock tapped in it opens the stock
        HomeSteps.tab(main, 2);
        WebView news = HomeSteps.fragment(main, StrategyFragment.class).getWebView();
        assertEquals(h5 + "/stock-news.html", news.getUrl());
        HomeSteps.tap(news);
        // The showStockDetail command carries the stock as JSON. The test checks only that the
        // code reaches the started stock screen's extras.
        HomeSteps.bridge(news, HomeSteps.cmd("view", "showStockDetail", "{\"Code\":\"600519\",\"stkName\":\"贵州茅台\",\"marketID\":\"1\",\"stkType\":28}"));
        Intent stock = HomeSteps.started(main, StockDetailFragmentActivity.class);
        assertTrue(stock.getExtras().toString(), stock.getExtras().toString().contains("600519"));

        // a page's "strategyView" brings the info tab back and reloads its page
        HomeSteps.tab(main, 3);
        // Moving the news page elsewhere first makes the reload visible. strategyView from the
        // discovery page must then select tab 2 and put the news page back on stock-news.html.
        news.loadUrl(h5 + "/strategy_ranking.html");
        HomeSteps.bridge(page, HomeSteps.cmd("view", "strategyView", null));
        assertEquals(2, ((JPTabBar) main.findViewById(R.id.tabbar)).getSelectPosition());
        assertEquals(h5 + "/stock-news.html", news.getUrl());
    }
}
