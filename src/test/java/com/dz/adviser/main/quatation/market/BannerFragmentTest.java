/*
 * Checks the ad strip that BannerFragment puts on screen. For a guest the pager gets no adapter;
 * after a login the server's single ad appears, and a tap opens a web page whose url carries the
 * account. host attaches a fresh fragment to the main activity for each viewer. leave closes what
 * StockDetailSteps started and resets the server clock.
 */
package com.dz.adviser.main.quatation.market;

import static com.dz.adviser.main.quatation.market.StockDetailSteps.await;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.find;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.logIn;
import static com.dz.adviser.main.quatation.market.StockDetailSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.market.fragment.BannerFragment;
import com.dz.adviser.widget.BannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class BannerFragmentTest {

    @After
    public void leave() {
        StockDetailSteps.closeAll();
    }

    /** The ad strip a screen holds shows the server's ads for its viewer (none for a guest) and a tap opens the ad's page. */
    @Test
    public void bannerStripShowsTheViewersAdsAndOpensOne() throws Exception {
        NewMainActivity main = StockDetailSteps.launch();
        BannerView guestStrip = host(main);
        Host.run(3000);
        // A guest's strip is given no adapter at all, even after 3000 of device time, rather than
        // an empty one.
        assertNull(((ViewPager) guestStrip.findViewById(R.id.viewpager)).getAdapter());

        StockDetailSteps.showQuotes(main);
        // The calendar button sends a guest to the login screen, which logIn then completes with a
        // new account.
        main.findViewById(R.id.new_stock_calendar_id).performClick();
        logIn(main, "13960000901");
        // A fresh strip is hosted after the login so it loads for the logged-in viewer instead of
        // reusing the guest's.
        final BannerView strip = host(main);
        final ViewPager pager = (ViewPager) strip.findViewById(R.id.viewpager);
        assertTrue(await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1));
        Host.run(500);
        Intent page = tap(main, find(pager, ImageView.class).get(0));
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        String h5 = DZApplication.getApplication().getUrlDataConfig().getH5_SERVER();
        // The url must begin with the configured H5 server, the charge page and the viewer's
        // number as customerKey; the trailing & leaves room for further parameters.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(h5 + "/charge-coin.html?customerKey=13960000901&"));
        assertEquals("金币充值优惠", page.getStringExtra("title"));
    }

    /** Puts an ad strip on the screen, as a layout holding it would, and answers its banner view. */
    static BannerView host(NewMainActivity main) {
        // commitNowAllowingStateLoss runs the transaction at once, so getView is already set on
        // the next line; each call adds another fragment over the content.
        BannerFragment fragment = new BannerFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNowAllowingStateLoss();
        return (BannerView) fragment.getView().findViewById(R.id.bannerview);
    }
}
