package com.dz.adviser.main.account;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.account.activity.CompleteFindBackPswActivity;
import com.dz.adviser.main.account.activity.CompleteRegisterActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.gold.UserRepository;
import com.dz.adviser.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dz.fyt.adviser.R;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class CompleteScreensTest {

    private static CompleteRegisterActivity complete(String code, String name, String password) {
        Intent intent = new Intent(DZApplication.getApplication(), CompleteRegisterActivity.class)
                .putExtra("login_account", "13920001701").putExtra("phone_code", code);
        CompleteRegisterActivity screen = Robolectric.buildActivity(CompleteRegisterActivity.class, intent).setup().get();
        type(screen, R.id.user_regist_name, name);
        type(screen, R.id.user_password, password);
        tap(screen, R.id.btn_complete_register);
        return screen;
    }

    @Test
    public void completeRegister() throws Exception {
        // the register completion screen (started by its intent) checks name and password, registers the number with its code and opens the main screen
        myTab();
        assertEquals("设置用户名和密码", text(complete("", "", "abc123"), R.id.title_id));
        assertEquals("您还没有设置用户名", toast());
        complete("", "小绿", "");
        assertEquals("您还没有设置密码", toast());
        complete("", "小绿", "abc12");
        assertEquals("密码不能少于6位", toast());
        UserRepository.getInstance(DZApplication.getApplication()).sendSmsCaptcha("13920001701", 1, null);
        await(() -> StubServer.lastSmsCode("13920001701") != null);
        String code = StubServer.lastSmsCode("13920001701");
        complete("000000".equals(code) ? "111111" : "000000", "小绿", "abc123");
        assertToast("验证码错误或已过期");
        CompleteRegisterActivity screen = complete(code, "小绿", "abc123");
        await(screen::isFinishing);
        assertEquals("注册成功", toast());
        assertEquals(NewMainActivity.class.getName(), started(screen));
        assertTrue(StubServer.passwordIs("13920001701", "abc123"));
    }

    @Test
    public void completeFindBack() throws Exception {
        // the find-back screen (started by its intent) checks the new password; a login result opens the main screen, a refused one shows why
        StubServer.addAccount("13920001702", "123456");
        myTab();
        CompleteFindBackPswActivity screen = Robolectric.buildActivity(CompleteFindBackPswActivity.class).setup().get();
        assertEquals("找回密码", text(screen, R.id.title_id));
        tap(screen, R.id.btn_comfirm);
        assertEquals("您还没有设置密码", toast());
        type(screen, R.id.edt_findback_password, "12345");
        tap(screen, R.id.btn_comfirm);
        assertEquals("密码不能少于6位", toast());
        UserRepository users = UserRepository.getInstance(screen);
        users.loginAsync("13920001702", "654321", AppUtil.buildDeviceInfo(screen), null);
        assertToast("账号或密码错误");
        assertFalse(screen.isFinishing());
        users.loginAsync("13920001702", "123456", AppUtil.buildDeviceInfo(screen), null);
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(NewMainActivity.class.getName(), started(screen));
    }
}
