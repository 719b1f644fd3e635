/*
 * Tests password reset, which starts from the login screen opened from the guest "my" tab. reset()
 * types a number on the login screen and follows the forgot-password link. sendCode asks for a
 * code and reads it back from StubServer. commit fills the code and password fields and taps
 * commit without waiting, so callers check a toast or await the screen closing. The first test
 * also hands the reset screen's result back to the login screen, then logs in with the new
 * password.
 */
package com.dz.adviser.main.my.activity;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class ResetPasswordTest {

    private static LoginActivity login() throws Exception {
        NewMainActivity main = myTab();
        tap(main, R.id.btn_my_login);
        return open(main, LoginActivity.class);
    }

    /**
     * The number typed on the login screen is carried to the reset screen's phone field, as the
     * first test checks.
     */
    private static UserForgetPwdPhoneActivity reset(LoginActivity login, String mobile) {
        type(login, R.id.user_login_edit_account, mobile);
        tap(login, R.id.user_login_btn_forgetpwd);
        return open(login, UserForgetPwdPhoneActivity.class);
    }

    private static String sendCode(UserForgetPwdPhoneActivity reset, String mobile) throws Exception {
        tap(reset, R.id.btn_sendcode);
        // Waits until StubServer holds any SMS code for the number, then answers it for commit.
        await(() -> StubServer.lastSmsCode(mobile) != null);
        return StubServer.lastSmsCode(mobile);
    }

    private static void commit(UserForgetPwdPhoneActivity reset, String code, String password) {
        type(reset, R.id.user_regist_edit_code, code);
        type(reset, R.id.user_password, password);
        tap(reset, R.id.user_commit);
    }

    @Test
    public void resetsAPasswordWithAnSmsCode() throws Exception {
        // from the login screen a password is reset with the SMS code; the number comes back and the new password logs in
        StubServer.addAccount("13920000301", "123456");
        LoginActivity login = login();
        UserForgetPwdPhoneActivity reset = reset(login, "13920000301");
        assertEquals("13920000301", text(reset, R.id.edit_user_phone_number));
        commit(reset, sendCode(reset, "13920000301"), "newpw1");
        await(reset::isFinishing);
        assertEquals("密码重置成功", toast());
        assertTrue(StubServer.passwordIs("13920000301", "newpw1"));
        // Simulates onActivityResult on the login screen with the reset screen's result code and
        // intent. This is how the reset number reaches the login account field.
        shadowOf(login).receiveResult(reset.getIntent(), shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        assertEquals("13920000301", text(login, R.id.user_login_edit_account));
        type(login, R.id.user_login_edit_password, "newpw1");
        tap(login, R.id.user_login_btn_login);
        await(login::isFinishing);
    }

    @Test
    public void refusesBadInput() throws Exception {
        // a short number, an empty or short code and an empty password are refused on the screen; an unknown number and a wrong code by the server
        StubServer.addAccount("13920000302", "123456");
        // The number has ten digits, one short, so the screen refuses the commit before contacting
        // the server.
        UserForgetPwdPhoneActivity reset = reset(login(), "1392000030");
        commit(reset, "123456", "newpw1");
        assertEquals("您的账号有误", toast());
        // An eleven-digit number that is not on the server, so the code request is refused by the
        // server.
        type(reset, R.id.edit_user_phone_number, "13920000303");
        tap(reset, R.id.btn_sendcode);
        assertToast("该手机号未注册");
        assertTrue(reset.findViewById(R.id.btn_sendcode).isEnabled());
        type(reset, R.id.edit_user_phone_number, "13920000302");
        commit(reset, "", "newpw1");
        assertEquals("您还没有输入验证码", toast());
        // A five-digit code is refused on the screen as malformed.
        commit(reset, "12345", "newpw1");
        assertEquals("验证码有误", toast());
        // A well-formed code with an empty password is refused for the missing password.
        commit(reset, "123456", "");
        assertEquals("您还没有输入密码", toast());
        String code = sendCode(reset, "13920000302");
        // Picks a code sure to differ from the sent one (111111 if 000000 was sent, else 000000),
        // so only the server can refuse it.
        commit(reset, "000000".equals(code) ? "111111" : "000000", "newpw1");
        assertToast("验证码错误或已过期");
        assertFalse(reset.isFinishing());
        // After every refusal the server still holds the password the account was created with.
        assertTrue(StubServer.passwordIs("13920000302", "123456"));
    }
}
