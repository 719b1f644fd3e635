package com.dz.adviser.main.quatation.market;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.main.quatation.market.activity.StockDetailFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class ScratchTest {
    static void find(View v, Class<?> c, List<View> out) {
        if (c.isInstance(v)) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) find(g.getChildAt(i), c, out);
        }
    }

    @Test
    public void explore() throws Exception {
        NewMainActivity main = Host.launchMain();
        for (String[] s : new String[][] {{"000001", "上证指数", "3", "0"}, {"600519", "贵州茅台", "0", "1"}}) {
            StockDetailFragmentActivity.startWithMarket(main, s[0], s[1], Integer.parseInt(s[2]), Integer.parseInt(s[3]));
            Intent intent = shadowOf(main).getNextStartedActivity();
            StockDetailFragmentActivity d = Robolectric.buildActivity(StockDetailFragmentActivity.class, intent).setup().get();
            Host.run(4000);
            List<String> texts = new ArrayList<>();
            Host.collectTexts(d.getWindow().getDecorView(), texts);
            System.out.println("DETAIL " + texts);
            List<View> webs = new ArrayList<>();
            find(d.getWindow().getDecorView(), WebView.class, webs);
            for (View w : webs) System.out.println("WEB " + shadowOf((WebView) w).getLastLoadedUrl() + " h=" + w.getHeight() + " " + w.getLayoutParams().height);
        }
    }
}
