/*
 * Runs the presenter test screen's server calls one by one and checks the toast each ends with.
 * The order matters: login must come before the user queries, and logout ends the session last.
 */
package com.dz.adviser.main.test;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;

import com.dz.adviser.application.DZApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dz.fyt.adviser.R;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class PresenterTestActivityTest {

    /** Taps the button and answers the toast its call ends with. */
    private static String call(PresenterTestActivity screen, int button) throws Exception {
        // Clearing the last toast first makes the wait below end on this call's toast, not on one
        // left over from an earlier tap.
        ShadowToast.reset();
        tap(screen, button);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void callsReportInToasts() throws Exception {
        // the presenter test screen (started by its intent) runs its calls against the server and reports each in a toast
        myTab();
        // The screen is built straight from its class; setup() takes it through create, start and
        // resume before any tap.
        PresenterTestActivity screen = Robolectric.buildActivity(PresenterTestActivity.class).setup().get();
        assertEquals("系统配置完成：h5 address=" + h5(), call(screen, R.id.sys_config_id));
        assertTrue(call(screen, R.id.user_login_id).startsWith("用户登录userId："));
        // Login is checked on the application as well as in its toast, since the user queries that
        // follow need a real user.
        assertTrue(DZApplication.getApplication().isRealUserLogined());
        assertEquals("用户信息：小白", call(screen, R.id.user_query_user_info_id));
        assertTrue(call(screen, R.id.user_query_version_id).startsWith("版本信息：{"));
        assertTrue(call(screen, R.id.sys_app_popup_id).startsWith("APP弹窗，请求完成 size "));
        assertTrue(call(screen, R.id.sys_banner_id).startsWith("首页Banner size "));
        assertEquals("退出登录完成。", call(screen, R.id.user_logout_id));
    }
}
