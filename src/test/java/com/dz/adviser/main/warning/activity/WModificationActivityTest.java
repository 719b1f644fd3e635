/*
 * Edits and then deletes one alert through the list screen. An alert is added for a fresh account,
 * the list is opened from the fifth tab, and the editor is built from the intent the list starts
 * for a result. Saved values are checked by reopening the editor and reading the alert the list
 * passes to it, so the list must reload after each result is handed back.
 */
package com.dz.adviser.main.warning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.strategy.Steps;
import com.dz.adviser.main.warning.alert.WarningConfig;
import com.jpeng.jptabbar.JPTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class WModificationActivityTest {

    /**
     * Taps the setup button and keeps the recorded start in started[0], so the caller can return a
     * result to the list; the editor is built from that intent because Robolectric only records
     * the start.
     */
    private static WModificationActivity edit(WarningQueryActivity list, ShadowActivity.IntentForResult[] started) {
        list.findViewById(R.id.setup_id).performClick();
        started[0] = shadowOf(list).getNextStartedActivityForResult();
        return Robolectric.buildActivity(WModificationActivity.class, started[0].intent).setup().get();
    }

    @Test
    public void editingAnAlertSavesItsNewValueAndDeletingRemovesIt() throws Exception {
        NewMainActivity main = Host.launchMain();
        Steps.signIn(main, "13940000121");
        // A max price of 99 is shown back in the editor as '99.00', with its switch on.
        WarningQueryActivityTest.addAlert(main, 1008, "300059", "99");
        JPTabBar tabs = main.findViewById(R.id.tabbar);
        tabs.getTabAtPosition(4).performClick();
        Host.run(500);
        main.findViewById(R.id.item_my_warning).performClick();
        WarningQueryActivity list = Steps.next(main, WarningQueryActivity.class);
        assertTrue(Host.runUntil(5000, () -> Steps.texts(list).contains("东方财富")));

        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        WModificationActivity edit = edit(list, started);
        assertTrue(Host.runUntil(5000, () -> Steps.texts(edit).contains("东方财富")));
        assertEquals("99.00", ((EditText) edit.findViewById(R.id.stock_max_price_id)).getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.stock_max_price_switch_id)).isChecked());
        ((EditText) edit.findViewById(R.id.stock_max_price_id)).setText("88.5");
        ((EditText) edit.findViewById(R.id.stock_min_price_id)).setText("1.2");
        ((CheckBox) edit.findViewById(R.id.stock_min_price_switch_id)).setChecked(true);
        edit.findViewById(R.id.save_id).performClick();
        assertTrue(Host.runUntil(5000, edit::isFinishing));
        assertEquals("预警修改成功", Steps.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result is delivered by hand, since Robolectric does not return it, and the list gets
        // two seconds to reload before the next edit.
        shadowOf(list).receiveResult(started[0].intent, Activity.RESULT_OK, null);
        Host.run(2000);

        WModificationActivity again = edit(list, started);
        // The 'object' extra is the alert the list hands to the editor; it shows the saved limits,
        // 88.5 upper and 1.2 lower, both enabled, with the rise percentage still off.
        WarningConfig saved = (WarningConfig) started[0].intent.getSerializableExtra("object");
        assertEquals(88.5, saved.upperLimit, 0.001);
        assertEquals(1.2, saved.lowerLimit, 0.001);
        assertTrue(saved.upperEnabled && saved.lowerEnabled && !saved.changeUpEnabled);
        Steps.userPause();
        again.findViewById(R.id.delete_id).performClick();
        // Deletion goes ahead only after the dialog's confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(Host.runUntil(5000, again::isFinishing));
        assertEquals("预警删除成功", Steps.toast());
        // The editor's own result code is passed on; this was the account's only alert, so the
        // list then shows its no-alert notice.
        shadowOf(list).receiveResult(started[0].intent, shadowOf(again).getResultCode(), null);
        assertTrue(Host.runUntil(5000, () -> list.findViewById(R.id.no_warning_id).getVisibility() == View.VISIBLE));
    }
}
