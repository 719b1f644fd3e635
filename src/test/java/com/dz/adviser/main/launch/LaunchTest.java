/*
 * Checks the whole cold start. After the splash work the app must hold a guest account and take
 * the server address from the test's system property. It must also have a saved search
 * recommendation list and an uploaded push device token, must have started the guide, and must
 * show the five tab labels in the main view.
 */
package com.dz.adviser.main.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ViewSwitcher;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.application.PreferencesConfig;
import com.dz.adviser.main.launch.activity.GuideActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class LaunchTest {

    /** Version check, URL config, stock config, guest login, push id upload, then the main view. */
    @Test
    public void splashRunsToTheMainView() throws Exception {
        NewMainActivity activity = Host.launchMain();
        ViewSwitcher root = (ViewSwitcher) activity.findViewById(R.id.root_layout_id);

        DZApplication app = (DZApplication) activity.getApplication();
        assertEquals("guest01", app.getAccount());
        assertFalse(app.isRealUserLogined());
        assertEquals(System.getProperty("adviser.server.trade"), app.getUrlDataConfig().getH5_SERVER());
        assertFalse(new PreferencesConfig.SearchRecommend(app).read().isEmpty());
        int guest = app.getKeepData().getGuestUserId();
        // The token upload comes after the guest login and completes later, so the server side is
        // polled for the guest's id for up to 5000 ms rather than checked once.
        assertTrue(Host.runUntil(5000, () -> !StubServer.deviceToken(guest).isEmpty()));
        List<String> started = new ArrayList<>();
        // Drains every activity start recorded for this activity, in order, so the guide is found
        // even if other screens started before it. The collected list serves as the failure
        // message.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(GuideActivity.class.getName()));

        List<String> texts = new ArrayList<>();
        // Child 1 of the root switcher holds the main view. Its texts are gathered into the list,
        // which must contain every tab label.
        Host.collectTexts(root.getChildAt(1), texts);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("首页", "行情", "资讯", "发现", "我的")));
    }
}
