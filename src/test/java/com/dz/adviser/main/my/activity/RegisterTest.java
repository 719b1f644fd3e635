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
import android.os.Looper;
import android.view.View;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.MySteps;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class RegisterTest {

    private UserRegisterActivity registerFromMyTab(NewMainActivity main) {
        main.findViewById(R.id.btn_my_register).performClick();
        return open(main, UserRegisterActivity.class);
    }

    private void sendCode(UserRegisterActivity register, String mobile) throws Exception {
        type(register, R.id.user_regist_edit_account, mobile);
        register.findViewById(R.id.btn_sendcode).performClick();
        Host.runUntil(5000, () -> register.findViewById(R.id.btn_sendcode).isEnabled() || StubServer.lastSmsCode(mobile) != null);
        Host.run(300);
    }

    /** B2: a guest registers with the SMS code from the "my" tab and is logged in as the new user. */
    @Test
    public void registersWithAnSmsCode() throws Exception {
        // B2
        NewMainActivity main = MySteps.myTab();
        UserRegisterActivity register = registerFromMyTab(main);
        sendCode(register, "13920000201");
        assertEquals("验证码已发送", toast());
        type(register, R.id.user_regist_edit_code, StubServer.lastSmsCode("13920000201"));
        type(register, R.id.user_password, "abc123");
        register.findViewById(R.id.register_btn).performClick();
        assertTrue(Host.runUntil(5000, register::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        Host.run(1000);

        assertTrue(StubServer.passwordIs("13920000201", "abc123"));
        assertEquals(300, StubServer.assets("13920000201")[0]);
        assertEquals("13920000201", DZApplication.getApplication().getAccount());
        assertTrue(DZApplication.getApplication().isRealUserLogined());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_info_layout).getVisibility());
    }

    /** B2: the 60 s cooldown of the code button outlives the screen and ends with the button enabled again. */
    @Test
    public void codeButtonCoolsDown() throws Exception {
        // B2
        UserRegisterActivity register = registerFromMyTab(MySteps.myTab());
        sendCode(register, "13920000202");
        assertFalse(register.findViewById(R.id.btn_sendcode).isEnabled());
        register.finish();

        UserRegisterActivity reopened = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(reopened.findViewById(R.id.btn_sendcode).isEnabled());
        assertTrue(text(reopened, R.id.btn_sendcode).endsWith("s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        assertTrue(reopened.findViewById(R.id.btn_sendcode).isEnabled());
        assertEquals("获取验证码", text(reopened, R.id.btn_sendcode));
    }

    /** B2: an empty number or code is refused on the screen; a known number and a wrong code by the server. */
    @Test
    public void refusesBadInput() throws Exception {
        // B2
        StubServer.addAccount("13920000203", "123456");
        UserRegisterActivity register = registerFromMyTab(MySteps.myTab());
        register.findViewById(R.id.btn_sendcode).performClick();
        assertEquals("请输入手机号", toast());
        sendCode(register, "13920000203");
        assertEquals("该手机号已注册", toast());
        assertTrue(register.findViewById(R.id.btn_sendcode).isEnabled());

        type(register, R.id.user_regist_edit_account, "13920000204");
        register.findViewById(R.id.register_btn).performClick();
        assertEquals("请填写手机号和验证码", toast());
        sendCode(register, "13920000204");
        type(register, R.id.user_regist_edit_code, "000000".equals(StubServer.lastSmsCode("13920000204")) ? "111111" : "000000");
        type(register, R.id.user_password, "abc123");
        register.findViewById(R.id.register_btn).performClick();
        Host.run(2000);
        assertEquals("验证码错误或已过期", toast());
        assertFalse(register.isFinishing());
        assertFalse(DZApplication.getApplication().isRealUserLogined());
    }
}
