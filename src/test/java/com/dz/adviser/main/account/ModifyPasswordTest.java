package com.dz.adviser.main.account;

import static com.dz.adviser.main.my.MySteps.open;
import static com.dz.adviser.main.my.MySteps.toast;
import static com.dz.adviser.main.my.MySteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.account.activity.ModifyPasswordActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.MySteps;
import com.dz.adviser.main.my.activity.PersonalInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;
import stub.server.StubServer;

@RunWith(HostRunner.class)
public class ModifyPasswordTest {

    private ModifyPasswordActivity modifyFromPersonalInfo(String mobile) throws Exception {
        NewMainActivity main = MySteps.loggedIn(mobile);
        main.findViewById(R.id.img_info_edit).performClick();
        PersonalInfoActivity info = open(main, PersonalInfoActivity.class);
        info.findViewById(R.id.modify_password).performClick();
        return open(info, ModifyPasswordActivity.class);
    }

    private void submit(ModifyPasswordActivity modify, String old, String now, String again) {
        type(modify, R.id.edt_old_password, old);
        type(modify, R.id.edt_new_password, now);
        type(modify, R.id.edt_re_new_password, again);
        modify.findViewById(R.id.btn_confirm).performClick();
    }

    /** B5: a user changes the password from the personal info screen and is sent to log in again. */
    @Test
    public void changesThePassword() throws Exception {
        // B5
        ModifyPasswordActivity modify = modifyFromPersonalInfo("13920000501");
        submit(modify, "123456", "654321", "654321");
        assertTrue(Host.runUntil(5000, modify::isFinishing));
        assertEquals("密码修改成功，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(StubServer.passwordIs("13920000501", "654321"));
        assertEquals("654321", DZApplication.getApplication().getPassword());
    }

    /** B5: each field is checked in turn on the screen; a wrong old password is refused by the server. */
    @Test
    public void refusesBadInput() throws Exception {
        // B5
        ModifyPasswordActivity modify = modifyFromPersonalInfo("13920000502");
        submit(modify, "", "654321", "654321");
        assertEquals("请输入原密码", toast());
        submit(modify, "12345", "654321", "654321");
        assertEquals("原密码有误", toast());
        submit(modify, "123456", "", "654321");
        assertEquals("请输入新密码", toast());
        submit(modify, "123456", "654321", "");
        assertEquals("请再次输入新密码", toast());
        submit(modify, "123456", "65432", "65432");
        assertEquals("新密码不能少于6位", toast());
        submit(modify, "123456", "654321", "654322");
        assertEquals("两次输入的新密码不一致", toast());
        submit(modify, "111111", "654321", "654321");
        Host.run(2000);
        assertEquals("原密码错误", toast());
        assertFalse(modify.isFinishing());
        assertTrue(StubServer.passwordIs("13920000502", "123456"));
    }
}
