package com.dz.adviser.main.my.activity;

import static com.dz.adviser.main.my.MySteps.open;
import static com.dz.adviser.main.my.MySteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.MySteps;
import com.dz.adviser.main.my.fragment.GoldRecordFragment;
import com.dz.adviser.main.my.fragment.ValidityPeriodFragment;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class RecordsTest {

    /** Logs in with the given earnings and opens the account assets screen. */
    private AccountAssetsActivity assets(String mobile, long coins, long beans, long fen) throws Exception {
        NewMainActivity main = MySteps.loggedIn(mobile);
        StubServer.grant(mobile, coins, beans, fen);
        main.findViewById(R.id.item_account_assets_id).performClick();
        return open(main, AccountAssetsActivity.class);
    }

    private static ListView list(GoldHoldActivity hold, Class<? extends Fragment> page) {
        for (Fragment f : hold.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.liv_gold_profit);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** B9: the coin screen lists the coin records and, on its second tab, the coins still valid with their due time. */
    @Test
    public void coinRecordsOnTwoTabs() throws Exception {
        // B9
        AccountAssetsActivity assets = assets("13920000901", 300, 0, 0);
        assets.findViewById(R.id.item_gold).performClick();
        GoldHoldActivity hold = open(assets, GoldHoldActivity.class);
        ListView records = list(hold, GoldRecordFragment.class);
        assertTrue(Host.runUntil(5000, () -> records.getAdapter().getCount() > 1));
        assertEquals(Collections.singletonList("赠送金币|+300"), rows(records, R.id.txt_title, R.id.txt_amount));

        hold.findViewById(R.id.radio_gold_validity_period).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) hold.findViewById(R.id.gold_ViewPager)).getCurrentItem());
        ListView valid = list(hold, ValidityPeriodFragment.class);
        assertTrue(Host.runUntil(5000, () -> valid.getAdapter().getCount() > 1));
        String row = rows(valid, R.id.txt_title, R.id.txt_amount, R.id.txt_due_time).get(0);
        assertTrue(row, row.startsWith("赠送金币|300|到期时间\t\t" + (java.time.LocalDate.now().getYear() + 1)));
    }

    /** B10: the bean screen lists the bean records, gains and spends. */
    @Test
    public void beanRecords() throws Exception {
        // B10
        AccountAssetsActivity assets = assets("13920001001", 0, 2500, 0);
        assets.findViewById(R.id.item_gold_profit).performClick();
        GoldProfitActivity beans = open(assets, GoldProfitActivity.class);
        ListView list = (ListView) beans.findViewById(R.id.liv_gold_profit);
        assertTrue(Host.runUntil(5000, () -> list.getAdapter().getCount() > 0));
        assertEquals(Collections.singletonList("收益金豆|2500"), rows(list, R.id.txt_title, R.id.txt_amount));
        assertEquals(View.VISIBLE, beans.findViewById(R.id.refresh).getVisibility());
    }

    /** B11: the balance screen lists the balance records; with none it offers the way to the JYD page. */
    @Test
    public void balanceRecords() throws Exception {
        // B11
        AccountAssetsActivity assets = assets("13920001101", 0, 0, 1000);
        assets.findViewById(R.id.item_account_balance).performClick();
        AccountBalanceActivity balance = open(assets, AccountBalanceActivity.class);
        ListView list = (ListView) balance.findViewById(R.id.liv_gold_profit);
        assertTrue(Host.runUntil(5000, () -> list.getAdapter().getCount() > 0));
        assertEquals(Arrays.asList("余额入账|+10.00"), rows(list, R.id.txt_title, R.id.txt_balance_amount));
        assertEquals(View.GONE, balance.findViewById(R.id.item_to_jinyindao).getVisibility());
    }

    /** B11: an account without balance records is shown the JYD link, which closes the screens and asks the main screen for JYD. */
    @Test
    public void emptyBalanceLeadsToJyd() throws Exception {
        // B11
        AccountAssetsActivity assets = assets("13920001102", 0, 0, 0);
        assets.findViewById(R.id.item_account_balance).performClick();
        AccountBalanceActivity balance = open(assets, AccountBalanceActivity.class);
        assertTrue(Host.runUntil(5000, () -> balance.findViewById(R.id.item_to_jinyindao).getVisibility() == View.VISIBLE));
        balance.findViewById(R.id.txt_to_jinyindao).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(balance).getResultCode());
        Intent jyd = shadowOf(balance).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), jyd.getComponent().getClassName());
        assertEquals("to_jyd", jyd.getStringExtra("to_jyd"));
    }

    /** B9-B11: when the session has ended (a login on another device) the records stay empty and the re-login dialog opens. */
    @Test
    public void endedSessionShowsNoRecords() throws Exception {
        // B9
        AccountAssetsActivity assets = assets("13920000902", 300, 0, 0);
        StubServer.loginElsewhere("13920000902");
        assets.findViewById(R.id.item_gold).performClick();
        GoldHoldActivity hold = open(assets, GoldHoldActivity.class);
        Host.run(2000);
        assertEquals(1, list(hold, GoldRecordFragment.class).getAdapter().getCount());
        Intent relogin = shadowOf(hold.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), relogin.getComponent().getClassName());
    }
}
