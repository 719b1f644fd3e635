/*
 * Tests the record lists under the account assets screen. The coin screen shows coin records and
 * still-valid coins on two tabs; separate screens show bean records and balance records. The tests
 * also cover a refresh after all coins are spent and a session ended elsewhere. assets() logs in,
 * grants coins, beans and fen on the stub server, then opens the assets screen; list() finds a
 * tab's ListView through its fragment. As the assertions show, an empty coin list still counts one
 * row, so coin waits look for more than one, and rows() skips that extra row.
 */
package com.dz.adviser.main.my.activity;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.fragment.GoldRecordFragment;
import com.dz.adviser.main.my.fragment.ValidityPeriodFragment;
import com.dz.adviser.widget.RefreshAndLoadView;

import java.time.LocalDate;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class RecordsTest {

    /** Logs in with the given earnings and opens the account assets screen. */
    private static AccountAssetsActivity assets(String mobile, long coins, long beans, long fen) throws Exception {
        NewMainActivity main = loggedIn(mobile);
        // Granted after login and before opening the screen, so its first load sees the amounts.
        StubServer.grant(mobile, coins, beans, fen);
        tap(main, R.id.item_account_assets_id);
        return open(main, AccountAssetsActivity.class);
    }

    private static ListView list(GoldHoldActivity hold, Class<? extends Fragment> page) {
        // Both tabs use the same list id, so the fragment's class is what tells their lists apart;
        // the first matching fragment wins.
        for (Fragment f : hold.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.liv_gold_profit);
            }
        }
        // Fails when no attached fragment has the class asked for.
        throw new AssertionError("no page " + page.getSimpleName());
    }

    @Test
    public void coinRecordsOnTwoTabs() throws Exception {
        // the coin screen lists the coin records and, on its second tab, the coins still valid with their due time
        AccountAssetsActivity assets = assets("13920000901", 300, 0, 0);
        tap(assets, R.id.item_gold);
        GoldHoldActivity hold = open(assets, GoldHoldActivity.class);
        ListView records = list(hold, GoldRecordFragment.class);
        await(() -> records.getAdapter().getCount() > 1);
        assertEquals(Collections.singletonList("赠送金币|+300"), rows(records, R.id.txt_title, R.id.txt_amount));
        tap(hold, R.id.radio_gold_validity_period);
        // Tapping the tab must move the pager to its second page.
        assertEquals(1, ((ViewPager) hold.findViewById(R.id.gold_ViewPager)).getCurrentItem());
        ListView valid = list(hold, ValidityPeriodFragment.class);
        await(() -> valid.getAdapter().getCount() > 1);
        String row = rows(valid, R.id.txt_title, R.id.txt_amount, R.id.txt_due_time).get(0);
        // Only the start of the row is compared: title, amount and the due year, which is next
        // year for coins granted now.
        assertTrue(row, row.startsWith("赠送金币|300|到期时间\t\t" + (LocalDate.now().getYear() + 1)));
    }

    @Test
    public void afterAllCoinsAreSpentARefreshEmptiesTheValidTab() throws Exception {
        // once the coins are spent, a pull on the valid-period tab empties its list and the spinner stops
        AccountAssetsActivity assets = assets("13920000903", 300, 0, 0);
        tap(assets, R.id.item_gold);
        GoldHoldActivity hold = open(assets, GoldHoldActivity.class);
        tap(hold, R.id.radio_gold_validity_period);
        ListView valid = list(hold, ValidityPeriodFragment.class);
        await(() -> valid.getAdapter().getCount() > 1);
        // The coin test screen is built directly and spends from the logged-in session's account.
        TestAddCoinActivity spend = Robolectric.buildActivity(TestAddCoinActivity.class).setup().get();
        tap(spend, R.id.test_use_coin);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("300");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the server rather than the screen, since the valid tab has not been refreshed
        // yet.
        await(() -> StubServer.coins("13920000903") == 0);
        // The list sits inside the refresh view, so its parent is the view to pull.
        RefreshAndLoadView refresh = (RefreshAndLoadView) valid.getParent();
        refresh.refresh();
        Host.run(3000);
        // One row left means no records, only the row an empty list always holds.
        assertEquals(1, valid.getCount());
        // The spinner must have stopped even though the answer held no records.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void endedSessionShowsNoRecords() throws Exception {
        // when the session has ended (a login on another device) the records stay empty and the re-login dialog opens
        AccountAssetsActivity assets = assets("13920000902", 300, 0, 0);
        // The session is ended before the coin screen opens, so its first loads already fail.
        StubServer.loginElsewhere("13920000902");
        tap(assets, R.id.item_gold);
        GoldHoldActivity hold = open(assets, GoldHoldActivity.class);
        Host.run(300);
        // Peeking leaves the intent in place for the read on the next line; the dialog screen is
        // started through the application, so the application's shadow records it.
        await(() -> shadowOf(hold.getApplication()).peekNextStartedActivity() != null);
        assertEquals(DialogActivity.class.getName(), shadowOf(hold.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Only the row an empty list always holds.
        assertEquals(1, list(hold, GoldRecordFragment.class).getAdapter().getCount());
    }

    @Test
    public void beanRecords() throws Exception {
        // the bean screen lists the bean records
        AccountAssetsActivity assets = assets("13920001001", 0, 2500, 0);
        tap(assets, R.id.item_gold_profit);
        GoldProfitActivity beans = open(assets, GoldProfitActivity.class);
        ListView list = (ListView) beans.findViewById(R.id.liv_gold_profit);
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals(Collections.singletonList("收益金豆|2500"), rows(list, R.id.txt_title, R.id.txt_amount));
        assertEquals(View.VISIBLE, beans.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void balanceRecords() throws Exception {
        // the balance screen lists the balance records
        AccountAssetsActivity assets = assets("13920001101", 0, 0, 1000);
        tap(assets, R.id.item_account_balance);
        AccountBalanceActivity balance = open(assets, AccountBalanceActivity.class);
        ListView list = (ListView) balance.findViewById(R.id.liv_gold_profit);
        await(() -> list.getAdapter().getCount() > 0);
        // Balance rows show their amount in a different view, and 1000 fen reads "+10.00".
        assertEquals(Collections.singletonList("余额入账|+10.00"), rows(list, R.id.txt_title, R.id.txt_balance_amount));
        // The JYD link stays hidden while records exist.
        assertEquals(View.GONE, balance.findViewById(R.id.item_to_jinyindao).getVisibility());
    }

    @Test
    public void emptyBalanceLeadsToJyd() throws Exception {
        // without balance records the screen shows the JYD link, which closes it and asks the main screen for JYD
        AccountAssetsActivity assets = assets("13920001102", 0, 0, 0);
        tap(assets, R.id.item_account_balance);
        AccountBalanceActivity balance = open(assets, AccountBalanceActivity.class);
        await(() -> balance.findViewById(R.id.item_to_jinyindao).getVisibility() == View.VISIBLE);
        tap(balance, R.id.txt_to_jinyindao);
        // The result is set before closing, and the started intent carries a "to_jyd" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(balance).getResultCode());
        assertEquals("to_jyd", shadowOf(balance).getNextStartedActivity().getStringExtra("to_jyd"));
    }
}
