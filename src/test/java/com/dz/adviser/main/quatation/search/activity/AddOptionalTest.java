/*
 * Tests the add-to-watch-list button on search rows. loginFromAdd types a keyword, waits for a
 * single result, taps add as a guest and completes the login from the recorded intent, then
 * returns the result list. row maps a data-row index to a laid-out child, and shown reads that
 * row's view switcher. The tests treat child 0 as not added and child 1 as added. One test adds
 * from a search result and then from a history row. The other preloads 100 local watch-list
 * entries and expects a refusal without any request.
 */
package com.dz.adviser.main.quatation.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.MarketSteps;
import com.dz.adviser.main.quatation.search.fragment.SearchHisListFragment;
import com.dz.adviser.main.quatation.search.fragment.SearchStkListFragment;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class AddOptionalTest {

    @After
    public void realClock() {
        StubServer.clock(null);
    }

    /**
     * i counts data rows. Adding the header count and subtracting the first visible position gives
     * the child index; a row that is not laid out gives null.
     */
    private static View row(ListView list, int i) {
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static int shown(ListView list, int i) {
        return ((ViewSwitcher) row(list, i).findViewById(R.id.view_switcher)).getDisplayedChild();
    }

    /** A guest's tap on a result's add button asks for login; the user logs in there and comes back to the search. */
    private static ListView loginFromAdd(SearchActivity search, String keyword, String mobile) throws Exception {
        SearchActivityTest.type(search, keyword);
        ListView found = SearchActivityTest.list(search, SearchStkListFragment.class);
        // getCount counts data rows and getChildCount counts laid-out views, headers included.
        // Requiring both makes sure the single result is laid out before row(found, 0) is used.
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(found).getCount() == 1 && found.getChildCount() > 1));
        row(found, 0).findViewById(R.id.btn_add_option).performClick();
        Intent login = shadowOf(search).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        MarketSteps.login(login, mobile);
        return found;
    }

    /** After login the add buttons of a search result and of a history row add the stock to the server's watch list and show it added. */
    @Test
    public void addFromSearchAndFromHistory() throws Exception {
        String mobile = "13950300001";
        MarketSteps.newUser(mobile);
        NewMainActivity main = MarketSteps.quotePage();
        SearchActivity search = SearchActivityTest.openSearch(main);
        ListView found = loginFromAdd(search, "gzmt", mobile);
        // Logging in from the add button does not add the stock, so a second tap is needed.
        assertEquals(0, shown(found, 0));
        row(found, 0).findViewById(R.id.btn_add_option).performClick();
        assertTrue(Host.runUntil(40000, () -> shown(found, 0) == 1));
        // The keyword gzmt finds 600519 on market 1.
        assertEquals(Arrays.asList("600519.1"), StubServer.watchList(mobile));

        // Opening this second result finishes the search and records the stock in the history that
        // the reopened search lists.
        SearchActivityTest.type(search, "payh");
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(found).getCount() == 1 && found.getChildCount() > 1));
        MarketSteps.tapRow(found, 0);
        assertTrue(search.isFinishing());

        SearchActivity again = SearchActivityTest.openSearch(main);
        ListView his = SearchActivityTest.list(again, SearchHisListFragment.class);
        // The history shows only the stock that was opened. The stock added earlier was added but
        // never opened, so it does not appear.
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(his).getCount() == 1 && his.getChildCount() > 1));
        assertEquals(0, shown(his, 0));
        row(his, 0).findViewById(R.id.btn_add_option).performClick();
        assertTrue(Host.runUntil(40000, () -> shown(his, 0) == 1));
        assertEquals("添加自选股成功", MarketSteps.toast());
        // The stock added last comes first in the server's list.
        assertEquals(Arrays.asList("000001.1001", "600519.1"), StubServer.watchList(mobile));
    }

    /** With 100 stocks in the watch list the add is refused before any request. */
    @Test
    public void addRefusedAtOneHundredStocks() throws Exception {
        String mobile = "13950300002";
        MarketSteps.newUser(mobile);
        NewMainActivity main = MarketSteps.quotePage();
        SearchActivity search = SearchActivityTest.openSearch(main);
        ListView found = loginFromAdd(search, "gzmt", mobile);
        // The app keeps the account's watch list keys locally; a list of 100 stocks leaves 100 keys there.
        DZApplication app = DZApplication.getApplication();
        // commit() writes synchronously, so the limit is in place before the tap. The count is
        // what matters, so 100 copies of one entry are enough.
        app.getSharedPreferences("sp_data", Context.MODE_PRIVATE).edit()
                .putString(app.getAccount() + "my_optional", new JSONArray(Collections.nCopies(100, "600000|1")).toString()).commit();
        row(found, 0).findViewById(R.id.btn_add_option).performClick();
        // A fixed wait instead of a poll: the check is that nothing reaches the server, which only
        // a passing of time can show.
        Host.run(1000);
        assertEquals(search.getString(R.string.add_optional_stock_limit_tips), MarketSteps.toast());
        assertTrue(StubServer.watchList(mobile).isEmpty());
    }
}
