/*
 * Checks the information section below a stock's chart. For a stock it is a BridgeWebView that
 * loads the profile page from the configured H5 server; the test drives it with commands sent
 * through the page's JavaScript bridge by page. For an index it is a constituent list whose
 * expected order is recomputed from stub quotes for each sort tab. shown reads a list's asset ids
 * in order so whole orders can be compared, and started captures the activity a step launches.
 */
package com.dz.adviser.main.quatation.market;

import static com.dz.adviser.main.quatation.market.StockDetailSteps.await;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.find;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.openDetail;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.quote;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.hshome.activity.NewsContentDetailActivity;
import com.dz.adviser.main.quatation.hshome.vo.QnHotStkVo;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.utils.UiUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class StockInfoTest extends TradingHours {

    /** A stock's page holds its profile page for its code and exchange; the page fits the view to its height and its links open the news page. */
    @Test
    public void infoModuleShowsTheProfilePageAndFollowsIt() throws Exception {
        NewMainActivity main = StockDetailSteps.launch();
        final StockDetailFragmentActivity detail = openDetail(main, "600519", "贵州茅台", 0, 1);
        // The first BridgeWebView in the window is taken as the info module's page.
        final BridgeWebView web = find(detail.getWindow().getDecorView(), BridgeWebView.class).get(0);
        String h5 = DZApplication.getApplication().getUrlDataConfig().getH5_SERVER();
        // The url is the configured H5 base plus the code and exchange; 600519 opened this way
        // expects exchange SH.
        assertTrue(await(() -> (h5 + "/gghq.html?stockcode=600519&exchange=SH").equals(web.getUrl())));

        // A resetHeight command of 420 must size the view to 420 dp converted to pixels.
        page(web, "{\"command\":\"msg\",\"content\":\"resetHeight\",\"params\":{\"height\":420}}");
        assertTrue(await(() -> web.getLayoutParams().height == UiUtils.dpToPx(420)));
        // A url command must open the news activity with the command's content as its url extra.
        Intent news = started(detail, () -> page(web, "{\"command\":\"url\",\"content\":\"" + h5 + "/stock-news.html\",\"params\":{}}"));
        assertEquals(NewsContentDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(h5 + "/stock-news.html", news.getStringExtra("url"));
    }

    /** An index's page ranks its constituents by rise, fall and amplitude; a row opens that stock. */
    @Test
    public void indexPageRanksItsConstituents() throws Exception {
        NewMainActivity main = StockDetailSteps.launch();
        final StockDetailFragmentActivity detail = openDetail(main, "000001", "上证指数", 3, 0);
        final ListView list = (ListView) detail.findViewById(R.id.listview);
        List<String> codes = Arrays.asList("600000", "600036", "600519", "601318");
        List<String> byRise = new ArrayList<>(codes);
        // Sorts by now / lastclose with the sign flipped, so the largest gain comes first; for
        // example 10.5/10 = 1.05 ranks above 9.8/10 = 0.98.
        byRise.sort(Comparator.comparingDouble(c -> -(quote(1, c, "now") / quote(1, c, "lastclose"))));
        assertTrue(await(() -> shown(list).equals(byRise)));

        detail.findViewById(R.id.stock_detial_stks_down).performClick();
        List<String> byFall = new ArrayList<>(byRise);
        // The fall order is taken as the exact reverse of the rise order, which holds only while
        // no two ratios tie.
        java.util.Collections.reverse(byFall);
        assertTrue(await(() -> shown(list).equals(byFall)));

        detail.findViewById(R.id.stock_detial_stks_change).performClick();
        List<String> byAmplitude = new ArrayList<>(codes);
        // Amplitude is (high − low) / lastclose, largest first; for example high 10.6, low 10.0
        // and last 10.0 give 0.06.
        byAmplitude.sort(Comparator.comparingDouble(c -> -(quote(1, c, "high") - quote(1, c, "low")) / quote(1, c, "lastclose")));
        assertTrue(await(() -> shown(list).equals(byAmplitude)));

        // The top row of the amplitude order must open that stock's own page.
        Intent stock = started(detail, () -> list.performItemClick(null, 0, 0));
        assertEquals(StockDetailFragmentActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals(byAmplitude.get(0), stock.getStringExtra("asset_id"));
    }

    /** The codes of the rows a list shows, in order. */
    static List<String> shown(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Every item is cast to QnHotStkVo, so this only works on lists without section rows.
            out.add(((QnHotStkVo) list.getItemAtPosition(i)).getAssetId());
        }
        return out;
    }

    /** Delivers a command as the page does, through the page's bridge to the app's handler. */
    static void page(BridgeWebView web, String command) {
        try {
            // Fetches the object the view registered under JsBridgeNative and calls its send
            // method by reflection, with setAccessible letting the call through whatever access
            // that method declares.
            Object bridge = shadowOf(web).getJavascriptInterface("JsBridgeNative");
            Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
            send.setAccessible(true);
            // The null last argument means the bridge gets no response handler.
            send.invoke(bridge, "executeNative", command, null);
        } catch (ReflectiveOperationException e) {
            // Reflection failures turn into test failures instead of checked exceptions.
            throw new AssertionError(e);
        }
    }
}
