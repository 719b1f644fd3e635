/*
 * Covers the stock-picking screen opened from the home page's H5 bridge. It checks the model list
 * and its permission marks, the banner in the list footer and the search icon. It also checks a
 * model's detail page, whose H5 question about its model is answered through a JavaScript
 * callback. A guest's tap on a model goes to login instead. open is the shared entry: it needs a
 * launched main screen and returns the picking screen once its list is loaded.
 */
package com.dz.adviser.main.mainpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.adviser.HomeSteps;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.mainpage.adapter.StockChosenAdapter;
import com.dz.adviser.main.quatation.search.activity.SearchActivity;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class StockChosenActivityTest {


    private static StockChosenActivity open(NewMainActivity main) throws Exception {
        // the home page's "量化选股" link
        HomeSteps.clearStarted(main);
        // The home web view receives the bridge's view command, which starts StockChosenActivity.
        // Clearing the recorded starts first keeps an earlier start from answering the check.
        HomeSteps.bridge(HomeSteps.home(main), HomeSteps.cmd("view", "screenViewController", null));
        Intent intent = HomeSteps.started(main, StockChosenActivity.class);
        StockChosenActivity picking = Robolectric.buildActivity(StockChosenActivity.class, intent).setup().get();
        ListView list = (ListView) picking.findViewById(R.id.list_view_id);
        // The list adapter wraps the model adapter with header and footer views, so its count
        // includes them. A count of 4 is the loaded state, reached asynchronously within 5000 ms.
        assertTrue(Host.runUntil(5000, () -> list.getAdapter().getCount() == 4));
        return picking;
    }

    @Test
    public void modelsWithPermissionsBannerAndDetail() throws Exception {
        NewMainActivity main = HomeSteps.launch("13930000501");
        String h5 = System.getProperty("adviser.server.trade");
        StockChosenActivity picking = open(main);
        ListView list = (ListView) picking.findViewById(R.id.list_view_id);
        // Laying the list out at 720 by 5000 px creates its rows, so getChildAt(0) below returns a
        // real row for the item click.
        list.layout(0, 0, 720, 5000);
        StockChosenAdapter models = (StockChosenAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("均线金叉", models.getStock(0).modeName);

        // a paid model hides its picks from a user without it; the free one shows them, marked
        assertTrue(Host.runUntil(3000, () -> models.getStock(2).permission == 1));
        View paid = models.getView(1, null, list);
        View free = models.getView(2, null, list);
        // Paid picks are masked with trailing asterisks and carry no free mark. Free picks show in
        // full with the mark visible.
        assertTrue(((TextView) paid.findViewById(R.id.name_id_2)).getText().toString().endsWith("****"));
        assertFalse(((TextView) free.findViewById(R.id.name_id_2)).getText().toString().contains("*"));
        assertEquals(View.VISIBLE, free.findViewById(R.id.stock_free_or_not_mark_id).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.stock_free_or_not_mark_id).getVisibility());

        // the banner below the list, and its page
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        final RollPagerView roll = (RollPagerView) ((android.view.ViewGroup) footer).getChildAt(0);
        assertTrue(Host.runUntil(5000, () -> roll.getViewPager().getAdapter() != null
                && ((LoopPagerAdapter) roll.getViewPager().getAdapter()).getRealCount() == 1));
        HomeSteps.tap(roll);
        assertTrue(HomeSteps.started(picking, CommonWebViewActivity.class).getStringExtra("url").startsWith(h5 + "/guess-record.html?customerKey=13930000501&"));

        // the search icon
        picking.findViewById(R.id.refresh_id).performClick();
        HomeSteps.started(picking, SearchActivity.class);

        // a model's page, which answers the page's question for its model
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = HomeSteps.started(picking, StockChosenDetailActivity.class);
        // Row 0 opens the detail page with its model's id and code in the query, and the page's
        // web view loads exactly that URL.
        assertEquals(h5 + "/stock_mode_detail.html?modeId=1&modeCode=ma_cross", detail.getStringExtra("url"));
        StockChosenDetailActivity page = Robolectric.buildActivity(StockChosenDetailActivity.class, detail).setup().get();
        WebView web = HomeSteps.web(page);
        Host.run(300);
        assertEquals(h5 + "/stock_mode_detail.html?modeId=1&modeCode=ma_cross", web.getUrl());
        // The msg command stockmode_info is answered by loading a call to
        // _handleResponseFromNative with the callback id and the model as escaped JSON. That is
        // why the web view's last loaded URL is read.
        HomeSteps.bridge(web, HomeSteps.cmd("msg", "stockmode_info", null));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains(
                "_handleResponseFromNative(\"js_cb_1\",\"{\\\"modeId\\\":\\\"1\\\",\\\"modeCode\\\":\\\"ma_cross\\\"}\")"));
    }

    // a guest's tap on a model asks for login
    @Test
    public void guestModelTapGoesToLogin() throws Exception {
        NewMainActivity main = HomeSteps.launch(null);
        StockChosenActivity picking = open(main);
        ListView list = (ListView) picking.findViewById(R.id.list_view_id);
        list.layout(0, 0, 720, 5000);
        // As a guest, the same row click starts LoginActivity instead of the detail page.
        list.performItemClick(list.getChildAt(0), 0, 0);
        HomeSteps.started(picking, LoginActivity.class);
    }
}
