/*
 * Tests the search page opened from the quote page's search icon. openSearch taps the icon and
 * builds SearchActivity from the recorded intent. list reaches a fragment's ListView as the first
 * child of its root, history flattens the header texts and the rows, and type sets the search text
 * and runs host time. One test covers recommendations, highlighted results, opening a result, the
 * history it leaves and clearing that history. The other covers the empty and error states of the
 * result list. The @After hook resets the stub clock and the network.
 */
package com.dz.adviser.main.quatation.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dz.adviser.common.base.BaseStateListFragment;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.MarketSteps;
import com.dz.adviser.main.quatation.hshome.fragment.MarketMainQuotationFragmentA;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.quatation.search.fragment.SearchHisListFragment;
import com.dz.adviser.main.quatation.search.fragment.SearchStkListFragment;

import java.util.ArrayList;
import java.util.Arrays;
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
public class SearchActivityTest {

    @After
    public void realClockAndNetwork() {
        StubServer.clock(null);
        MarketSteps.online();
    }

    /** The quote page's search icon, and the search page it opens. */
    static SearchActivity openSearch(NewMainActivity main) {
        MarketMainQuotationFragmentA quotes = MarketSteps.find(main, MarketMainQuotationFragmentA.class);
        quotes.getView().findViewById(R.id.search_id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the same intent so its extras arrive; setup takes the activity through
        // create, start and resume.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Host time for the page's first loads to start.
        Host.run(500);
        return search;
    }

    static ListView list(SearchActivity search, Class<? extends BaseStateListFragment> cls) {
        // Assumes the ListView is the first child of the fragment's root view; any other layout
        // throws ClassCastException.
        return (ListView) ((ViewGroup) MarketSteps.find(search, cls).getView()).getChildAt(0);
    }

    /** The header and rows (name and code) of the history / recommendation list. */
    static List<String> history(ListView list) {
        List<String> out = new ArrayList<>();
        // Position 0 of the header adapter is the header view, so its texts lead the list. This
        // assumes the list has a header.
        Host.collectTexts(((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list), out);
        for (List<String> row : MarketSteps.rows(list)) {
            // Cell 1 holds the code in parentheses, so a history line reads, for example, "贵州茅台
            // (600519)".
            out.add(row.get(0) + " " + row.get(1));
        }
        return out;
    }

    static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(text);
        // Host time for the page to react to the new text.
        Host.run(300);
    }

    /** The search page recommends stocks, searches as the user types, opens a result and keeps it in the history, which can be cleared. */
    @Test
    public void searchRecommendsFindsOpensAndRemembers() throws Exception {
        NewMainActivity main = MarketSteps.quotePage();
        SearchActivity search = openSearch(main);
        ViewSwitcher pages = (ViewSwitcher) search.findViewById(R.id.view_switcher);
        ListView his = list(search, SearchHisListFragment.class);
        // With no history, the list holds 10 recommended stocks under the recommended header.
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(his).getCount() == 10));
        assertEquals(search.getString(R.string.recommended_for_you), history(his).get(0));

        type(search, "600");
        // Typed text switches the page to child 1, the result list; clearing the text returns it
        // to child 0.
        assertEquals(1, pages.getDisplayedChild());
        ListView found = list(search, SearchStkListFragment.class);
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(found).getCount() == 3));
        List<String> codes = new ArrayList<>();
        for (List<String> row : MarketSteps.rows(found)) {
            codes.add(row.get(1));
        }
        assertEquals(Arrays.asList("(600000)", "(600036)", "(600519)"), codes);
        View first = MarketSteps.rowsOf(found).getView(0, null, found);
        Spanned code = (Spanned) ((TextView) first.findViewById(R.id.stk_base_info).findViewById(R.id.stk_code)).getText();
        // Takes the first colour span in the code text; getSpans returns an empty array if nothing
        // is marked, and the index then throws. The span must cover exactly the typed "600".
        ForegroundColorSpan mark = code.getSpans(0, code.length(), ForegroundColorSpan.class)[0];
        assertEquals("600", code.subSequence(code.getSpanStart(mark), code.getSpanEnd(mark)).toString());

        type(search, "");
        assertEquals(0, pages.getDisplayedChild());
        type(search, "gzmt");
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(found).getCount() == 1));
        MarketSteps.tapRow(found, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(StockDetailFragmentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("600519", detail.getStringExtra("asset_id"));
        assertEquals("贵州茅台", detail.getStringExtra("stk_name"));
        // Opening a result also closes the search page.
        assertTrue(search.isFinishing());

        SearchActivity again = openSearch(main);
        ListView his2 = list(again, SearchHisListFragment.class);
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(his2).getCount() == 1));
        assertEquals(Arrays.asList(again.getString(R.string.search_history), "贵州茅台 (600519)"), history(his2));
        // The footer is the last laid-out child. Its first child takes the clear tap, and clearing
        // brings back the 10 recommendations.
        View footer = his2.getChildAt(his2.getChildCount() - 1);
        List<String> footerText = new ArrayList<>();
        Host.collectTexts(footer, footerText);
        assertEquals(Arrays.asList(again.getString(R.string.search_clear_history)), footerText);
        ((ViewGroup) footer).getChildAt(0).performClick();
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(his2).getCount() == 10));
        assertEquals(again.getString(R.string.recommended_for_you), history(his2).get(0));
    }

    /** A keyword that matches nothing shows the empty view; without network the search ends in the error view. */
    @Test
    public void searchShowsEmptyAndOfflineStates() throws Exception {
        NewMainActivity main = MarketSteps.quotePage();
        SearchActivity search = openSearch(main);
        SearchStkListFragment results = MarketSteps.find(search, SearchStkListFragment.class);
        type(search, "999999");
        // A keyword with no match ends in EMPTY. Going offline and then searching ends in ERROR,
        // so the two states are told apart by cause.
        assertTrue(Host.runUntil(40000, () -> results.getViewState() == BaseStateListFragment.ListState.EMPTY));
        MarketSteps.offline(search);
        type(search, "600");
        assertTrue(Host.runUntil(40000, () -> results.getViewState() == BaseStateListFragment.ListState.ERROR));
        // The search action button closes the page.
        search.findViewById(R.id.search_action).performClick();
        assertTrue(search.isFinishing());
    }
}
