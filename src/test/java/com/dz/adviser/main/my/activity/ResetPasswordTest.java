package com.dz.adviser.main.my.activity;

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

import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.MySteps;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class ResetPasswordTest {

    private UserForgetPwdPhoneActivity resetFromLogin(LoginActivity login, String mobile) {
        type(login, R.id.user_login_edit_account, mobile);
        login.findViewById(R.id.user_login_btn_forgetpwd).performClick();
        return open(login, UserForgetPwdPhoneActivity.class);
    }

    private LoginActivity loginScreen() throws Exception {
        NewMainActivity main = MySteps.myTab();
        main.findViewById(R.id.btn_my_login).performClick();
        return open(main, LoginActivity.class);
    }

    private void commit(UserForgetPwdPhoneActivity reset, String code, String password) {
        type(reset, R.id.user_regist_edit_code, code);
        type(reset, R.id.user_password, password);
        reset.findViewById(R.id.user_commit).performClick();
    }

    /** B3: from the login screen a forgotten password is reset with the SMS code; the number comes back and the new password logs in. */
    @Test
    public void resetsAPasswordWithAnSmsCode() throws Exception {
        // B3
        StubServer.addAccount("13920000301", "123456");
        LoginActivity login = loginScreen();
        UserForgetPwdPhoneActivity reset = resetFromLogin(login, "13920000301");
        assertEquals("13920000301", text(reset, R.id.edit_user_phone_number));
        reset.findViewById(R.id.btn_sendcode).performClick();
        assertTrue(Host.runUntil(5000, () -> StubServer.lastSmsCode("13920000301") != null));
        Host.run(300);
        commit(reset, StubServer.lastSmsCode("13920000301"), "newpw1");
        assertTrue(Host.runUntil(5000, reset::isFinishing));
        assertEquals("密码重置成功", toast());
        assertTrue(StubServer.passwordIs("13920000301", "newpw1"));

        Intent result = shadowOf(reset).getResultIntent();
        shadowOf(login).receiveResult(reset.getIntent(), shadowOf(reset).getResultCode(), result);
        assertEquals("13920000301", text(login, R.id.user_login_edit_account));
        type(login, R.id.user_login_edit_password, "newpw1");
        login.findViewById(R.id.user_login_btn_login).performClick();
        assertTrue(Host.runUntil(5000, login::isFinishing));
    }

    /** B3: a short number, an empty or short code and an empty password are refused on the screen; an unknown number and a wrong code by the server. */
    @Test
    public void refusesBadInput() throws Exception {
        // B3
        StubServer.addAccount("13920000302", "123456");
        UserForgetPwdPhoneActivity reset = resetFromLogin(loginScreen(), "1392000030");
        commit(reset, "123456", "newpw1");
        assertEquals("您的账号有误", toast());
        type(reset, R.id.edit_user_phone_number, "13920000303");
        reset.findViewById(R.id.btn_sendcode).performClick();
        Host.run(2000);
        assertEquals("该手机号未注册", toast());
        assertTrue(reset.findViewById(R.id.btn_sendcode).isEnabled());

        type(reset, R.id.edit_user_phone_number, "13920000302");
        commit(reset, "", "newpw1");
        assertEquals("您还没有输入验证码", toast());
        commit(reset, "12345", "newpw1");
        assertEquals("验证码有误", toast());
        commit(reset, "123456", "");
        assertEquals("您还没有输入密码", toast());
        reset.findViewById(R.id.btn_sendcode).performClick();
        assertTrue(Host.runUntil(5000, () -> StubServer.lastSmsCode("13920000302") != null));
        commit(reset, "000000".equals(StubServer.lastSmsCode("13920000302")) ? "111111" : "000000", "newpw1");
        Host.run(2000);
        assertEquals("验证码错误或已过期", toast());
        assertFalse(reset.isFinishing());
        assertTrue(StubServer.passwordIs("13920000302", "123456"));
    }
}
