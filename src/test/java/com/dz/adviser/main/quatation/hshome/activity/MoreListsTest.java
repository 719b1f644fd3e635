/*
 * Covers the full-list pages reached from the quote home: the full ranking and the pages of all
 * industries and all concepts. Each test taps an entry on the home and builds the page from the
 * recorded intent. It then finds the page's ListView with list and reads one column's numbers with
 * column. sorted checks their order before and after the header's sort toggle, a refresh or a
 * pull-up. The clock is restored after each test because one test moves it.
 */
package com.dz.adviser.main.quatation.hshome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.MarketSteps;
import com.dz.adviser.main.quatation.hshome.fragment.HotIndustryFragment;
import com.dz.adviser.main.quatation.hshome.fragment.MarketMainQuotationFragmentA;
import com.dz.adviser.main.quatation.hshome.fragment.MoreHotCctFragment;
import com.dz.adviser.main.quatation.hshome.fragment.MoreHotIndustryFragment;
import com.dz.adviser.main.quatation.hshome.fragment.MoreLhStkFragment;
import com.dz.adviser.main.quatation.hshome.vo.QnHotLabVo;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class MoreListsTest {

    @After
    public void realClock() {
        // Clears the clock pinned by clockAt.
        StubServer.clock(null);
    }

    private static ListView list(android.support.v4.app.Fragment f) {
        // The list sits among the children of the fragment root's first child; the first ListView
        // found is used.
        ViewGroup refresh = (ViewGroup) ((ViewGroup) f.getView()).getChildAt(0);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ListView) {
                return (ListView) refresh.getChildAt(i);
            }
        }
        // If no ListView is among those children, the test fails here instead of on a later null.
        throw new AssertionError("no list");
    }

    /** The number at the column (from the row's end) of every row. */
    private static List<Double> column(ListView list, int fromEnd) {
        List<Double> out = new ArrayList<>();
        for (List<String> row : MarketSteps.rows(list)) {
            // fromEnd 1 reads the last cell and 2 the one before it; e.g. a row of 3 cells with
            // fromEnd 2 reads index 1. A cell without a number throws NumberFormatException.
            out.add(Double.parseDouble(row.get(row.size() - fromEnd).replace("%", "")));
        }
        return out;
    }

    private static boolean sorted(List<Double> values, boolean descending) {
        List<Double> s = new ArrayList<>(values);
        Collections.sort(s);
        if (descending) {
            Collections.reverse(s);
        }
        // True when the values already equal their sorted copy, so ties and an empty list pass;
        // e.g. [3.1, 2.0, -1.5] passes as descending but not as ascending.
        return s.equals(values);
    }

    /** A ranking's header opens the full ranking; the sort toggle reloads it the other way; the pull-up asks for the rows after those shown. */
    @Test
    public void fullRankingSortsAndPages() throws Exception {
        NewMainActivity main = MarketSteps.quotePage();
        MarketMainQuotationFragmentA quotes = MarketSteps.find(main, MarketMainQuotationFragmentA.class);
        ListView home = (ListView) quotes.getView().findViewById(R.id.optional_stock_list_view);
        // 33 rows mark the home list as loaded; its first row is the one tapped to open the
        // ranking page.
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(home).getCount() == 33));
        MarketSteps.tapRow(home, 0);
        MoreLhStkActivity more = Robolectric.buildActivity(MoreLhStkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = list(MarketSteps.find(more, MoreLhStkFragment.class));
        // The full ranking loads 10 rows with the change in the last cell, highest first.
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(list).getCount() == 10));
        assertEquals("涨幅榜", ((TextView) more.findViewById(R.id.title_id)).getText().toString());
        assertTrue(sorted(column(list, 1), true));

        ((ViewGroup) more.findViewById(R.id.title)).getChildAt(2).performClick();
        // The title switches as soon as the toggle is clicked, while the reordered rows arrive
        // later and are waited for.
        assertEquals("跌幅榜", ((TextView) more.findViewById(R.id.title_id)).getText().toString());
        assertTrue(Host.runUntil(40000, () -> sorted(column(list, 1), false)));

        // Scrolls to the tenth, last row so the pull-up happens at the list's end.
        list.setSelection(9);
        Host.run(300);
        MarketSteps.pullUp((ViewGroup) list.getParent());
        Host.run(2000);
        // After the pull-up the list still shows 10 rows, and none of them repeats.
        assertEquals(10, MarketSteps.rowsOf(list).getCount());
        assertEquals(10, new HashSet<>(MarketSteps.rows(list)).size());

        List<String> first = MarketSteps.row(list, 0);
        MarketSteps.tapRow(list, 0);
        Intent stock = shadowOf(more).getNextStartedActivity();
        assertEquals(StockDetailFragmentActivity.class.getName(), stock.getComponent().getClassName());
        // The tapped row's first cell must arrive as stk_name.
        assertEquals(first.get(0), stock.getStringExtra("stk_name"));
    }

    /** The hot boards' titles open all industries and all concepts, each with its leading stock, sorted both ways; a row opens the board; the concepts fit in one short page, so a pull-up at its end says there are no more. */
    @Test
    public void allHotBoardsSortAndOpen() throws Exception {
        NewMainActivity main = MarketSteps.quotePage();
        MarketMainQuotationFragmentA quotes = MarketSteps.find(main, MarketMainQuotationFragmentA.class);
        // The industries and the concepts on the home use the same fragment class, told apart by
        // their tags.
        HotIndustryFragment industries = (HotIndustryFragment) quotes.getChildFragmentManager().findFragmentByTag("industry");
        industries.getView().findViewById(R.id.title).performClick();
        MoreIndustryActivity all = Robolectric.buildActivity(MoreIndustryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("热门行业", ((TextView) all.findViewById(R.id.title_id)).getText().toString());
        ListView list = list(MarketSteps.find(all, MoreHotIndustryFragment.class));
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(list).getCount() == 6));
        // Rows here have 3 cells, with the change second from the end, highest first.
        assertTrue(sorted(column(list, 2), true));
        assertEquals(3, MarketSteps.row(list, 0).size());

        ((ViewGroup) all.findViewById(R.id.title)).getChildAt(1).performClick();
        // On these pages the sort toggle is the title row's second child, not the third as on the
        // ranking.
        assertTrue(Host.runUntil(40000, () -> sorted(column(list, 2), false)));
        // The clock moves before the refresh. The wait ends when the values differ from those
        // taken just before, and they must still be ascending, so the chosen order survives a
        // refresh.
        MarketSteps.clockAt("11:30:00");
        List<Double> before = column(list, 2);
        all.findViewById(R.id.refresh_id).performClick();
        assertTrue(Host.runUntil(40000, () -> !column(list, 2).equals(before)));
        assertTrue(sorted(column(list, 2), false));

        List<String> first = MarketSteps.row(list, 0);
        MarketSteps.tapRow(list, 0);
        Intent board = shadowOf(all).getNextStartedActivity();
        assertEquals(HotDetailActivity.class.getName(), board.getComponent().getClassName());
        // The board intent carries a serializable QnHotLabVo whose name must match the row's first
        // cell.
        assertEquals(first.get(0), ((QnHotLabVo) board.getSerializableExtra("hot_data")).getName());

        HotIndustryFragment concepts = (HotIndustryFragment) quotes.getChildFragmentManager().findFragmentByTag("concept");
        concepts.getView().findViewById(R.id.title).performClick();
        MoreCctActivity cct = Robolectric.buildActivity(MoreCctActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView cctList = list(MarketSteps.find(cct, MoreHotCctFragment.class));
        // All concepts fit in 4 rows.
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(cctList).getCount() == 4));
        assertTrue(sorted(column(cctList, 2), true));
        ((ViewGroup) cct.findViewById(R.id.title)).getChildAt(1).performClick();
        assertTrue(Host.runUntil(40000, () -> sorted(column(cctList, 2), false)));

        // Scrolls to the last of the 4 rows before pulling up.
        cctList.setSelection(3);
        Host.run(300);
        MarketSteps.pullUp((ViewGroup) cctList.getParent());
        Host.run(2000);
        // With no more rows the pull-up ends in a toast, and the list stays shown with the same 4
        // rows.
        assertEquals("已无更多", MarketSteps.toast());
        assertTrue(cctList.isShown());
        assertEquals(4, MarketSteps.rowsOf(cctList).getCount());
    }
}
