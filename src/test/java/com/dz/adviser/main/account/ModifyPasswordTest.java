package com.dz.adviser.main.account;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.account.activity.ModifyPasswordActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.activity.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class ModifyPasswordTest {

    private static ModifyPasswordActivity modify(String mobile) throws Exception {
        NewMainActivity main = loggedIn(mobile);
        tap(main, R.id.img_info_edit);
        PersonalInfoActivity info = open(main, PersonalInfoActivity.class);
        tap(info, R.id.modify_password);
        return open(info, ModifyPasswordActivity.class);
    }

    private static void submit(ModifyPasswordActivity modify, String old, String now, String again) {
        type(modify, R.id.edt_old_password, old);
        type(modify, R.id.edt_new_password, now);
        type(modify, R.id.edt_re_new_password, again);
        tap(modify, R.id.btn_confirm);
    }

    @Test
    public void changesThePassword() throws Exception {
        // a user changes the password from personal info and is sent to log in again
        ModifyPasswordActivity modify = modify("13920000501");
        submit(modify, "123456", "654321", "654321");
        await(modify::isFinishing);
        assertEquals("密码修改成功，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), started(modify));
        assertTrue(StubServer.passwordIs("13920000501", "654321"));
        assertEquals("654321", DZApplication.getApplication().getPassword());
    }

    @Test
    public void refusesBadInput() throws Exception {
        // each field is checked in turn on the screen; a wrong old password is refused by the server
        ModifyPasswordActivity modify = modify("13920000502");
        String[][] cases = {{"", "654321", "654321", "请输入原密码"}, {"12345", "654321", "654321", "原密码有误"},
                {"123456", "", "654321", "请输入新密码"}, {"123456", "654321", "", "请再次输入新密码"},
                {"123456", "65432", "65432", "新密码不能少于6位"}, {"123456", "654321", "654322", "两次输入的新密码不一致"}};
        for (String[] c : cases) {
            submit(modify, c[0], c[1], c[2]);
            assertEquals(c[3], toast());
        }
        submit(modify, "111111", "654321", "654321");
        assertToast("原密码错误");
        assertFalse(modify.isFinishing());
        assertTrue(StubServer.passwordIs("13920000502", "123456"));
    }
}
