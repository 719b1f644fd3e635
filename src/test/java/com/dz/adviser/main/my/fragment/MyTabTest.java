/*
 * Tests where each entry of the "my" tab leads, for a logged-in user and for a guest, and the
 * logout path. entry() taps a view on the main activity and answers started(), which describes the
 * intent it started: a class name, a class name and a page path, or an action. Logout goes through
 * the confirmation dialog and is checked on both the view and DZApplication.
 */
package com.dz.adviser.main.my.fragment;

import static com.dz.adviser.main.my.MySteps.*;
import static org.junit.Assert.*;

import android.provider.Settings;
import android.view.View;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.activity.*;
import com.dz.adviser.main.warning.activity.WarningQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dz.fyt.adviser.R;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class MyTabTest {

    /**
     * Answers started(main) for the tap. Every check in this file compares against that
     * description, e.g. a class name followed by " /my-message.html".
     */
    private static String entry(NewMainActivity main, int id) {
        tap(main, id);
        return started(main);
    }

    @Test
    public void userEntriesAndLogout() throws Exception {
        // a user's "my" tab shows the user, opens each entry and logs out to the guest account
        NewMainActivity main = loggedIn("13920000601");
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_exit).getVisibility());
        String web = CommonWebViewActivity.class.getName();
        assertEquals(PersonalInfoActivity.class.getName(), entry(main, R.id.img_portrait));
        assertEquals(AccountAssetsActivity.class.getName(), entry(main, R.id.item_account_assets_id));
        assertEquals(web + " /my-privilege.html", entry(main, R.id.item_my_privilege_id));
        assertEquals(QuotationGuessResultActivity.class.getName() + " /guess-record.html", entry(main, R.id.item_quotation_guess_id));
        assertEquals(web + " /my-message.html", entry(main, R.id.item_my_message_id));
        assertEquals(MySubscribeActivity.class.getName(), entry(main, R.id.item_my_subscribe_id));
        assertEquals(FeedbackActivity.class.getName() + " /feedBack.html", entry(main, R.id.item_suggest));
        assertEquals(AboutUsWebViewActivity.class.getName() + " /about-us.html?version=2.0.4", entry(main, R.id.item_about_us));
        // The about-app entry opens the system's application details settings, so it is matched by
        // intent action rather than by class.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, entry(main, R.id.item_about_app));
        assertEquals(WarningQueryActivity.class.getName(), entry(main, R.id.item_my_warning));
        tap(main, R.id.item_contact_customer_service);
        // On the test device the customer-service entry cannot open QQ, so it only shows this
        // toast.
        assertEquals("QQ未安装", ShadowToast.getTextOfLatestToast());

        tap(main, R.id.img_exit);
        // Logout waits for the confirm button of the latest dialog, so the tap alone does not log
        // the user out.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await(() -> main.findViewById(R.id.guest_info_layout).getVisibility() == View.VISIBLE);
        // After logout the application's account is the guest account and no real user is logged
        // in.
        assertEquals("guest01", DZApplication.getApplication().getAccount());
        assertFalse(DZApplication.getApplication().isRealUserLogined());
        assertEquals(View.GONE, main.findViewById(R.id.img_exit).getVisibility());
    }

    @Test
    public void guestEntriesAskForLogin() throws Exception {
        // a guest's entries that need a user open the login screen instead
        NewMainActivity main = myTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.guest_info_layout).getVisibility());
        // Every entry that needs a user, and the login button itself, sends a guest to
        // LoginActivity.
        for (int id : new int[]{R.id.item_account_assets_id, R.id.item_my_privilege_id, R.id.item_quotation_guess_id,
                R.id.item_my_message_id, R.id.item_suggest, R.id.btn_my_login}) {
            assertEquals(LoginActivity.class.getName(), entry(main, id));
        }
        // About-us needs no user: a guest opens it with the same page as a user.
        assertEquals(AboutUsWebViewActivity.class.getName() + " /about-us.html?version=2.0.4", entry(main, R.id.item_about_us));
    }
}
