/*
 * Drives the app's main activity through Robolectric under HostRunner, checking the guest and
 * logged-in shells end to end. Each test first prepares the device state with Device.earlierRun,
 * and some first call Device.register, then starts the main activity with Device.start.
 * Interaction is then simulated by clicks, raw touch events or key presses. Activities the app
 * launches are read back with Device.started, and asynchronous effects are awaited with
 * Host.runUntil or by advancing time with Host.run. The shared helper tap sends a short down/up
 * pair so a touch-handling view sees a click rather than a drag.
 */
package com.dz.adviser.main.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.getui.GetuiIntentService;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.activity.FeedbackActivity;
import com.dz.adviser.main.my.activity.UserRegisterActivity;
import com.dz.adviser.widget.NoScrollViewPager;
import com.jpeng.jptabbar.JPTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class MainShellTest {

    /** The guest's registTip from its login, with the app's link. */
    private static final String GUEST_TIP = "您当前是游客, 注册立享！";

    @Test
    public void tabsSwitchTheGuestSeesTheRegisterTipTheFeedbackButtonOpensItsPageAndTwoBacksExit() throws Exception {
        // With null credentials the app comes up without a real user, which the guest layout and
        // guest tip assertions below rely on.
        Device.earlierRun(null, null);
        NewMainActivity main = Device.start().get();
        JPTabBar tabs = main.findViewById(R.id.tabbar);
        NoScrollViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(5, tabs.getTabCount());
        // Each tab click should move the pager to the same index, so tab position and page index
        // are expected to match one to one.
        tabs.getTabAtPosition(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getTabAtPosition(4).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.guest_info_layout).getVisibility());
        tabs.getTabAtPosition(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        TextView tip = main.findViewById(R.id.guest_register_tip_id);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(GUEST_TIP, tip.getText().toString());

        // A raw touch is sent instead of performClick because this button also handles drags, and
        // only a short down/up pair must count as a click.
        tap(main.findViewById(R.id.main_page_sign_in_id));
        Intent feedback = Device.started(FeedbackActivity.class);
        assertTrue(feedback.getStringExtra("url").endsWith("/complain-us.html"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit toast, which the next assertion checks by its
        // prefix.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(Device.toast().startsWith(main.getString(R.string.exit_app_tips)));
        // Waiting this long lets the exit window lapse, so the next press counts as a first press
        // again and the activity must still be running; the third press then falls inside the
        // window and finishes it.
        Thread.sleep(1600); // the app reads the wall clock
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPushBadgesTheMyTabTheBadgeOutlivesARestartAndAfterLogoutTheGuestIsAskedToRegister() throws Exception {
        // The account is registered, and then the same number and password seed the earlier run,
        // so the app starts logged in as a real user, as asserted next.
        Device.register("13910000301", "a30001");
        Device.earlierRun("13910000301", "a30001");
        NewMainActivity main = Device.start().get();
        assertTrue(DZApplication.getApplication().isRealUserLogined());
        JPTabBar tabs = main.findViewById(R.id.tabbar);
        assertFalse(tabs.getTabAtPosition(4).isBadgeShown());

        Intent push = new Intent(RuntimeEnvironment.getApplication(), GetuiIntentService.class)
                .putExtra("payload", "{\"infoTitle\":\"股价提醒\",\"infoContent\":\"贵州茅台涨停\",\"infoType\":1}")
                .putExtra("clientid", "cid");
        // The payload is handed to the push service as if it came from the push provider; the
        // badge may appear asynchronously, hence the wait of up to 3000 ms.
        Robolectric.buildService(GetuiIntentService.class, push).create().startCommand(0, 1);
        assertTrue(Host.runUntil(3000, () -> tabs.getTabAtPosition(4).isBadgeShown()));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two presses in quick succession, with no sleep between them, fall inside the exit window
        // and finish the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        main = Device.start().get();
        JPTabBar restarted = main.findViewById(R.id.tabbar);
        // The badge must come back on a fresh activity, so the unread state outlives the activity
        // instance.
        assertTrue(Host.runUntil(3000, () -> restarted.getTabAtPosition(4).isBadgeShown()));

        restarted.getTabAtPosition(4).performClick();
        // Opening the message item on the My tab is expected to clear the badge once pending work
        // has run for 100 ms.
        main.findViewById(R.id.item_my_message_id).performClick();
        Host.run(100);
        assertFalse(restarted.getTabAtPosition(4).isBadgeShown());

        main.findViewById(R.id.img_exit).performClick();
        // Logout goes through a confirmation dialog, so its confirm button is clicked on the
        // latest dialog Robolectric recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TextView tip = main.findViewById(R.id.guest_register_tip_id);
        // Logout finishes asynchronously, so the guest tip becoming visible is awaited for up to
        // 5000 ms before the logged-out state is checked.
        assertTrue(Host.runUntil(5000, () -> tip.getVisibility() == View.VISIBLE));
        assertFalse(DZApplication.getApplication().isRealUserLogined());
        assertEquals(0, ((NoScrollViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(GUEST_TIP, tip.getText().toString());
        Device.started();
        tip.performClick();
        assertNotNull(Device.started(UserRegisterActivity.class));
    }

    @Test
    public void draggingTheFeedbackButtonMovesItAndOpensNothing() throws Exception {
        Device.earlierRun(null, null);
        NewMainActivity main = Device.start().get();
        View entry = main.findViewById(R.id.main_page_sign_in_id);
        View window = main.getWindow().getDecorView();
        int[] at = new int[2];
        entry.getLocationInWindow(at);
        // Window coordinates of the button's centre are used because the events go to the decor
        // view, not the button.
        float x = at[0] + entry.getWidth() / 2f, y = at[1] + entry.getHeight() / 2f;
        int left = ((ViewGroup.MarginLayoutParams) entry.getLayoutParams()).leftMargin;
        Device.started();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Thirty moves of 5 px each add up to 150 px up and to the left, ending where the
        // ACTION_UP below is sent.
        for (int step = 1; step <= 30; step++) { // a finger moves a few pixels a frame
            window.dispatchTouchEvent(MotionEvent.obtain(0, 16 * step, MotionEvent.ACTION_MOVE, x - 5 * step, y - 5 * step, 0));
            Host.run(16);
        }
        window.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, x - 150, y - 150, 0));
        Host.run(100);
        // The drag moves the button by changing its left margin, so a 150 px drag left should
        // lower that margin by exactly 150.
        assertEquals(left - 150, ((ViewGroup.MarginLayoutParams) entry.getLayoutParams()).leftMargin);
        assertNull(Device.started(FeedbackActivity.class));
    }

    @Test
    public void aLaunchBroughtToFrontOrARotationLeavesTheAppRunning() throws Exception {
        Device.earlierRun(null, null);
        ActivityController<NewMainActivity> main = Device.start();
        Intent again = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // A second launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT is driven to resumed; the app is
        // expected to finish this duplicate itself, and the test then tears it down.
        ActivityController<NewMainActivity> duplicate = Robolectric.buildActivity(NewMainActivity.class, again).setup();
        assertTrue(duplicate.get().isFinishing());
        duplicate.pause().stop().destroy();
        // Recreating the first controller stands in for a rotation; the root switcher must still
        // reach its second child, allowing up to 30000 ms.
        main.recreate();
        ViewSwitcher root = main.get().findViewById(R.id.root_layout_id);
        assertTrue(Host.runUntil(30000, () -> root.getDisplayedChild() == 1));
    }

    /** A finger's tap: down and up at the view's middle. */
    static void tap(View view) {
        // Coordinates are local to the view because the events go straight to it rather than
        // through the window.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 10 ms after the down at the same point, so there is no movement and no long
        // press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
