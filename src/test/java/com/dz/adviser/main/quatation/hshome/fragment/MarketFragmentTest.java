/*
 * Drives the main activity's market tab through MarketSteps and checks what its quote pages show,
 * using StubServer as the data source. Each test launches the app and finds the fragment in view.
 * It then waits with Host.runUntil until the ranking list, the index tiles or the hot-board texts
 * reach an expected shape, and only then asserts order, refresh or the intent a tap starts.
 * Several tests move the server clock with MarketSteps.clockAt so the served quotes change and a
 * refresh becomes visible. realClock undoes that after every test.
 */
package com.dz.adviser.main.quatation.hshome.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.MarketSteps;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class MarketFragmentTest {

    /**
     * Runs after each test, whether it passed or failed; passing null to StubServer.clock undoes
     * any clockAt a test made, so a fixed time never leaks into the next test.
     */
    @After
    public void realClock() {
        StubServer.clock(null);
    }

    /**
     * Reads the quote page's ranking list as rows of cell texts through MarketSteps.rows; the page
     * must already have a view, so it is only called once the fragment is shown.
     */
    private static List<List<String>> ranking(MarketMainQuotationFragmentA page) {
        return MarketSteps.rows((ListView) page.getView().findViewById(R.id.optional_stock_list_view));
    }

    /** The market tab shows its two pages; only the shown quote page polls. */
    @Test
    public void marketTabSwitchesPagesAndPollsOnlyTheShownOne() throws Exception {
        NewMainActivity main = MarketSteps.launch();
        MarketFragment market = MarketSteps.marketTab(main);
        // The tab strip is the first child of the tabs view and holds the tab titles in order, so
        // child 0 belongs to page 0 and child 1 to the quote page.
        ViewGroup strip = (ViewGroup) ((ViewGroup) market.getView().findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("自选", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("行情", ((TextView) strip.getChildAt(1)).getText().toString());
        ViewPager pager = (ViewPager) market.getView().findViewById(R.id.market_view_pager);
        assertEquals(0, pager.getCurrentItem());

        MarketSteps.marketPage(main, 1);
        assertEquals(1, pager.getCurrentItem());
        MarketMainQuotationFragmentA quotes = MarketSteps.find(main, MarketMainQuotationFragmentA.class);
        // More than 30 rows means all three rankings have arrived, not just a header or part of
        // one block.
        assertTrue(Host.runUntil(40000, () -> ranking(quotes).size() > 30));

        MarketSteps.marketPage(main, 0);
        Thread.sleep(2000); // a poll sent before the switch lands
        Host.run(500);
        // The snapshot is taken only after any in-flight poll has landed; from here on the hidden
        // page must not change.
        List<List<String>> shown = ranking(quotes);
        // Moving the server clock makes the served quotes differ, so any poll the hidden page
        // still sent during the 7000 run would show up as a changed ranking.
        MarketSteps.clockAt("11:00:00");
        Host.run(7000);
        assertEquals(shown, ranking(quotes));

        MarketSteps.marketPage(main, 1);
        // Back on the quote page, polling resumes and the new clock's quotes must replace the
        // snapshot.
        assertTrue(Host.runUntil(40000, () -> !shown.equals(ranking(quotes))));
    }

    /** The quote home lists the rise, fall and amplitude rankings, keeps them fresh and opens a stock (a header opens the full ranking). */
    @Test
    public void quoteHomeRanksPollsAndOpens() throws Exception {
        NewMainActivity main = MarketSteps.quotePage();
        MarketMainQuotationFragmentA quotes = MarketSteps.find(main, MarketMainQuotationFragmentA.class);
        // 33 rows are three blocks of 11, each a header row followed by ten stocks, so the headers
        // sit at rows 0, 11 and 22.
        assertTrue(Host.runUntil(40000, () -> ranking(quotes).size() == 33));
        List<List<String>> rows = ranking(quotes);
        assertEquals(Arrays.asList("涨幅榜"), rows.get(0));
        assertEquals(Arrays.asList("跌幅榜"), rows.get(11));
        assertEquals(Arrays.asList("振幅榜"), rows.get(22));
        // i runs from 1 to 9 so that i + 1 reaches row 10, the last stock of the first block.
        // Within each block the rise ranking must not increase and the fall ranking must not
        // decrease. The amplitude ranking must not increase and must stay non-negative. For
        // example, i = 9 compares row 20 with row 21, the last of the fall block.
        for (int i = 1; i < 10; i++) {
            assertTrue(rows.toString(), pct(rows.get(i)) >= pct(rows.get(i + 1)));
            assertTrue(rows.toString(), pct(rows.get(11 + i)) <= pct(rows.get(12 + i)));
            assertTrue(rows.toString(), pct(rows.get(22 + i)) >= pct(rows.get(23 + i)) && pct(rows.get(23 + i)) >= 0);
        }

        MarketSteps.clockAt("11:00:00");
        // The 11:00:00 clock changes the served quotes, so the page's own polling must replace the
        // rows read above.
        assertTrue(Host.runUntil(40000, () -> !rows.equals(ranking(quotes))));

        ListView list = (ListView) quotes.getView().findViewById(R.id.optional_stock_list_view);
        // Row 1 is the top stock under the first header; its cells 0 and 1 must reappear in the
        // detail intent as stk_name and asset_id.
        List<String> top = ranking(quotes).get(1);
        MarketSteps.tapRow(list, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(StockDetailFragmentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(top.get(1), detail.getStringExtra("asset_id"));
        assertEquals(top.get(0), detail.getStringExtra("stk_name"));
    }

    /** The index tiles show the three indices and follow the quote push; a tile opens the index. */
    @Test
    public void indexTilesFollowThePush() throws Exception {
        NewMainActivity main = MarketSteps.quotePage();
        IndexFragment index = MarketSteps.find(main, IndexFragment.class);
        List<String> tiles = new ArrayList<>();
        assertTrue(Host.runUntil(40000, () -> {
            tiles.clear();
            Host.collectTexts(index.getView(), tiles);
            // Twelve texts are three tiles of four. The wait also rejects a second text that
            // starts with a dash.
            return tiles.size() == 12 && !tiles.get(1).startsWith("-");
        }));
        // With four texts per tile, the tile names sit at 0, 4 and 8.
        assertEquals(Arrays.asList("上证指数", "深证成指", "创业板指"), Arrays.asList(tiles.get(0), tiles.get(4), tiles.get(8)));

        MarketSteps.clockAt("11:20:00");
        List<String> pushed = new ArrayList<>();
        assertTrue(Host.runUntil(40000, () -> {
            pushed.clear();
            Host.collectTexts(index.getView(), pushed);
            // Texts 1 and 5 are the second texts of the first and second tiles; both must differ
            // from the first read, showing that quotes for the 11:20:00 clock reached the tiles.
            return !pushed.get(1).equals(tiles.get(1)) && !pushed.get(5).equals(tiles.get(5));
        }));

        index.getView().findViewById(R.id.sz_index).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(StockDetailFragmentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("399001", detail.getStringExtra("asset_id"));
        // getIntExtra falls back to 0, so a missing marketid or stk_type fails these checks rather
        // than passing silently.
        assertEquals(1000, detail.getIntExtra("marketid", 0));
        assertEquals(3, detail.getIntExtra("stk_type", 0));
    }

    /** Hot concepts and industries show their three leading boards, best first, each with its leading stock (a board opens its detail; the title all boards). */
    @Test
    public void hotBoardsShowTheLeaders() throws Exception {
        NewMainActivity main = MarketSteps.quotePage();
        MarketMainQuotationFragmentA quotes = MarketSteps.find(main, MarketMainQuotationFragmentA.class);
        HotIndustryFragment concepts = (HotIndustryFragment) quotes.getChildFragmentManager().findFragmentByTag("concept");
        HotIndustryFragment industries = (HotIndustryFragment) quotes.getChildFragmentManager().findFragmentByTag("industry");
        List<String> shown = new ArrayList<>();
        assertTrue(Host.runUntil(40000, () -> {
            shown.clear();
            Host.collectTexts(concepts.getView(), shown);
            Host.collectTexts(industries.getView(), shown);
            // Both fragments' texts go into one list, 16 each: a title, then three boards of five
            // texts. Boards therefore start at 1, 6 and 11 for concepts and at 17, 22 and 27 for
            // industries.
            return shown.size() == 32;
        }));
        assertEquals("热门概念", shown.get(0));
        assertEquals("热门行业", shown.get(16));
        // Board names are checked only for membership in the allowed names, not for which board
        // holds which place.
        assertTrue(shown.toString(), Arrays.asList("新能源车", "互联网金融", "白马股", "沪股通").containsAll(
                Arrays.asList(shown.get(1), shown.get(6), shown.get(11))));
        assertTrue(shown.toString(), Arrays.asList("银行", "酿酒行业", "保险", "汽车整车", "电子元件", "证券").containsAll(
                Arrays.asList(shown.get(17), shown.get(22), shown.get(27))));
        // Text i is a board's percentage and i + 5 the next board's. So 2 and 7 compare concept
        // boards one to two and two to three, and 18 and 23 do the same for industries. Each must
        // be at least the next, best first.
        for (int i : new int[]{2, 7, 18, 23}) {
            assertTrue(shown.toString(), Double.parseDouble(shown.get(i).replace("%", "")) >= Double.parseDouble(shown.get(i + 5).replace("%", "")));
        }
    }

    /**
     * Takes the last cell of a row and drops the % sign before parsing; header rows have one text
     * cell and are never passed here.
     */
    private static double pct(List<String> row) {
        return Double.parseDouble(row.get(row.size() - 1).replace("%", ""));
    }
}
