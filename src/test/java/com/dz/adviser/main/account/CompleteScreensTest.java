package com.dz.adviser.main.account;

import static com.dz.adviser.main.my.MySteps.text;
import static com.dz.adviser.main.my.MySteps.toast;
import static com.dz.adviser.main.my.MySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.account.activity.CompleteFindBackPswActivity;
import com.dz.adviser.main.account.activity.CompleteRegisterActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.MySteps;
import com.dz.adviser.main.my.gold.UserRepository;
import com.dz.adviser.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class CompleteScreensTest {

    /** Sends a registration code to the number, as the step before this screen does. */
    private static String smsCode(String mobile) throws Exception {
        UserRepository.getInstance(DZApplication.getApplication()).sendSmsCaptcha(mobile, 1, null);
        assertTrue(Host.runUntil(5000, () -> StubServer.lastSmsCode(mobile) != null));
        return StubServer.lastSmsCode(mobile);
    }

    private static void complete(CompleteRegisterActivity screen, String name, String password) {
        type(screen, R.id.user_regist_name, name);
        type(screen, R.id.user_password, password);
        screen.findViewById(R.id.btn_complete_register).performClick();
    }

    /** B17: the register completion screen (started by its intent) registers the number with its code and opens the main screen; it checks the name and password first. */
    @Test
    public void completeRegister() throws Exception {
        // B17
        MySteps.myTab();
        Intent intent = new Intent(DZApplication.getApplication(), CompleteRegisterActivity.class)
                .putExtra("login_account", "13920001701").putExtra("phone_code", "000000");
        CompleteRegisterActivity screen = Robolectric.buildActivity(CompleteRegisterActivity.class, intent).setup().get();
        assertEquals("设置用户名和密码", text(screen, R.id.title_id));
        complete(screen, "", "abc123");
        assertEquals("您还没有设置用户名", toast());
        complete(screen, "小绿", "");
        assertEquals("您还没有设置密码", toast());
        complete(screen, "小绿", "abc12");
        assertEquals("密码不能少于6位", toast());
        String code = smsCode("13920001701");
        if ("000000".equals(code)) {
            intent.putExtra("phone_code", "111111");
            screen = Robolectric.buildActivity(CompleteRegisterActivity.class, intent).setup().get();
        }
        complete(screen, "小绿", "abc123");
        Host.run(2000);
        assertEquals("验证码错误或已过期", toast());

        intent.putExtra("phone_code", code);
        CompleteRegisterActivity again = Robolectric.buildActivity(CompleteRegisterActivity.class, intent).setup().get();
        complete(again, "小绿", "abc123");
        assertTrue(Host.runUntil(5000, again::isFinishing));
        assertEquals("注册成功", toast());
        assertEquals(NewMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(StubServer.passwordIs("13920001701", "abc123"));
    }

    /** B17: the find-back screen (started by its intent) checks the new password; a login result opens the main screen, a refused one shows why. */
    @Test
    public void completeFindBack() throws Exception {
        // B17
        StubServer.addAccount("13920001702", "123456");
        MySteps.myTab();
        CompleteFindBackPswActivity screen = Robolectric.buildActivity(CompleteFindBackPswActivity.class).setup().get();
        assertEquals("找回密码", text(screen, R.id.title_id));
        type(screen, R.id.edt_findback_password, "");
        screen.findViewById(R.id.btn_comfirm).performClick();
        assertEquals("您还没有设置密码", toast());
        type(screen, R.id.edt_findback_password, "12345");
        screen.findViewById(R.id.btn_comfirm).performClick();
        assertEquals("密码不能少于6位", toast());

        UserRepository users = UserRepository.getInstance(screen);
        users.loginAsync("13920001702", "654321", AppUtil.buildDeviceInfo(screen), null);
        Host.run(2000);
        assertEquals("账号或密码错误", toast());
        assertFalse(screen.isFinishing());
        users.loginAsync("13920001702", "123456", AppUtil.buildDeviceInfo(screen), null);
        assertTrue(Host.runUntil(5000, screen::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(NewMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
