/*
 * Drives the watch-list fragment end to end on the host runner against the stub server. Each test
 * seeds a new user whose server watch list holds the given stocks, logs in through the fragment's
 * empty-state button and waits until the list shows one row per stock. The static helpers read a
 * column of the rows MarketSteps extracts (index 1 is the code, index 2 the price), and
 * popupAction opens a row's long-press menu. The tests then check live prices after the stub clock
 * moves, sorting by the price title, row taps that open the detail screen, and the pop-up's top,
 * delete and select-all actions on both the screen and the server. The @After hook resets the stub
 * clock and the network so that one test's clock or offline state does not carry into the next.
 */
package com.dz.adviser.main.quatation.optional.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.MarketSteps;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class OptionalStockFragmentTest {

    @After
    public void realClockAndNetwork() {
        StubServer.clock(null);
        MarketSteps.online();
    }

    /** A guest opens the market tab, taps "add now", logs in and comes back to the watch list. */
    static OptionalStockFragment loggedInWatchList(NewMainActivity main, String mobile) throws Exception {
        MarketSteps.marketTab(main);
        OptionalStockFragment watch = MarketSteps.find(main, OptionalStockFragment.class);
        // A guest sees the empty-state layout, which holds the add-now button; this check proves
        // the flow starts as a guest.
        assertEquals(View.VISIBLE, watch.getView().findViewById(R.id.rl_without_option).getVisibility());
        watch.getView().findViewById(R.id.btn_add_now).performClick();
        // Under Robolectric the login screen is not started; the intent is only recorded, so the
        // test pops it here and drives the login itself.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // This passes real wall-clock time, which host-run time does not; 600 ms is more than the
        // 550 ms that Steps.userPause allows for the app's click guards.
        Thread.sleep(600);
        // overMain takes a Runnable, so the checked exceptions from login are wrapped in an
        // AssertionError; the test still fails on them.
        MarketSteps.overMain(() -> {
            try {
                MarketSteps.login(login, mobile);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The same fragment instance comes back, and callers look up its views again after the
        // login has refreshed them.
        return watch;
    }

    /** A new user with these stocks logs in from the watch list, which then shows them. */
    private static OptionalStockFragment watchListOf(NewMainActivity main, String mobile, String... stocks) throws Exception {
        // The stocks use the form code.market, and the server keeps them in the order given; later
        // asserts on column 1 and on StubServer.watchList rely on that order.
        MarketSteps.newUser(mobile, stocks);
        OptionalStockFragment watch = loggedInWatchList(main, mobile);
        ListView list = (ListView) watch.getView().findViewById(R.id.optional_stock_list_view);
        // runUntil returns false on timeout, so a list that never reaches the seeded count fails
        // here rather than hanging.
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(list).getCount() == stocks.length));
        return watch;
    }

    /**
     * Column i of every data row. A row with fewer than i+1 cells throws
     * IndexOutOfBoundsException.
     */
    static List<String> column(ListView list, int i) {
        List<String> out = new ArrayList<>();
        for (List<String> row : MarketSteps.rows(list)) {
            out.add(row.get(i));
        }
        return out;
    }

    /**
     * Parses the price column. Any price text that is not a number throws NumberFormatException,
     * so this is only called once the rows are loaded.
     */
    private static List<Double> prices(ListView list) {
        List<Double> out = new ArrayList<>();
        for (String p : column(list, 2)) {
            out.add(Double.parseDouble(p));
        }
        return out;
    }

    /** After login the watch list shows the account's stocks with prices that follow the push, sorts by price and opens a stock. */
    @Test
    public void watchListLivePricesSortAndOpen() throws Exception {
        String mobile = "13950100001";
        NewMainActivity main = MarketSteps.launch();
        // In "300750.1008", the part before the dot is the asset id and the part after it is the
        // market id, as the detail intent's extras confirm at the end of the test.
        OptionalStockFragment watch = watchListOf(main, mobile, "600000.1", "600036.1", "000001.1001", "300750.1008");
        ListView list = (ListView) watch.getView().findViewById(R.id.optional_stock_list_view);
        // Rows keep the server order, and only the code part is shown.
        assertEquals(Arrays.asList("600000", "600036", "000001", "300750"), column(list, 1));
        assertEquals(View.VISIBLE, watch.getView().findViewById(R.id.rl_with_option).getVisibility());

        // A snapshot taken before the clock moves. Comparing whole lists means a change in any one
        // price is enough to end the wait.
        List<Double> before = prices(list);
        MarketSteps.clockAt("11:20:00");
        assertTrue(Host.runUntil(40000, () -> !prices(list).equals(before)));

        View priceTitle = watch.getView().findViewById(R.id.optional_stock_title_price);
        // The first tap sorts descending and the second ascending. For example, prices [10.5,
        // 38.2, 12.0] become [38.2, 12.0, 10.5] and then [10.5, 12.0, 38.2].
        priceTitle.performClick();
        List<Double> sorted = new ArrayList<>(prices(list));
        Collections.sort(sorted, Collections.reverseOrder());
        assertEquals(sorted, prices(list));
        priceTitle.performClick();
        Collections.reverse(sorted);
        assertEquals(sorted, prices(list));

        // After the ascending sort, row 3 is the highest-priced stock, and the stub data makes
        // that 300750. So the tap must follow the sorted order, not the seeded one.
        MarketSteps.tapRow(list, 3);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(StockDetailFragmentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("300750", detail.getStringExtra("asset_id"));
        assertEquals(1008, detail.getIntExtra("marketid", 0));
    }

    /**
     * row counts data rows only. Adding the header count gives the adapter position, and
     * subtracting the first visible position gives the index among the laid-out children. A row
     * that is not laid out gives a null view.
     */
    private static View popupAction(ListView list, int row, int action) {
        int pos = row + list.getHeaderViewsCount();
        View rowView = list.getChildAt(pos - list.getFirstVisiblePosition());
        // The long-click listener is called directly, with the adapter position passed as both
        // position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, rowView, pos, pos);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Looks up the action in the pop-up shown last; the result is null if the menu has no view
        // with that id.
        return popup.getContentView().findViewById(action);
    }

    /** A row's pop-up moves the stock to the top and deletes it, on the server too; a delete without network keeps the row. */
    @Test
    public void rowPopupMovesToTopAndDeletes() throws Exception {
        String mobile = "13950100002";
        NewMainActivity main = MarketSteps.launch();
        OptionalStockFragment watch = watchListOf(main, mobile, "600000.1", "600036.1", "000001.1001");
        ListView list = (ListView) watch.getView().findViewById(R.id.optional_stock_list_view);

        // Row 2 is 000001. The screen reorders at once.
        popupAction(list, 2, R.id.top_id).performClick();
        assertEquals(Arrays.asList("000001", "600000", "600036"), column(list, 1));
        // The server call runs asynchronously, so the test polls the server's first entry before
        // it checks the whole order.
        assertTrue(Host.runUntil(40000, () -> StubServer.watchList(mobile).get(0).equals("000001.1001")));
        assertEquals(Arrays.asList("000001.1001", "600000.1", "600036.1"), StubServer.watchList(mobile));

        // A delete without network must fail: the row count stays at 3 and the offline toast
        // shows. This proves the row is removed only after the server succeeds.
        MarketSteps.offline(main);
        popupAction(list, 1, R.id.delete_id).performClick();
        // Host time for the failing request and its toast.
        Host.run(500);
        assertEquals(main.getString(R.string.network_offline), MarketSteps.toast());
        assertEquals(3, MarketSteps.rowsOf(list).getCount());
        MarketSteps.online();

        // Row 1 is 600000 after the earlier move to the top.
        popupAction(list, 1, R.id.delete_id).performClick();
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(list).getCount() == 2));
        assertEquals(Arrays.asList("000001", "600036"), column(list, 1));
        assertEquals(Arrays.asList("000001.1001", "600036.1"), StubServer.watchList(mobile));
        assertEquals("删除成功", MarketSteps.toast());

        // Select-all does not act in place; it hands off to the edit screen through the action
        // extra.
        popupAction(list, 0, R.id.select_all_id).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(OptionalEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("select_all", edit.getStringExtra("action"));
    }

    /** In a list sorted by price, the pop-up deletes and moves to the top the pressed row's stock, on the screen and on the server. */
    @Test
    public void sortedRowPopupActsOnThePressedStock() throws Exception {
        String mobile = "13950100003";
        OptionalStockFragment watch = watchListOf(MarketSteps.launch(), mobile, "300059.1008", "601318.1", "000858.1001", "600519.1");
        ListView list = (ListView) watch.getView().findViewById(R.id.optional_stock_list_view);
        // One tap sorts descending, as in the first test.
        watch.getView().findViewById(R.id.optional_stock_title_price).performClick();
        assertEquals(Arrays.asList("600519", "000858", "601318", "300059"), column(list, 1));

        // Row 0 on screen is 600519, which is last in the server order. If an index into the
        // unsorted list were used, it would delete 300059 instead.
        popupAction(list, 0, R.id.delete_id).performClick();
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(list).getCount() == 3));
        assertEquals(Arrays.asList("000858", "601318", "300059"), column(list, 1));
        // The server keeps its own order, with only 600519 removed.
        assertEquals(Arrays.asList("300059.1008", "601318.1", "000858.1001"), StubServer.watchList(mobile));

        // Row 0 is now 000858, the third stock in the server order. The server moves it to the
        // front and leaves the rest in place.
        popupAction(list, 0, R.id.top_id).performClick();
        assertTrue(Host.runUntil(40000, () -> StubServer.watchList(mobile).get(0).equals("000858.1001")));
        assertEquals(Arrays.asList("000858.1001", "300059.1008", "601318.1"), StubServer.watchList(mobile));
        assertEquals("000858", column(list, 1).get(0));
    }
}
