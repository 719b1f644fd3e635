/*
 * Checks the alert list screen: rows grouped under watch-list and other headings, deletion after a
 * confirm dialog, the setup button's edit request and the record button's web page, and an empty
 * list opened from a page. addAlert is shared with WModificationActivityTest.
 */
package com.dz.adviser.main.warning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.optional.model.SelfStockManager;
import com.dz.adviser.main.strategy.Steps;
import com.jpeng.jptabbar.JPTabBar;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class WarningQueryActivityTest {

    /** Adds an alert on the stock's alert page, as WAdditionActivityTest does. */
    static void addAlert(NewMainActivity main, int market, String code, String maxPrice) throws Exception {
        // Starts the adding screen with an empty name and a zero argument, sets only an enabled
        // upper price, saves and waits for the screen to finish.
        WAdditionActivity.startAddition(main, market, code, "", 0, "添加预警");
        WAdditionActivity add = Steps.next(main, WAdditionActivity.class);
        Host.run(1000);
        ((android.widget.EditText) add.findViewById(R.id.stock_max_price_id)).setText(maxPrice);
        ((android.widget.CheckBox) add.findViewById(R.id.stock_max_price_switch_id)).setChecked(true);
        add.findViewById(R.id.save_id).performClick();
        assertTrue(Host.runUntil(5000, add::isFinishing));
        // Takes the list screen the save started off the queue, so the caller's next check of
        // started activities begins clean.
        shadowOf(add).getNextStartedActivity();
    }

    @Test
    public void alertsAreGroupedByTheWatchListAndOneIsDeletedAfterConfirming() throws Exception {
        NewMainActivity main = Host.launchMain();
        Steps.signIn(main, "13940000111");
        // Holds -1 until the callback writes its error code.
        final int[] added = {-1};
        new SelfStockManager(main).addStockByCode("贵州茅台", "600519", 1, new ListResultHandler<JSONObject>() {
            @Override
            public void dispatch(List<JSONObject> result, int error, String message) {
                added[0] = error;
            }
        });
        // Error 0 means the stock joined the watch list; the alerts are added only after that, so
        // their grouping is known.
        assertTrue(Host.runUntil(5000, () -> added[0] == 0));
        addAlert(main, 1, "600519", "9999");
        // Market 1001 with code 000858 was never added to the watch list, so it falls under the
        // second heading.
        addAlert(main, 1001, "000858", "9999");

        JPTabBar tabs = main.findViewById(R.id.tabbar);
        tabs.getTabAtPosition(4).performClick();
        Host.run(500);
        main.findViewById(R.id.item_my_warning).performClick();
        WarningQueryActivity list = Steps.next(main, WarningQueryActivity.class);
        assertTrue(Host.runUntil(5000, () -> Steps.texts(list).contains("五粮液")));
        // Each heading is its own entry, followed by each row's name, code and its two buttons'
        // texts.
        assertEquals(Arrays.asList("自选股", "贵州茅台", "600519", "设置", "删除", "非自选股", "五粮液", "000858", "设置", "删除"), rows(list));

        Steps.find(list.findViewById(R.id.list_view_id), Button.class).get(1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Steps.texts(confirm.getWindow().getDecorView()).contains("确定删除五粮液的预警吗？"));
        confirm.findViewById(R.id.confirm).performClick();
        assertTrue(Host.runUntil(5000, () -> !Steps.texts(list).contains("五粮液")));
        assertEquals("预警已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("自选股", "贵州茅台", "600519", "设置", "删除"), rows(list));

        list.findViewById(R.id.setup_id).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(WModificationActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The editor is started for a result with request code 1999 and the row's stock code in
        // the 'code' extra.
        assertEquals(1999, edit.requestCode);
        assertEquals("600519", edit.intent.getStringExtra("code"));

        list.findViewById(R.id.right_text_id).performClick();
        CommonWebViewActivity record = Steps.next(list, CommonWebViewActivity.class);
        Host.run(200);
        // The URL must begin with the early-warning page of the trade server; the URL itself is
        // the failure message.
        assertTrue(Steps.pageUrl(record), Steps.pageUrl(record).startsWith(System.getProperty("adviser.server.trade") + "/early-warning.html"));
    }

    /** The texts of the list's rows, below its header. */
    private static List<String> rows(WarningQueryActivity list) {
        List<String> texts = Steps.texts(list.findViewById(R.id.list_view_id));
        // Drops the first text, the list's header, so an empty list gives zero rows rather than
        // one.
        return texts.subList(1, texts.size());
    }

    @Test
    public void aPageOpensAnEmptyListWithItsNoAlertNotice() throws Exception {
        NewMainActivity main = Host.launchMain();
        Steps.signIn(main, "13940000112");
        // The list is opened by a page's myWarning command, and no alerts were added for this
        // account.
        Steps.js(Steps.homePage(main), "view", "myWarning", "{}");
        WarningQueryActivity list = Steps.next(main, WarningQueryActivity.class);
        assertTrue(Host.runUntil(5000, () -> list.findViewById(R.id.no_warning_id).getVisibility() == View.VISIBLE));
        assertEquals(0, rows(list).size());
        // When the list is opened from a page, the record button is absent.
        assertFalse("no record button for a page", Steps.texts(list).contains("预警记录"));
    }
}
