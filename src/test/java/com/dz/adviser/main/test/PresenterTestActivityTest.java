package com.dz.adviser.main.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.my.MySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class PresenterTestActivityTest {

    /** Taps the button and answers the toast its call ends with. */
    private static String tap(PresenterTestActivity screen, int button) throws Exception {
        String before = ShadowToast.getTextOfLatestToast();
        screen.findViewById(button).performClick();
        Host.runUntil(5000, () -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before));
        return ShadowToast.getTextOfLatestToast();
    }

    /** B17: the presenter test screen (started by its intent) runs its calls against the server and reports each in a toast. */
    @Test
    public void callsReportInToasts() throws Exception {
        // B17
        MySteps.myTab();
        PresenterTestActivity screen = Robolectric.buildActivity(PresenterTestActivity.class).setup().get();
        assertEquals("系统配置完成：h5 address=" + System.getProperty("adviser.server.trade"), tap(screen, R.id.sys_config_id));
        assertTrue(tap(screen, R.id.user_login_id).startsWith("用户登录userId："));
        assertTrue(DZApplication.getApplication().isRealUserLogined());
        assertEquals("用户信息：小白", tap(screen, R.id.user_query_user_info_id));
        assertTrue(tap(screen, R.id.user_query_version_id).startsWith("版本信息：{"));
        assertTrue(tap(screen, R.id.sys_app_popup_id).startsWith("APP弹窗，请求完成 size "));
        assertEquals("退出登录完成。", tap(screen, R.id.user_logout_id));
    }
}
