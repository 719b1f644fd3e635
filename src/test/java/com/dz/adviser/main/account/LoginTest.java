package com.dz.adviser.main.account;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.activity.UserForgetPwdPhoneActivity;
import com.dz.adviser.main.my.activity.UserRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dz.fyt.adviser.R;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class LoginTest {

    private static LoginActivity login(NewMainActivity main) {
        tap(main, R.id.btn_my_login);
        return open(main, LoginActivity.class);
    }

    private static void login(LoginActivity login, String mobile, String password) {
        type(login, R.id.user_login_edit_account, mobile);
        type(login, R.id.user_login_edit_password, password);
        tap(login, R.id.user_login_btn_login);
    }

    @Test
    public void logsInFromTheMyTab() throws Exception {
        // a guest logs in from the "my" tab, which then shows the user; the next login screen is prefilled
        StubServer.addAccount("13920000101", "123456");
        NewMainActivity main = myTab();
        LoginActivity login = login(main);
        assertEquals("", text(login, R.id.user_login_edit_account));
        login(login, "13920000101", "123456");
        await(login::isFinishing);
        assertEquals("登录成功", toast());
        await(() -> "多多0101".equals(text(main, R.id.txt_phonenumber)));
        assertTrue(DZApplication.getApplication().isRealUserLogined());
        assertEquals(View.GONE, main.findViewById(R.id.guest_info_layout).getVisibility());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13920000101", text(again, R.id.user_login_edit_account));
    }

    @Test
    public void linksToRegisterAndReset() throws Exception {
        // the register link carries the typed number; a reset password's number comes back into the field
        LoginActivity login = login(myTab());
        type(login, R.id.user_login_edit_account, "13920000102");
        tap(login, R.id.user_login_btn_regist);
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(UserRegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("13920000102", register.getStringExtra("login_account"));
        tap(login, R.id.user_login_btn_forgetpwd);
        Intent reset = shadowOf(login).getNextStartedActivity();
        assertEquals(UserForgetPwdPhoneActivity.class.getName(), reset.getComponent().getClassName());
        shadowOf(login).receiveResult(reset, Activity.RESULT_OK, new Intent().putExtra("account", "13920000103"));
        assertEquals("13920000103", text(login, R.id.user_login_edit_account));
    }

    @Test
    public void refusesBadInput() throws Exception {
        // a short number or password is refused on the screen, a wrong password by the server
        StubServer.addAccount("13920000104", "123456");
        LoginActivity login = login(myTab());
        login(login, "1392000010", "123456");
        assertEquals("手机号码有误", toast());
        login(login, "13920000104", "12345");
        assertEquals("请输入6~16位密码", toast());
        login(login, "13920000104", "654321");
        assertToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(DZApplication.getApplication().isRealUserLogined());
    }
}
