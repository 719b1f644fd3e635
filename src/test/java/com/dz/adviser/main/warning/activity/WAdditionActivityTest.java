/*
 * Exercises the alert-adding screen twice: once reached from a stock's detail page with live
 * quotes, and once started directly to test its form checks. The helpers read the latest price,
 * fill fields, tick switches and save. Each check enables one condition that contradicts the live
 * price or change, expects its refusal toast, then turns that switch off so the next check is the
 * only one enabled.
 */
package com.dz.adviser.main.warning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;
import com.dz.adviser.main.strategy.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class WAdditionActivityTest {

    /**
     * The view shows '-' until a quote arrives, so callers wait for that to change before parsing
     * the price.
     */
    private static String price(WAdditionActivity add) {
        return ((TextView) add.findViewById(R.id.stock_new_price_id)).getText().toString();
    }

    private static void set(WAdditionActivity add, int input, String value) {
        ((EditText) add.findViewById(input)).setText(value);
    }

    private static void check(WAdditionActivity add, int box, boolean on) {
        ((CheckBox) add.findViewById(box)).setChecked(on);
    }

    /** Saves the form at a user's pace; answers the toast it shows. */
    private static String save(WAdditionActivity add) throws Exception {
        Steps.userPause();
        add.findViewById(R.id.save_id).performClick();
        Host.run(100);
        return Steps.toast();
    }

    @Test
    public void theStockPageAddsAnAlertAtTheLivePrice() throws Exception {
        NewMainActivity main = Host.launchMain();
        Steps.signIn(main, "13940000102");
        WebView home = Steps.homePage(main);
        long t = SystemClock.uptimeMillis();
        // A down and an up touch 50 ms apart at one point give the home web view a tap before the
        // bridge call.
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The JSON gives code, name, market id and type; the detail page shows the add-alert text
        // only once it has loaded.
        Steps.js(home, "view", "showStockDetail", "{\"Code\":\"300750\",\"stkName\":\"宁德时代\",\"marketID\":\"1008\",\"stkType\":0}");
        StockDetailFragmentActivity detail = Steps.next(main, StockDetailFragmentActivity.class);
        assertTrue(Host.runUntil(5000, () -> Steps.texts(detail).contains("添加预警")));
        detail.findViewById(R.id.stock_detail_pager_fragment_warning).performClick();
        WAdditionActivity add = Steps.next(detail, WAdditionActivity.class);
        // The checks compare against the shown price, so the test waits up to five seconds for a
        // real quote.
        assertTrue(Host.runUntil(5000, () -> !"-".equals(price(add))));
        assertTrue(Steps.texts(add).toString(), Steps.texts(add).containsAll(java.util.Arrays.asList("宁德时代", "300750")));
        assertTrue(Double.parseDouble(price(add)) > 0);
        // The change must read as an optional sign, digits, exactly two decimals and a percent
        // sign, e.g. +1.23% or -0.50%.
        assertTrue(((TextView) add.findViewById(R.id.stock_change_pct_id)).getText().toString().matches("[+-]?\\d+\\.\\d\\d%"));

        double now = Double.parseDouble(price(add));
        set(add, R.id.stock_max_price_id, String.format("%.2f", now * 1.5));
        check(add, R.id.stock_max_price_switch_id, true);
        set(add, R.id.stock_min_pct_id, "25");
        check(add, R.id.stock_min_pct_switch_id, true);
        add.findViewById(R.id.save_id).performClick();
        assertTrue(Host.runUntil(5000, add::isFinishing));
        assertEquals("预警添加成功", Steps.toast());
        // A successful save opens the alert list as well as finishing.
        assertEquals(WarningQueryActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChecksRefuseAnInvalidAlert() throws Exception {
        NewMainActivity main = Host.launchMain();
        // Starts the screen directly with the arguments as given; this test does not sign in.
        WAdditionActivity.startAddition(main, 1, "600519", "贵州茅台", 28, "添加预警");
        WAdditionActivity add = Steps.next(main, WAdditionActivity.class);
        assertTrue(Host.runUntil(5000, () -> !"-".equals(price(add))));
        double now = Double.parseDouble(price(add));

        // With no switch on, the save is refused before any value is compared.
        assertEquals("请至少设置一项预警", save(add));
        set(add, R.id.stock_max_price_id, String.format("%.2f", now / 2));
        check(add, R.id.stock_max_price_switch_id, true);
        assertEquals("股价上涨到的价格须高于最新价", save(add));
        check(add, R.id.stock_max_price_switch_id, false);
        set(add, R.id.stock_min_price_id, String.format("%.2f", now * 2));
        check(add, R.id.stock_min_price_switch_id, true);
        assertEquals("股价下跌到的价格须低于最新价", save(add));
        check(add, R.id.stock_min_price_switch_id, false);
        set(add, R.id.stock_max_pct_id, "-20");
        check(add, R.id.stock_max_pct_switch_id, true);
        assertEquals("日涨幅须高于当前涨幅", save(add));
        check(add, R.id.stock_max_pct_switch_id, false);
        set(add, R.id.stock_min_pct_id, "-20");
        check(add, R.id.stock_min_pct_switch_id, true);
        assertEquals("日跌幅须超过当前跌幅", save(add));
        // None of the refused saves finished the screen.
        assertFalse(add.isFinishing());
    }
}
