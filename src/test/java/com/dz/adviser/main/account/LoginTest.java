package com.dz.adviser.main.account;

import static com.dz.adviser.main.my.MySteps.open;
import static com.dz.adviser.main.my.MySteps.text;
import static com.dz.adviser.main.my.MySteps.toast;
import static com.dz.adviser.main.my.MySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.MySteps;
import com.dz.adviser.main.my.activity.UserForgetPwdPhoneActivity;
import com.dz.adviser.main.my.activity.UserRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class LoginTest {

    private LoginActivity loginFromMyTab(NewMainActivity main) {
        main.findViewById(R.id.btn_my_login).performClick();
        return open(main, LoginActivity.class);
    }

    private void login(LoginActivity login, String mobile, String password) {
        type(login, R.id.user_login_edit_account, mobile);
        type(login, R.id.user_login_edit_password, password);
        login.findViewById(R.id.user_login_btn_login).performClick();
    }

    /** B1: a guest logs in from the "my" tab, which then shows the user; the next login screen is prefilled. */
    @Test
    public void logsInFromTheMyTab() throws Exception {
        // B1
        StubServer.addAccount("13920000101", "123456");
        NewMainActivity main = MySteps.myTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.guest_info_layout).getVisibility());
        LoginActivity login = loginFromMyTab(main);
        assertEquals("", text(login, R.id.user_login_edit_account));
        login(login, "13920000101", "123456");
        assertTrue(Host.runUntil(5000, login::isFinishing));
        assertEquals("登录成功", toast());
        Host.run(1000);

        assertTrue(DZApplication.getApplication().isRealUserLogined());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_info_layout).getVisibility());
        assertEquals("多多0101", text(main, R.id.txt_phonenumber));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13920000101", text(again, R.id.user_login_edit_account));
    }

    /** B1: the register link carries the typed number; a reset password's number comes back into the field. */
    @Test
    public void linksToRegisterAndReset() throws Exception {
        // B1
        LoginActivity login = loginFromMyTab(MySteps.myTab());
        type(login, R.id.user_login_edit_account, "13920000102");
        login.findViewById(R.id.user_login_btn_regist).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(UserRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("13920000102", register.getStringExtra("login_account"));

        login.findViewById(R.id.user_login_btn_forgetpwd).performClick();
        Intent reset = shadowOf(login).getNextStartedActivity();
        assertEquals(UserForgetPwdPhoneActivity.class.getName(), reset.getComponent().getClassName());
        shadowOf(login).receiveResult(reset, Activity.RESULT_OK, new Intent().putExtra("account", "13920000103"));
        assertEquals("13920000103", text(login, R.id.user_login_edit_account));
    }

    /** B1: a short number or password is refused before any request; a wrong password is refused by the server. */
    @Test
    public void refusesBadInput() throws Exception {
        // B1
        StubServer.addAccount("13920000104", "123456");
        LoginActivity login = loginFromMyTab(MySteps.myTab());
        login(login, "1392000010", "123456");
        assertEquals("手机号码有误", toast());
        login(login, "13920000104", "12345");
        assertEquals("请输入6~16位密码", toast());
        login(login, "13920000104", "654321");
        Host.run(2000);
        assertEquals("账号或密码错误", toast());
        assertFalse(login.isFinishing());
        assertFalse(DZApplication.getApplication().isRealUserLogined());
    }
}
