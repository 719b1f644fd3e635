/*
 * Drives the first-run guide through each way of leaving it. The main screen asks for the guide.
 * The guide then leaves on its own a short time after the last page is reached, on back, or on a
 * tap of the last page's icon, and hands control back to the main screen. Each exit must start the
 * main screen exactly once. It must also store in the "sp_config" preferences that the guide ran,
 * so a later start does not ask for it again.
 */
package com.dz.adviser.main.launch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;

import com.dz.adviser.main.launch.activity.GuideActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.mainpage.activity.HdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class GuideTest {

    @Test
    public void guideShowsOnceThenTheMainViewGoesOn() throws Exception {
        ActivityController<NewMainActivity> main = Device.start();
        Intent guideIntent = Device.started(GuideActivity.class);
        assertNotNull(guideIntent);
        // The main screen is paused and stopped while the guide takes over, so it can later be
        // restarted with the intent the guide sends back.
        main.pause().stop();

        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup();
        ViewPager pager = guide.get().findViewById(R.id.guide_pager);
        // Jumps from page 1 to the last page without smooth scrolling, so each page is reached at
        // once. The count comes from the adapter, so this holds for any number of guide pages.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
        }
        // The guide is expected to leave between 1000 and 2500 ms of host time after the last page
        // shows: still open after the first 1000 ms, finishing after 1500 ms more.
        Host.run(1000);
        assertFalse(guide.get().isFinishing());
        Host.run(1500);
        assertTrue(guide.get().isFinishing());
        Intent back = Device.started(NewMainActivity.class);
        assertNotNull(back);
        // The returned intent is delivered before restart and resume, the way a stopped screen is
        // brought forward again.
        main.newIntent(back).restart().resume();
        // the after-launch checks held back for the guide run now: the activity pop-up opens
        assertNotNull(Device.awaitStarted(HdActivity.class, 5000));

        // A second start finds the guide already run, so no guide intent may be recorded.
        Device.start();
        assertNull(Device.started(GuideActivity.class));
    }

    @Test
    public void backOrATapOnTheLastPageLeavesTheGuide() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class)).setup().get();
        // Back on the first page leaves at once, starts the main screen and stores false under
        // GUIDE_1. The default true in the read makes the assertion fail if nothing was stored.
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(guide.isFinishing());
        assertNotNull(Device.started(NewMainActivity.class));
        assertFalse(app.getSharedPreferences("sp_config", Context.MODE_PRIVATE).getBoolean("GUIDE_1", true));

        guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class)).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        int last = pager.getAdapter().getCount() - 1;
        // Tapping page 1's icon, then visiting the last page and moving back, must not end the
        // guide. The 2500 ms wait is longer than the delay seen in the first test, so the wait
        // armed by the last page must be dropped when the pager moves away.
        pager.setCurrentItem(1, false);
        page(pager, 1).performClick();
        pager.setCurrentItem(last, false);
        pager.setCurrentItem(1, false);
        Host.run(2500);
        assertFalse(guide.isFinishing());
        pager.setCurrentItem(last, false);
        // On the last page the icon tap finishes the guide without waiting.
        page(pager, last).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void backOnTheLastPageStartsTheMainScreenOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class)).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
        }
        // Back on the last page leaves while the last-page wait is still pending. After 2500 ms no
        // second main-screen start may appear, so the pending wait must not fire once the guide
        // has left by back.
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(guide.isFinishing());
        assertNotNull(Device.started(NewMainActivity.class));
        Host.run(2500);
        assertNull(Device.started(NewMainActivity.class));
    }

    /**
     * Finds the icon view in the fragment at a position. getView is null until that fragment's
     * view exists, so callers move the pager to the position first.
     */
    private static View page(ViewPager pager, int position) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.icon_id);
    }
}
