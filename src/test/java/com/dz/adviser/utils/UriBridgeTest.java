/*
 * Checks how a jump_url delivered to the running main screen becomes an activity start. The jump
 * helper clears recorded starts, delivers the URL as a new intent and lets 300 ms pass, so each
 * case sees only the starts it caused.
 */
package com.dz.adviser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dz.adviser.HomeSteps;
import com.dz.adviser.main.launch.activity.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import androidx.test.platform.app.InstrumentationRegistry;
import dz.fyt.adviser.wxapi.WXEntryActivity;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class UriBridgeTest {

    private static void jump(NewMainActivity main, String url) {
        HomeSteps.clearStarted(main);
        Intent intent = new Intent(main, NewMainActivity.class).putExtra("jump_url", url);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        Host.run(300);
    }

    // a deep link handed to the running app opens the screen it names (a class of the app's
    // own package), with the typed extras of its query; what it cannot name opens nothing
    @Test
    public void jumpUrlOpensTheNamedScreenWithTypedExtras() throws Exception {
        NewMainActivity main = HomeSteps.launch(null);
        // Each query key has a type prefix before its underscore (s string, i int, ll and l long,
        // b boolean, d double, f float), and the prefix is dropped from the extra's name. i_bad is
        // left out because 'x' is not an int, and the empty s_none is left out too.
        jump(main, "jqiniu://0/.wxapi.WXEntryActivity?s_from=push&i_n=3&ll_t=12345678901&l_u=7&b_ok=true&d_x=1.5&f_y=2.5&i_bad=x&s_none=");
        Bundle extras = HomeSteps.started(main, WXEntryActivity.class).getExtras();
        assertEquals("push", extras.getString("from"));
        assertEquals(3, extras.getInt("n"));
        // 12345678901 is beyond the int range, so the ll_ value must be parsed as a long.
        assertEquals(12345678901L, extras.getLong("t"));
        assertEquals(7L, extras.getLong("u"));
        assertEquals(true, extras.getBoolean("ok"));
        assertEquals(1.5, extras.getDouble("x"), 0);
        assertEquals(2.5f, extras.getFloat("y"), 0);
        assertFalse(extras.containsKey("bad"));
        assertFalse(extras.containsKey("none"));

        // The cases are an unknown class, a host other than 0, a path with no class, and a scheme
        // other than jqiniu; none of them may start the named screen.
        for (String other : new String[]{"jqiniu://0/.main.NoSuchActivity", "jqiniu://1/.wxapi.WXEntryActivity", "jqiniu://0/", "http://0/.wxapi.WXEntryActivity"}) {
            jump(main, other);
            // Drains every recorded start, since the main screen may start others; only the named
            // screen or the unknown class is forbidden.
            for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                String cls = i.getComponent().getClassName();
                assertFalse(other, cls.equals(WXEntryActivity.class.getName()) || cls.endsWith("NoSuchActivity"));
            }
        }
    }
}
