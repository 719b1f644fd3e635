/*
 * Checks the splash shown when the app returns from the background. The server's wake-up time is
 * set to 3 and the splash config is cached. A return with no wait must show no splash, while a
 * return after 3100 ms must start SplashActivity2. A tap on that splash's image opens its page,
 * and its countdown still closes it.
 */
package com.dz.adviser.main.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.launch.activity.SplashActivity2;
import com.dz.adviser.main.startup.ConfigApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class WakeUpSplashTest {

    @Test
    public void afterAStayInTheBackgroundTheCachedSplashShowsAndOpensItsPage() throws Exception {
        Device.earlierRun(null, null);
        DZApplication app = DZApplication.getApplication();
        ActivityController<NewMainActivity> main;
        // The previous value is restored in the finally block as soon as the cache is valid, even
        // if the wait fails. The later wake-up still follows the setting of 3, so the app must go
        // by the config it cached.
        long awaken = StubServer.splashAwakenTime(3);
        try {
            main = Device.start();
            assertTrue(Host.runUntil(5000, () -> new ConfigApi(app).isSplashCacheValid()));
        } finally {
            StubServer.splashAwakenTime(awaken);
        }

        main.pause().stop();
        // The trim-memory call tells the app its UI went to the background. A return right after
        // it must not bring the splash.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        main.restart().resume();
        assertNull(Device.started(SplashActivity2.class));

        main.pause().stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        Thread.sleep(3100); // the app measures the stay on the wall clock
        main.restart().resume();
        Intent wakeUp = Device.started(SplashActivity2.class);
        assertNotNull(wakeUp);

        ActivityController<SplashActivity2> splash = Robolectric.buildActivity(SplashActivity2.class, wakeUp).setup();
        ImageView image = splash.get().findViewById(R.id.content_id);
        // The image loads asynchronously. After another 1000 ms the skip label must show its
        // countdown text.
        assertTrue(Host.runUntil(3000, () -> image.getDrawable() != null));
        Host.run(1000);
        assertTrue(((TextView) splash.get().findViewById(R.id.skip_id)).getText().toString().endsWith("秒跳过"));
        // The tap opens the ad's page but leaves the splash running, and its countdown closes it
        // within the next 3500 ms.
        image.performClick();
        Intent page = Device.started(CommonWebViewActivity.class);
        assertEquals(System.getProperty("adviser.server.trade") + "/discover-more.html", page.getStringExtra("url"));
        assertFalse(splash.get().isFinishing());
        Host.run(3500);
        assertTrue(splash.get().isFinishing());
    }
}
