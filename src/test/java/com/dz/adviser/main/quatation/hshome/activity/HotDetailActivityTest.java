/*
 * Opens a hot industry board's detail from the quote home and checks its header, counts, chart and
 * stock list. openLeadingIndustry taps the first hot industry and builds HotDetailActivity from
 * the intent that tap records. stocks and changes then read the board's list, where the last cell
 * of each row is the change percent. The after-hook restores both the clock and the network, since
 * one test goes offline.
 */
package com.dz.adviser.main.quatation.hshome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.MarketSteps;
import com.dz.adviser.main.quatation.hshome.fragment.HotDtlFragment;
import com.dz.adviser.main.quatation.hshome.fragment.HotIndustryFragment;
import com.dz.adviser.main.quatation.hshome.fragment.MarketMainQuotationFragmentA;
import com.dz.adviser.main.quatation.hshome.widget.HotDtlRefreshView;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.utils.StockFormatter;
import com.dz.adviser.widget.QnLineAreaChartView;

import cn.garnobex.androidcharts.c.b;

import java.util.ArrayList;
import java.util.Collections;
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
public class HotDetailActivityTest {

    @After
    public void realClockAndNetwork() {
        // Clears the pinned stub clock and brings back the network that the offline test turns
        // off, so neither reaches later tests.
        StubServer.clock(null);
        MarketSteps.online();
    }

    /** Taps the leading hot industry of the quote home and starts the board detail it asks for. */
    private static HotDetailActivity openLeadingIndustry() throws Exception {
        NewMainActivity main = MarketSteps.quotePage();
        MarketMainQuotationFragmentA quotes = MarketSteps.find(main, MarketMainQuotationFragmentA.class);
        HotIndustryFragment industries = (HotIndustryFragment) quotes.getChildFragmentManager().findFragmentByTag("industry");
        View hot1 = industries.getView().findViewById(R.id.hot_1);
        // Waits for the first board's name so the click acts on loaded data.
        assertTrue(Host.runUntil(40000, () -> ((TextView) hot1.findViewById(R.id.stk_name)).length() > 0));
        hot1.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric only records the started intent, so the activity is built here from that
        // intent and taken through its lifecycle.
        return Robolectric.buildActivity(HotDetailActivity.class, intent).setup().get();
    }

    private static ListView stocks(HotDetailActivity detail) {
        HotDtlFragment board = MarketSteps.find(detail, HotDtlFragment.class);
        // The board's root holds a HotDtlRefreshView as its first child, and that view wraps the
        // list.
        return ((HotDtlRefreshView) ((ViewGroup) board.getView()).getChildAt(0)).getListView();
    }

    private static List<Double> changes(ListView list) {
        List<Double> out = new ArrayList<>();
        for (List<String> row : MarketSteps.rows(list)) {
            // Parses the last cell of each row after dropping the percent sign, e.g. "-1.25%"
            // gives -1.25.
            out.add(Double.parseDouble(row.get(row.size() - 1).replace("%", "")));
        }
        return out;
    }

    /** The board detail shows the board's change and rise/even/fall counts, its chart against CSI 300 and its stocks, sorted both ways. */
    @Test
    public void boardDetailShowsChartCountsAndSortedStocks() throws Exception {
        HotDetailActivity detail = openLeadingIndustry();
        ListView list = stocks(detail);
        QnLineAreaChartView chart = (QnLineAreaChartView) detail.findViewById(R.id.lineareachart_yield);
        // Rows and chart data load separately, so the wait covers both.
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(list).getCount() > 0 && chart.getLinesData() != null));
        Intent intent = detail.getIntent();
        assertEquals(intent.getStringExtra("name_id"), ((TextView) detail.findViewById(R.id.title_id)).getText().toString());
        // The header must show the change passed in the intent, formatted; a missing extra reads
        // as 0.
        assertEquals(StockFormatter.formatPercent(intent.getDoubleExtra("blockChangePct", 0), true),
                ((TextView) detail.findViewById(R.id.change_pct)).getText().toString());
        List<Double> desc = changes(list);
        // Counts come from the listed rows. For example, 10 rows with 6 positive and 3 negative
        // changes give up 6, down 3 and even 1; a change of exactly 0 counts as even.
        long up = desc.stream().filter(c -> c > 0).count(), down = desc.stream().filter(c -> c < 0).count();
        assertEquals(String.valueOf(up), ((TextView) detail.findViewById(R.id.up_num)).getText().toString());
        assertEquals(String.valueOf(down), ((TextView) detail.findViewById(R.id.down_num)).getText().toString());
        assertEquals(String.valueOf(desc.size() - up - down), ((TextView) detail.findViewById(R.id.even_id)).getText().toString());
        List<Double> sorted = new ArrayList<>(desc);
        Collections.sort(sorted, Collections.reverseOrder());
        // The list starts sorted by change, highest first.
        assertEquals(sorted, desc);

        assertEquals(2, chart.getLinesData().size());
        List<b> boardLine = chart.getLinesData().get(0).a(), hs300Line = chart.getLinesData().get(1).a();
        assertEquals(59, boardLine.size());
        assertEquals(59, hs300Line.size());
        boolean differ = false;
        for (int i = 0; i < boardLine.size(); i++) {
            assertEquals(boardLine.get(i).b(), hs300Line.get(i).b());
            // Points pair up by index: each pair must agree in b(), and at least one pair must
            // differ in c(), so the two lines are not copies of one series.
            differ |= boardLine.get(i).c() != hs300Line.get(i).c();
        }
        assertTrue(differ);

        View sort = ((ViewGroup) detail.findViewById(R.id.title)).getChildAt(2);
        // The title row's third child toggles the sort. The wait ends once the order has changed,
        // and the new order must be ascending.
        sort.performClick();
        assertTrue(Host.runUntil(40000, () -> !changes(list).equals(desc)));
        Collections.reverse(sorted);
        assertEquals(sorted, changes(list));

        List<String> first = MarketSteps.row(list, 0);
        MarketSteps.tapRow(list, 0);
        Intent stock = shadowOf(detail).getNextStartedActivity();
        assertEquals(StockDetailFragmentActivity.class.getName(), stock.getComponent().getClassName());
        // The tapped row's second cell must arrive as asset_id.
        assertEquals(first.get(1), stock.getStringExtra("asset_id"));
    }

    /** Without network the refresh button's reload ends in the error view with the offline notice. */
    @Test
    public void refreshWithoutNetworkShowsTheErrorView() throws Exception {
        HotDetailActivity detail = openLeadingIndustry();
        ListView list = stocks(detail);
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(list).getCount() > 0));
        // The network is cut only after the list has loaded, so the error comes from the reload.
        MarketSteps.offline(detail);
        View refresh = detail.findViewById(R.id.refresh_id);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick();
        Host.run(500);
        // The list's container goes invisible and the offline toast is shown.
        assertEquals(View.INVISIBLE, ((View) list.getParent()).getVisibility());
        assertEquals(detail.getString(R.string.network_offline), MarketSteps.toast());
    }
}
