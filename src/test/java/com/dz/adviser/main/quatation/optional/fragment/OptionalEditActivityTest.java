/*
 * Exercises the watch-list edit screen for a user whose server list starts with four stocks. The
 * test opens the edit activity from the watch-list fragment's edit button and drives reorder,
 * pin-to-top, delete and save on it. It checks both the rows on screen and the list StubServer
 * stores. The edit activity runs inside MarketSteps.overMain, and its result is then handed back
 * to the main activity so the watch list reloads.
 */
package com.dz.adviser.main.quatation.optional.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.MarketSteps;
import com.mobeta.android.dslv.DragSortListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class OptionalEditActivityTest {

    @After
    public void realClock() {
        StubServer.clock(null);
    }

    /** The edit page reorders by drag, moves a stock to the top, deletes the checked ones on the server and saves the order; the watch list follows. */
    @Test
    public void editReordersDeletesAndSaves() throws Exception {
        String mobile = "13950200001";
        // The user starts with four entries in code.market form, and the screen lists them in this
        // order.
        MarketSteps.newUser(mobile, "600000.1", "600036.1", "000001.1001", "300750.1008");
        NewMainActivity main = MarketSteps.launch();
        OptionalStockFragment watch = OptionalStockFragmentTest.loggedInWatchList(main, mobile);
        ListView rows = (ListView) watch.getView().findViewById(R.id.optional_stock_list_view);
        assertTrue(Host.runUntil(40000, () -> MarketSteps.rowsOf(rows).getCount() == 4));
        watch.getView().findViewById(R.id.img_edit).performClick();
        // The edit button's intent is used twice: to build the edit activity, and later to deliver
        // its result back to main.
        Intent editIntent = shadowOf(main).getNextStartedActivity();

        MarketSteps.overMain(() -> {
            OptionalEditActivity edit = Robolectric.buildActivity(OptionalEditActivity.class, editIntent).setup().get();
            ListView list = (ListView) edit.findViewById(R.id.liv_optional);
            try {
                // Waits on child views as well as the adapter count, because the steps below reach
                // rows through getChildAt.
                assertTrue(Host.runUntil(40000, () -> list.getAdapter().getCount() == 4 && list.getChildCount() == 4));
                edit.findViewById(R.id.txt_delete).performClick();
                // Delete with nothing checked only shows the no-selection toast.
                assertEquals(edit.getString(R.string.toast_you_have_no_any_options), MarketSteps.toast());

                // A finger's drag animates the lifted and dropped row frame by frame on the clock, which the host's looper
                // doesn't run on; the list's own move delivers the drop to the page as the gesture's end does.
                ((DragSortListView) list).moveItem(3, 1);
                // moveItem(3, 1) lifts 300750 from the end into position 1: [600000, 600036,
                // 000001, 300750] becomes [600000, 300750, 600036, 000001].
                assertEquals(Arrays.asList("600000", "300750", "600036", "000001"), OptionalStockFragmentTest.column(list, 1));
                // Pinning row 3 (000001) puts it on top: [000001, 600000, 300750, 600036].
                list.getChildAt(3).findViewById(R.id.img_set_top).performClick();
                Host.run(300);
                assertEquals(Arrays.asList("000001", "600000", "300750", "600036"), OptionalStockFragmentTest.column(list, 1));

                ((CheckBox) list.getChildAt(1).findViewById(R.id.chb_stock_checked)).setChecked(true);
                // Row 1 (600000) is now checked, so delete asks for confirmation before calling
                // the server.
                edit.findViewById(R.id.txt_delete).performClick();
                Dialog confirm = ShadowDialog.getLatestDialog();
                confirm.findViewById(R.id.confirm).performClick();
                assertTrue(Host.runUntil(40000, () -> list.getAdapter().getCount() == 3));
                // The server has only dropped 600000.1 and still holds its original order, since
                // the reorder isn't saved yet.
                assertEquals(Arrays.asList("600036.1", "000001.1001", "300750.1008"), StubServer.watchList(mobile));

                edit.findViewById(R.id.txt_right).performClick();
                assertTrue(Host.runUntil(40000, edit::isFinishing));
                // Saving writes the screen's order to the server and finishes the activity.
                assertEquals(Arrays.asList("000001.1001", "300750.1008", "600036.1"), StubServer.watchList(mobile));
                Thread.sleep(600);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The result is delivered as canceled, yet the watch list must still reload and show the
        // saved order.
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_CANCELED, null);
        // The watch list's rows must end up in the saved order, without the deleted 600000.
        assertTrue(Host.runUntil(40000, () -> OptionalStockFragmentTest.column(rows, 1).equals(Arrays.asList("000001", "300750", "600036"))));
    }
}
