/*
 * Tests the activity ad pop-up HdActivity and the list screen HuodongActivity. After launch with
 * an account, the main screen starts the pop-up with its ad list as an extra. The pop-up keeps the
 * back key. A banner tap opens the ad's page in CommonWebViewActivity with the account added to
 * the query, while the list screen opens the bare page. An ad without a logo is dropped, and the
 * pop-up finishes when none is left.
 */
package com.dz.adviser.main.mainpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.dz.adviser.HomeSteps;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.mainpage.vo.ActiveAdData;
import com.dz.adviser.widget.banner.DZBanner;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class HdActivityTest {

    @Test
    public void activityAdsPopUpAfterLaunchAndOpenTheirPage() throws Exception {
        NewMainActivity main = HomeSteps.launch("13930000301");
        String h5 = System.getProperty("adviser.server.trade");
        Intent ads = null;
        // Polls up to 20 times, 250 ms apart, so the pop-up has about 5 seconds of host time to be
        // started after launch.
        for (int i = 0; i < 20 && ads == null; i++) {
            ads = HomeSteps.next(main, HdActivity.class);
            Host.run(250);
        }
        assertTrue("the activity ads did not pop up", ads != null);

        // the pop-up: the ad's image from the stand-in, the back key kept, a tap opens the ad's page
        HdActivity hd = Robolectric.buildActivity(HdActivity.class, ads).setup().get();
        DZBanner banner = (DZBanner) hd.findViewById(R.id.bannerView);
        // The banner fills asynchronously from the image download. A real count of 1 means the
        // single ad is in place.
        assertTrue(Host.runUntil(5000, () -> ((LoopPagerAdapter) banner.getViewPager().getAdapter()).getRealCount() == 1));
        // onKeyDown returning true means the back key is consumed, and the pop-up must not finish.
        assertTrue(hd.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(hd.isFinishing());
        HomeSteps.tap(banner);
        Intent page = HomeSteps.started(hd, CommonWebViewActivity.class);
        // The page URL carries the account as customerKey followed by further query parameters,
        // and the ad's title travels as an extra. Opening the page also finishes the pop-up.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(h5 + "/discover-more.html?customerKey=13930000301&"));
        assertEquals("量化选股上线", page.getStringExtra("title"));
        assertTrue(hd.isFinishing());

        // the second list screen, started with the extra its sender writes
        HuodongActivity list = Robolectric.buildActivity(HuodongActivity.class, ads).setup().get();
        // The list screen is built from the same intent. Its pager's child 0 is the first ad view,
        // which opens the URL without the query the pop-up adds.
        ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
        View current = pager.getChildAt(0);
        current.performClick();
        page = HomeSteps.started(list, CommonWebViewActivity.class);
        assertEquals(h5 + "/discover-more.html", page.getStringExtra("url"));
        assertEquals("量化选股上线", page.getStringExtra("title"));
    }

    // an ad without an image is not shown, and with none left the pop-up closes; the exit icon closes it
    @Test
    public void popUpWithoutImagesClosesAndExitCloses() throws Exception {
        ActiveAdData noLogo = new ActiveAdData();
        noLogo.setActivityTitle("无图活动");
        ArrayList<ActiveAdData> ads = new ArrayList<>();
        ads.add(noLogo);
        Intent intent = new Intent().putExtra("mCusActivityList", ads);
        // With only the logo-less ad in the list, the pop-up finishes during setup.
        assertTrue(Robolectric.buildActivity(HdActivity.class, intent).setup().get().isFinishing());

        ActiveAdData ad = new ActiveAdData();
        ad.setActivityLogo(System.getProperty("adviser.server.trade") + "/img/ad-9.png?c=FFFFFF&w=60&h=80");
        ads.add(ad);
        // With an ad that has a logo added to the list, the pop-up must stay open until the exit
        // icon is clicked.
        HdActivity hd = Robolectric.buildActivity(HdActivity.class, intent).setup().get();
        assertFalse(hd.isFinishing());
        hd.findViewById(R.id.img_exit).performClick();
        assertTrue(hd.isFinishing());
    }
}
