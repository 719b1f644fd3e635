/*
 * Checks the home tab for a logged-in user and for a guest. It covers the banners the server gives
 * each, the banner image behind the status bar, the broadcast ticker, and the H5 home page with
 * its pull to refresh. It also covers the message icon, which opens the messages page for a user
 * and login for a guest.
 */
package com.dz.adviser.main.mainpage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.dz.adviser.HomeSteps;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.my.activity.UserRegisterActivity;
import com.dz.adviser.widget.RefreshAndLoadView;
import com.dz.adviser.widget.banner.DZBanner;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class MainPageFragmentTest {

    @Test
    public void homeTabShowsBannersTickerPageAndMessages() throws Exception {
        NewMainActivity activity = HomeSteps.launch("13930000101");
        MainPageFragment home = HomeSteps.fragment(activity, MainPageFragment.class);
        View view = home.getView();
        String h5 = System.getProperty("adviser.server.trade");

        // the banners a registered user gets (two of the three), their images from the stand-in
        DZBanner banner = (DZBanner) view.findViewById(R.id.banner);
        // The banners arrive asynchronously, and a registered user gets two. The status bar
        // background becomes a bitmap only after a banner image is applied, so it is polled too.
        assertTrue(Host.runUntil(5000, () -> ((LoopPagerAdapter) banner.getViewPager().getAdapter()).getRealCount() == 2));
        // the status bar behind the tabs takes the blurred banner
        View main = ((ViewGroup) activity.findViewById(R.id.root_layout_id)).getChildAt(1).findViewById(R.id.root_layout_id);
        assertTrue(Host.runUntil(3000, () -> main.getBackground() instanceof BitmapDrawable));

        // the ticker shows the server's broadcasts
        TextSwitcher ticker = (TextSwitcher) view.findViewById(R.id.txt_instant_bd);
        // The broadcasts come from the server and the switcher shows one text at a time, so the
        // current view is polled for up to 10000 ms.
        assertTrue(Host.runUntil(10000, () -> ((TextView) ticker.getCurrentView()).getText().toString().startsWith("每日签到")));

        // the H5 home page
        WebView web = HomeSteps.home(activity);
        assertEquals(h5 + "/index.html", web.getUrl());

        // pull to refresh brings the page back to the home page
        web.loadUrl(h5 + "/strategy_ranking.html");
        ((RefreshAndLoadView) view.findViewById(R.id.refresh)).refresh();
        // The refresh reloads the home URL, not the page currently shown, within 500 ms.
        Host.run(500);
        assertEquals(h5 + "/index.html", web.getUrl());

        // the message icon opens the user's messages
        HomeSteps.clearStarted(activity);
        // For a logged-in user the message icon starts CommonWebViewActivity on my-message.html.
        view.findViewById(R.id.message_id).performClick();
        Intent messages = HomeSteps.started(activity, CommonWebViewActivity.class);
        assertEquals(h5 + "/my-message.html", messages.getStringExtra("url"));
    }

    // a guest gets the guests' banners too (registration); a banner tap opens its page; messages ask for login
    @Test
    public void guestBannersAndMessages() throws Exception {
        NewMainActivity activity = HomeSteps.launch(null);
        View view = HomeSteps.fragment(activity, MainPageFragment.class).getView();
        DZBanner banner = (DZBanner) view.findViewById(R.id.banner);
        // A guest gets three banners.
        assertTrue(Host.runUntil(5000, () -> ((LoopPagerAdapter) banner.getViewPager().getAdapter()).getRealCount() == 3));
        HomeSteps.clearStarted(activity);
        // current + 2 - current % 3 moves to the next position that is 2 modulo 3: from 0 to 2,
        // from 4 to 5. A tap on the banner there must start registration.
        banner.getViewPager().setCurrentItem(banner.getViewPager().getCurrentItem() + 2 - banner.getViewPager().getCurrentItem() % 3, false);
        HomeSteps.tap(banner);
        HomeSteps.started(activity, UserRegisterActivity.class);
        // One more step lands on a position that is 0 modulo 3, whose page URL carries
        // customerKey=0 for the guest.
        banner.getViewPager().setCurrentItem(banner.getViewPager().getCurrentItem() + 1, false);
        HomeSteps.tap(banner);
        assertEquals(System.getProperty("adviser.server.trade") + "/strategy_ranking.html?customerKey=0",
                HomeSteps.started(activity, CommonWebViewActivity.class).getStringExtra("url"));

        // Without an account the message icon starts LoginActivity.
        view.findViewById(R.id.message_id).performClick();
        HomeSteps.started(activity, LoginActivity.class);
    }
}
