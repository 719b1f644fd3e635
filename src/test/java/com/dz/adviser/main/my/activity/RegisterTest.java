/*
 * Tests user registration through the app's screens. Each test reaches the register screen from
 * the guest "my" tab with register() and drives it with the MySteps helpers. It then checks both
 * the screen (toasts, the code button's state, whether the activity finishes) and what StubServer
 * recorded (passwords, assets, the last SMS code sent). sendCode is the shared first step for
 * every code request, and wrong derives a code sure to differ from the one the server sent. Each
 * test uses its own mobile number, and login state is read back from DZApplication.
 */
package com.dz.adviser.main.my.activity;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.account.activity.RegisterProtocolActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dz.fyt.adviser.R;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class RegisterTest {

    /**
     * Needs a NewMainActivity that is already showing the "my" tab. It taps the register button
     * there and answers the UserRegisterActivity that tap started, so later steps act on that
     * activity rather than on the main view.
     */
    private static UserRegisterActivity register(NewMainActivity main) {
        tap(main, R.id.btn_my_register);
        return open(main, UserRegisterActivity.class);
    }

    private static void sendCode(UserRegisterActivity register, String mobile) throws Exception {
        type(register, R.id.user_regist_edit_account, mobile);
        tap(register, R.id.btn_sendcode);
        // The wait covers both outcomes of a code request. An enabled button means the request was
        // refused. Text ending in "s" means the countdown began. Callers can then check either a
        // refusal toast or a running cooldown without racing the reply.
        await(() -> register.findViewById(R.id.btn_sendcode).isEnabled() || text(register, R.id.btn_sendcode).endsWith("s"));
    }

    private static String wrong(String code) {
        // Always differs from the sent code: a sent code of 000000 gives 111111, and any other
        // code gives 000000.
        return "000000".equals(code) ? "111111" : "000000";
    }

    @Test
    public void registersWithAnSmsCode() throws Exception {
        // a guest registers from the "my" tab with the SMS code and is logged in as the new user
        NewMainActivity main = myTab();
        UserRegisterActivity register = register(main);
        sendCode(register, "13920000201");
        assertEquals("验证码已发送", toast());
        // The code is read from StubServer's record of the last SMS to this number, so the test
        // never assumes a fixed code.
        type(register, R.id.user_regist_edit_code, StubServer.lastSmsCode("13920000201"));
        type(register, R.id.user_password, "abc123");
        tap(register, R.id.register_btn);
        await(register::isFinishing);
        // The register screen must close with RESULT_OK, which is what the main view receives
        // before it switches to the user layout awaited next.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        await(() -> main.findViewById(R.id.user_info_layout).getVisibility() == View.VISIBLE);
        assertTrue(StubServer.passwordIs("13920000201", "abc123"));
        // A fresh account is expected to start with 300 as the first entry of its assets on the
        // server.
        assertEquals(300, StubServer.assets("13920000201")[0]);
        assertEquals("13920000201", DZApplication.getApplication().getAccount());
    }

    @Test
    public void codeButtonCoolsDown() throws Exception {
        // the 60 s cooldown of the code button outlives the screen and ends with the button enabled
        UserRegisterActivity register = register(myTab());
        sendCode(register, "13920000202");
        assertFalse(register.findViewById(R.id.btn_sendcode).isEnabled());
        register.finish();
        // A new UserRegisterActivity is built with no intent after the first one finished. A
        // disabled button here shows the cooldown is kept outside the activity instance.
        UserRegisterActivity reopened = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // 10 s of looper time is still inside the 60 s cooldown, so the button stays disabled and
        // shows the seconds left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(reopened.findViewById(R.id.btn_sendcode).isEnabled());
        assertTrue(text(reopened, R.id.btn_sendcode).endsWith("s"));
        // A further 55 s brings the total to 65 s, past the 60 s cooldown, so the button is
        // enabled again and shows its normal label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertTrue(reopened.findViewById(R.id.btn_sendcode).isEnabled());
        assertEquals("获取验证码", text(reopened, R.id.btn_sendcode));
    }

    @Test
    public void refusesBadInput() throws Exception {
        // an empty number or code is refused on the screen; a known number and a wrong code by the server
        StubServer.addAccount("13920000203", "123456");
        UserRegisterActivity register = register(myTab());
        // Tapped before any number is typed, so the screen must refuse this without asking the
        // server.
        tap(register, R.id.btn_sendcode);
        assertEquals("请输入手机号", toast());
        sendCode(register, "13920000203");
        assertToast("该手机号已注册");
        // The server's refusal re-enables the button. That same state is what let sendCode's wait
        // end.
        assertTrue(register.findViewById(R.id.btn_sendcode).isEnabled());
        type(register, R.id.user_regist_edit_account, "13920000204");
        // A number is typed but no code, so the screen refuses the register tap before any request
        // is made.
        tap(register, R.id.register_btn);
        assertEquals("请填写手机号和验证码", toast());
        sendCode(register, "13920000204");
        type(register, R.id.user_regist_edit_code, wrong(StubServer.lastSmsCode("13920000204")));
        type(register, R.id.user_password, "abc123");
        tap(register, R.id.register_btn);
        assertToast("验证码错误或已过期");
        // A server-side refusal leaves the screen open and the user still logged out.
        assertFalse(register.isFinishing());
        assertFalse(DZApplication.getApplication().isRealUserLogined());
    }

    @Test
    public void agreementFromTheRegisterScreen() throws Exception {
        // the register screen's link shows the registration agreement; agreeing closes it
        UserRegisterActivity register = register(myTab());
        tap(register, R.id.user_regist_protocol);
        RegisterProtocolActivity agreement = open(register, RegisterProtocolActivity.class);
        assertEquals("用户注册协议", text(agreement, R.id.title_id));
        // Only the opening of the agreement text is checked, not the whole body.
        assertTrue(text(agreement, R.id.editText).startsWith("用户注册协议\n\n1. 注册即表示您同意"));
        tap(agreement, R.id.btn_protocol_agreement);
        assertTrue(agreement.isFinishing());
    }
}
