package com.dz.adviser.main.account;

import static com.dz.adviser.main.my.MySteps.open;
import static com.dz.adviser.main.my.MySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dz.adviser.main.account.activity.RegisterProtocolActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.MySteps;
import com.dz.adviser.main.my.activity.AboutUsActivity;
import com.dz.adviser.main.my.activity.StateWithoutResActivity;
import com.dz.adviser.main.my.activity.UserRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dz.fyt.adviser.R;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class AgreementTest {

    /** B4: the register screen's link shows the registration agreement; agreeing closes it. */
    @Test
    public void registerLinkShowsTheAgreement() throws Exception {
        // B4
        NewMainActivity main = MySteps.myTab();
        main.findViewById(R.id.btn_my_register).performClick();
        UserRegisterActivity register = open(main, UserRegisterActivity.class);
        register.findViewById(R.id.user_regist_protocol).performClick();
        RegisterProtocolActivity agreement = open(register, RegisterProtocolActivity.class);
        assertEquals("用户注册协议", text(agreement, R.id.title_id));
        assertTrue(text(agreement, R.id.editText).startsWith("用户注册协议\n\n1. 注册即表示您同意"));
        agreement.findViewById(R.id.btn_protocol_agreement).performClick();
        assertTrue(agreement.isFinishing());
    }

    /** B4: the statement row of the about screen shows the disclaimer text; agreeing closes it. */
    @Test
    public void aboutScreenShowsTheStatement() throws Exception {
        // B4
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.item_statement).performClick();
        StateWithoutResActivity statement = open(about, StateWithoutResActivity.class);
        assertEquals("免责声明", text(statement, R.id.title_id));
        assertTrue(text(statement, R.id.txt_context).startsWith("声明\n\n本应用提供的行情数据"));
        statement.findViewById(R.id.btn_agreement).performClick();
        assertTrue(statement.isFinishing());
    }
}
