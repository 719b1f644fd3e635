package com.dz.adviser.main.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.common.getui.GetuiIntentService;
import com.dz.adviser.common.getui.GetuiTransferActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.launch.activity.PushInfoShownActivity;
import com.dz.adviser.main.launch.activity.VersionUpgradeActivity;
import com.dz.adviser.main.mainpage.activity.HdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class AfterLaunchTest {

    @Test
    public void aTappedPushOpensItsPageFirstAndTheChecksFollowWhenItCloses() throws Exception {
        Device.earlierRun(null, null);
        Context app = RuntimeEnvironment.getApplication();
        String page = System.getProperty("adviser.server.trade") + "/strategy_ranking.html";
        Robolectric.buildService(GetuiIntentService.class, new Intent(app, GetuiIntentService.class).putExtra("clientid", "cid")
                .putExtra("payload", "{\"infoTitle\":\"策略排行\",\"infoContent\":\"本周策略排行已更新\",\"infoType\":1,\"infoURL\":\"" + page + "\"}"))
                .create().startCommand(0, 1);
        NotificationManager bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.runUntil(3000, () -> !shadowOf(bar).getAllNotifications().isEmpty());
        Notification shown = shadowOf(bar).getAllNotifications().get(0);
        Robolectric.buildActivity(GetuiTransferActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup();

        Device.start(Device.started(NewMainActivity.class));
        Intent landing = Device.awaitStarted(PushInfoShownActivity.class, 3000);
        assertEquals(page, landing.getStringExtra("url"));
        ActivityController<PushInfoShownActivity> pushPage = Robolectric.buildActivity(PushInfoShownActivity.class, landing).setup();
        assertEquals("策略排行", ((TextView) pushPage.get().findViewById(R.id.title_id)).getText().toString());
        Host.run(3000);
        assertNull(Device.started(HdActivity.class));

        pushPage.get().findViewById(R.id.back_layout_id).performClick();
        assertTrue(pushPage.get().isFinishing());
        pushPage.pause().stop().destroy();
        assertNotNull(Device.awaitStarted(HdActivity.class, 5000));
    }

    @Test
    public void anOptionalUpgradeThenTheActivityAdsThenTheServerPopupAndItsAction() throws Exception {
        Device.register("13910000402", "a40002");
        Device.earlierRun("13910000402", "a40002");
        StubServer.releaseVersion("2.0.5", "2.0.0", "1. 新增策略提醒");
        try {
            Device.start();
            Intent prompt = Device.awaitStarted(VersionUpgradeActivity.class, 5000);
            VersionUpgradeActivity upgrade = Robolectric.buildActivity(VersionUpgradeActivity.class, prompt).setup().get();
            assertEquals("1. 新增策略提醒", ((TextView) upgrade.findViewById(R.id.content_id)).getText().toString());
            assertEquals(View.VISIBLE, upgrade.findViewById(R.id.close_id).getVisibility());
            assertNull(Device.started(HdActivity.class));
            upgrade.findViewById(R.id.close_id).performClick();
        } finally {
            StubServer.withdrawVersion("2.0.5");
        }

        ActivityController<HdActivity> ads = Robolectric.buildActivity(HdActivity.class, Device.awaitStarted(HdActivity.class, 5000)).setup();
        ads.get().findViewById(R.id.img_exit).performClick();
        ads.pause().stop().destroy();

        Host.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.enter_now_id) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("欢迎使用", ((TextView) popup.findViewById(R.id.title_id)).getText().toString());
        popup.findViewById(R.id.enter_now_id).performClick();
        Intent action = Device.started(CommonWebViewActivity.class);
        assertTrue(action.getStringExtra("url").contains("/active_list.html"));
        assertFalse(popup.isShowing());
        String session = DZApplication.getApplication().getSessionId();
        Host.runUntil(3000, () -> Device.post("/customer/query_popup", "sessionCode=" + session).contains("\"result\":[]"));
        assertTrue(Device.post("/customer/query_popup", "sessionCode=" + session).contains("\"result\":[]"));
    }
}
