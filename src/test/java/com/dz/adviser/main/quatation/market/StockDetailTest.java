/*
 * Drives the stock detail screen end to end against the stub server. Each test launches the main
 * activity through StockDetailSteps and reaches a StockDetailFragmentActivity in one of three
 * ways: from a ranking row, from a hand-built intent, or through openDetail. It then checks what
 * the screen shows and which activities its buttons start. Expected prices come from quote, which
 * reads the same stub data the app reads, so they hold at whatever time TradingHours sets before
 * each test. Data arrives from asynchronous polls, so checks wait through await. Watch-list state
 * is checked both in StubServer.watchList and in the follow button's drawable.
 */
package com.dz.adviser.main.quatation.market;

import static com.dz.adviser.main.quatation.market.StockDetailSteps.await;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.find;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.follow;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.logIn;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.openDetail;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.quote;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.tap;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.text;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.activity.ShareActivity;
import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.quatation.market.vo.StockBaseBean;
import com.dz.adviser.main.quatation.search.activity.SearchActivity;
import com.dz.adviser.main.warning.activity.WAdditionActivity;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.RefreshAndLoadView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class StockDetailTest extends TradingHours {

    /** A ranking row opens the stock's page; its bar toggles the watch list and opens alert, diagnosis, share and search. */
    @Test
    public void rankingRowOpensTheStockPageWithItsActions() throws Exception {
        // showQuotes has to run after launch because it needs the main activity's views to reach
        // the quotes tab.
        NewMainActivity main = StockDetailSteps.launch();
        StockDetailSteps.showQuotes(main);
        // Several ListViews can exist in the window while sitting on hidden tabs, so only a shown
        // one counts; if more than one is shown, the last one found wins.
        ListView list = null;
        for (ListView l : find(main.getWindow().getDecorView(), ListView.class)) {
            if (l.isShown()) list = l;
        }
        final ListView rankings = list;
        // Waiting for more than five rows means real data has loaded, not just the first section
        // headers, before the loop below walks it.
        assertTrue(await(() -> rankings.getCount() > 5));
        int row = 0;
        while (!(rankings.getItemAtPosition(row) instanceof QnHotStkVo) || ((QnHotStkVo) rankings.getItemAtPosition(row)).isSection()) row++;
        QnHotStkVo stock = (QnHotStkVo) rankings.getItemAtPosition(row);
        // The click passes a null view and id 0, so whatever opens the page can go only by the row
        // position.
        rankings.performItemClick(null, row, 0);

        // follow picks up the activity that main started, so the checks below run on the page the
        // row click opened.
        final StockDetailFragmentActivity detail = follow(main, StockDetailFragmentActivity.class);
        // The page title joins name and asset id, for example 浦发银行(600000).
        String title = stock.getStkName() + "(" + stock.getAssetId() + ")";
        assertTrue(await(() -> texts(detail).contains(title)));
        String mobile = "13960000001";
        TextView self = (TextView) detail.findViewById(R.id.stock_detail_pager_fragment_self);
        // This first click is made while logged out, so logIn has a login to complete; only the
        // second click, made as that user, adds the stock.
        self.performClick();
        logIn(detail, mobile);
        self.performClick();
        // Server entries take the form assetId.marketId, for example 600000.1.
        assertTrue(await(() -> StubServer.watchList(mobile).contains(stock.getAssetId() + "." + stock.getMarketId())));
        // Once followed, the button's left drawable switches to the reduce icon.
        assertTrue(await(() -> shadowOf(self.getCompoundDrawables()[0]).getCreatedFromResId() == R.mipmap.icon_reduce_optional));
        assertEquals("添加自选股成功", StockDetailSteps.toast());
        // A third click removes the stock, and since the user started with an empty list the
        // server list should end up empty.
        self.performClick();
        assertTrue(await(() -> StubServer.watchList(mobile).isEmpty()));
        assertTrue(await(() -> shadowOf(self.getCompoundDrawables()[0]).getCreatedFromResId() == R.mipmap.icon_add_optional));
        assertEquals("删除成功", StockDetailSteps.toast());

        // tap clicks a view and returns the intent the click started, so each action is checked by
        // its target class and extras.
        Intent alert = tap(detail, detail.findViewById(R.id.stock_detail_pager_fragment_warning));
        assertEquals(WAdditionActivity.class.getName(), alert.getComponent().getClassName());
        Intent diagnose = tap(detail, detail.findViewById(R.id.stock_detail_pager_fragment_diagnose));
        assertEquals(CommonWebViewActivity.class.getName(), diagnose.getComponent().getClassName());
        // Passing the url as the assertion message shows the actual address if it doesn't end with
        // the asset id.
        assertTrue(diagnose.getStringExtra("url"), diagnose.getStringExtra("url").endsWith(stock.getAssetId()));
        Intent share = tap(detail, detail.findViewById(R.id.stock_detail_pager_fragment_share_btn));
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Intent search = tap(detail, detail.findViewById(R.id.search_id));
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }

    /** The pager given a stock list opens on its index and a swipe shows the other stock's page. */
    @Test
    public void swipesBetweenTheStocksOfAList() throws Exception {
        NewMainActivity main = StockDetailSteps.launch();
        Intent intent = new Intent(main, StockDetailFragmentActivity.class);
        // The two beans sit on different markets, and index 1 asks the pager to open on the second
        // one.
        intent.putExtra("stocklist", new ArrayList<>(Arrays.asList(bean("600000", "浦发银行", 1), bean("000858", "五粮液", 1001))));
        intent.putExtra("index", 1);
        final StockDetailFragmentActivity detail = StockDetailSteps.start(StockDetailFragmentActivity.class, intent);
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.stock_detial_main_viewpager);
        final FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // The pager must sit on the requested index as soon as the activity starts, before any
        // data has loaded.
        assertEquals(1, pager.getCurrentItem());
        // Only the current page fragment's view is read, because the neighbouring page stays
        // created and holds the other stock's title too.
        assertTrue(await(() -> texts(pages.getItem(pager.getCurrentItem()).getView()).contains("五粮液(000858)")));
        // Changing the current item ends up on the same page a swipe to the left would reach.
        pager.setCurrentItem(0);
        assertTrue(await(() -> texts(pages.getItem(pager.getCurrentItem()).getView()).contains("浦发银行(600000)")));
    }

    /** A pull on an index page reloads it, its constituents at the new prices. */
    @Test
    public void pullToRefreshReloadsThePage() throws Exception {
        NewMainActivity main = StockDetailSteps.launch();
        final StockDetailFragmentActivity detail = openDetail(main, "000001", "上证指数", 3, 0);
        // 贵州茅台 appearing means the index's constituent list has loaded.
        assertTrue(await(() -> texts(detail).contains("贵州茅台")));
        // Moving the stub clock changes the stub quotes, so later is the price a reload should
        // show, formatted to two decimals the way the page shows it.
        StockDetailSteps.marketAt("14:30:10");
        final String later = String.format("%.2f", quote(1, "600519", "now"));
        // The new price must be absent before the pull; otherwise the final await would pass
        // without any reload.
        assertFalse(texts(detail).contains(later));
        RefreshAndLoadView refresh = (RefreshAndLoadView) detail.findViewById(R.id.stock_detial_pager_fragment_scrollview);
        refresh.refresh();
        assertTrue(await(() -> texts(detail).contains(later)));
        // Giving the host a second of run time lets the refresh finish so its spinner state can be
        // checked.
        Host.run(1000);
        assertFalse(refresh.isRefreshing());
    }

    /** An intent without an asset id opens no page. */
    @Test
    public void withoutAStockThePagerCloses() throws Exception {
        NewMainActivity main = StockDetailSteps.launch();
        Intent intent = new Intent(main, StockDetailFragmentActivity.class);
        intent.putExtra("stk_name", "浦发银行");
        intent.putExtra("marketid", 1);
        // The activity is only created, not started; the intent has no asset id, so the activity
        // must already be finishing when onCreate returns.
        ActivityController<StockDetailFragmentActivity> controller = Robolectric.buildActivity(StockDetailFragmentActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
        // The half-built activity is destroyed so it doesn't linger into the next test.
        controller.destroy();
    }

    /** The stock header shows the snapshot, text and bar in the colour of its move, and follows the polled quote; the index header adds rise and fall counts. */
    @Test
    public void headersShowTheQuoteAndFollowItsPolling() throws Exception {
        NewMainActivity main = StockDetailSteps.launch();
        final StockDetailFragmentActivity stock = openDetail(main, "600000", "浦发银行", 0, 1);
        double now = quote(1, "600000", "now");
        double last = quote(1, "600000", "lastclose");
        assertEquals(String.format("%.2f", now), text(stock, R.id.stock_detail_a_handicap_nowprice));
        // The colour is chosen by comparing now to lastclose; for example now 10.50 against last
        // 10.20 picks the up colour, and equal prices pick the even one.
        int colour = UiUtils.getColorRes(now > last ? R.color.quotation_text_up : now < last ? R.color.quotation_text_down : R.color.quotation_text_even);
        assertEquals(colour, ((TextView) stock.findViewById(R.id.stock_detail_a_handicap_nowprice)).getCurrentTextColor());
        int bar = UiUtils.getColorRes(now > last ? R.color.stock_red : now < last ? R.color.stock_green : R.color.stock_gray);
        // The navigation bar follows the same rule with its own palette: red, green or gray.
        assertEquals(bar, ((ColorDrawable) stock.findViewById(R.id.stock_detial_pager_fragment_navbar_layout).getBackground()).getColor());
        // The circulating value fills in after the snapshot, so the test waits for its 亿 suffix
        // before reading it.
        assertTrue(await(() -> text(stock, R.id.stock_detail_a_handicap_circulation_market_value).endsWith("亿")));
        String cmv = text(stock, R.id.stock_detail_a_handicap_circulation_market_value);
        // The expected value is now × 2935217e4 / 1e8, with a 1% tolerance; for example, now 10.00
        // gives 2935.217 allowing 29.35 either way.
        assertEquals(now * 2935217e4 / 1e8, Double.parseDouble(cmv.replace("亿", "")), now * 2935217e4 / 1e8 * 0.01);
        // Moving the clock on means high and low reach the page only through the next poll.
        StockDetailSteps.marketAt("14:30:10");
        final String high = String.format("%.2f", quote(1, "600000", "high"));
        final String low = String.format("%.2f", quote(1, "600000", "low"));
        assertTrue(await(() -> high.equals(text(stock, R.id.stock_detail_a_handicap_hight))
                && low.equals(text(stock, R.id.stock_detail_a_handicap_low))));

        final StockDetailFragmentActivity index = openDetail(main, "000001", "上证指数", 3, 0);
        int up = 0;
        int down = 0;
        // Counts the index's four constituents by their move from last close, and a flat stock
        // counts in neither total; for example moves +0.1, −0.2, 0 and +0.3 give rise 2 and fall
        // 1.
        for (String code : new String[] {"600000", "600036", "600519", "601318"}) {
            double move = quote(1, code, "now") - quote(1, code, "lastclose");
            up += move > 0 ? 1 : 0;
            down += move < 0 ? 1 : 0;
        }
        final String rise = String.valueOf(up);
        final String fall = String.valueOf(down);
        assertTrue(await(() -> rise.equals(text(index, R.id.index_detail_a_handicap_rise_volume))
                && fall.equals(text(index, R.id.index_detail_a_handicap_fall_volume))));
        // The index's own price comes from quote with a first argument of 0, unlike its
        // constituents.
        assertEquals(String.format("%.2f", quote(0, "000001", "now")), text(index, R.id.stock_detail_a_handicap_nowprice));
    }

    /** The watch-list button of an index shows it unfollowed while a stock of the same code is followed. */
    @Test
    public void aFollowedStockLeavesTheIndexOfItsCodeUnfollowed() throws Exception {
        NewMainActivity main = StockDetailSteps.launch();
        // This stock shares the code 000001 with the index but is opened with a different market
        // id.
        final StockDetailFragmentActivity bank = openDetail(main, "000001", "平安银行", 0, 1001);
        TextView self = (TextView) bank.findViewById(R.id.stock_detail_pager_fragment_self);
        self.performClick();
        logIn(bank, "13960000002");
        self.performClick();
        // The followed entry is stored as 000001.1001, tied to the stock's market.
        assertTrue(await(() -> StubServer.watchList("13960000002").contains("000001.1001")));
        assertTrue(await(() -> shadowOf(self.getCompoundDrawables()[0]).getCreatedFromResId() == R.mipmap.icon_reduce_optional));

        final StockDetailFragmentActivity index = openDetail(main, "000001", "上证指数", 3, 1);
        assertEquals(String.format("%.2f", quote(0, "000001", "now")), text(index, R.id.stock_detail_a_handicap_nowprice));
        TextView indexSelf = (TextView) index.findViewById(R.id.stock_detail_pager_fragment_self);
        // Same code, different market: the index's button must keep the add icon.
        assertEquals(R.mipmap.icon_add_optional, shadowOf(indexSelf.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /**
     * Builds a pager entry whose code also serves as its asset id; stkType is 28 for market 1 and
     * 0 for any other market.
     */
    static StockBaseBean bean(String code, String name, int market) {
        StockBaseBean bean = new StockBaseBean();
        bean.setStkCode(code);
        bean.setAssetId(code);
        bean.setStkName(name);
        bean.setMarketid(market);
        bean.setStkType(market == 1 ? 28 : 0);
        return bean;
    }
}
