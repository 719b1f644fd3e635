/*
 * Drives the app through a loss of network and its return. A registered device starts the main
 * screen. The shadow ConnectivityManager is then switched to a disconnected Wi-Fi state, and a
 * connectivity broadcast tells the app, whose online flag must follow. A login tried while offline
 * must stop with the offline toast and leave the login screen open. After the saved network info
 * is put back and broadcast again, the same button must complete the login.
 */
package com.dz.adviser.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.dz.adviser.main.account.activity.LoginActivity;
import com.dz.adviser.main.launch.Device;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.jpeng.jptabbar.JPTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import dz.fyt.adviser.R;
import stub.host.Host;
import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class ConnectivityTest {

    @Test
    public void offlineALoginFailsWithTheOfflineMessageAndOnlineAgainItGoesThrough() throws Exception {
        Device.register("13910000801", "a80001");
        Device.earlierRun(null, null);
        NewMainActivity main = Device.start().get();
        DZApplication app = DZApplication.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the starting active network can be restored later, instead of building a
        // connected state by hand.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // Changing the shadow alone tells the app nothing; the broadcast is what it reacts to, and
        // Host.run(100) lets it be handled before isNetworkOnline is read.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.run(100);
        assertFalse(app.isNetworkOnline());

        ((JPTabBar) main.findViewById(R.id.tabbar)).getTabAtPosition(4).performClick();
        // The click only records a started activity; Device.started hands that intent over, so the
        // login screen is built exactly as the main screen asked for it.
        main.findViewById(R.id.btn_my_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Device.started(LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.user_login_edit_account)).setText("13910000801");
        ((EditText) login.findViewById(R.id.user_login_edit_password)).setText("a80001");
        login.findViewById(R.id.user_login_btn_login).performClick();
        Host.run(1000);
        // Offline, the click must end in the offline string as the last toast, with the screen
        // still open and no real user logged in.
        assertEquals(app.getString(R.string.network_offline), Device.toast());
        assertFalse(login.isFinishing());
        assertFalse(app.isRealUserLogined());

        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.run(100);
        assertTrue(app.isNetworkOnline());
        login.findViewById(R.id.user_login_btn_login).performClick();
        // Online, the same click runs the real login, so the test polls up to 5000 ms for the
        // screen to finish rather than waiting a fixed time.
        assertTrue(Host.runUntil(5000, login::isFinishing));
        assertTrue(app.isRealUserLogined());
    }
}
