package com.dz.adviser.main.my.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.MySteps;
import com.dz.adviser.main.my.activity.AboutUsWebViewActivity;
import com.dz.adviser.main.my.activity.AccountAssetsActivity;
import com.dz.adviser.main.my.activity.FeedbackActivity;
import com.dz.adviser.main.my.activity.MySubscribeActivity;
import com.dz.adviser.main.my.activity.PersonalInfoActivity;
import com.dz.adviser.main.my.activity.QuotationGuessResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class MyTabTest {

    /** The screen a tap on the entry starts, with its page address when it is a web page. */
    private static String tap(NewMainActivity main, int entry) {
        main.findViewById(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        String page = url == null ? "" : " " + url.substring(url.lastIndexOf('/'));
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName() + page;
    }

    /** B6: a user's "my" tab shows the user, opens each entry and logs out to the guest account. */
    @Test
    public void userEntriesAndLogout() throws Exception {
        // B6
        NewMainActivity main = MySteps.loggedIn("13920000601");
        assertEquals(View.GONE, main.findViewById(R.id.guest_info_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_exit).getVisibility());
        assertEquals(PersonalInfoActivity.class.getName(), tap(main, R.id.img_portrait));
        assertEquals(AccountAssetsActivity.class.getName(), tap(main, R.id.item_account_assets_id));
        assertEquals(CommonWebViewActivity.class.getName() + " /my-privilege.html", tap(main, R.id.item_my_privilege_id));
        assertEquals(QuotationGuessResultActivity.class.getName() + " /guess-record.html", tap(main, R.id.item_quotation_guess_id));
        assertEquals(CommonWebViewActivity.class.getName() + " /my-message.html", tap(main, R.id.item_my_message_id));
        assertEquals(MySubscribeActivity.class.getName(), tap(main, R.id.item_my_subscribe_id));
        assertEquals(FeedbackActivity.class.getName() + " /feedBack.html", tap(main, R.id.item_suggest));
        assertEquals(AboutUsWebViewActivity.class.getName() + " /about-us.html?version=2.0.4", tap(main, R.id.item_about_us));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, tap(main, R.id.item_about_app));

        main.findViewById(R.id.img_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm).performClick();
        assertTrue(Host.runUntil(5000, () -> main.findViewById(R.id.guest_info_layout).getVisibility() == View.VISIBLE));
        assertEquals("guest01", DZApplication.getApplication().getAccount());
        assertFalse(DZApplication.getApplication().isRealUserLogined());
        assertEquals(View.GONE, main.findViewById(R.id.img_exit).getVisibility());
    }

    /** B6: a guest's entries that need a user open the login screen instead. */
    @Test
    public void guestEntriesAskForLogin() throws Exception {
        // B6
        NewMainActivity main = MySteps.myTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.guest_info_layout).getVisibility());
        for (int entry : new int[]{R.id.item_account_assets_id, R.id.item_my_privilege_id, R.id.item_quotation_guess_id,
                R.id.item_my_message_id, R.id.item_suggest, R.id.btn_my_login}) {
            assertEquals(LoginActivity.class.getName(), tap(main, entry));
        }
        assertEquals(AboutUsWebViewActivity.class.getName() + " /about-us.html?version=2.0.4", tap(main, R.id.item_about_us));
    }
}
