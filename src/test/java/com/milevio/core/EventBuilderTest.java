/*
 * Builds two events in a row through EventBuilder.createEventModel and checks the JSON it returns.
 * The first call sets the channel and user; the second shows which of them are kept, and that
 * networks are left out so soon after the last event. Before the first call the test gives the
 * package a signing certificate and sets ContextHolder.context, and the app fingerprint in the
 * event is checked against that certificate.
 */
package com.milevio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import java.time.Duration;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import stub.host.HostRunner;

@RunWith(HostRunner.class)
public class EventBuilderTest {

    /** A signing certificate (a self-signed test certificate), as an installed app always has one. */
    private static final String CERT = "MIIBTzCB9qADAgECAgkA5TCeKl4fOmMwCgYIKoZIzj0EAwIwGzEZMBcGA1UEAxMQYWR2aXNlciBzdGFuZC1pbjAgFw0yNjEy"
            + "MTUwNDE2MTFaGA8yMTI2MTEyMTA0MTYxMVowGzEZMBcGA1UEAxMQYWR2aXNlciBzdGFuZC1pbjBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABIeKiDIpp32O7YxH"
            + "z+A25V8TpMAITTnKrUwxAU3PyfyORzmGcM6KZBAJ/k0D1Yzz0r2eA8185atBxFEVLq3iPNKjITAfMB0GA1UdDgQWBBSkTQrPVAzf2nOfau4/dCrTR3uIdjAKBggq"
            + "hkjOPQQDAgNIADBFAiA6WPG/kgyd5Wv69hgAPqOa+3K8CDKsXa22ZxgIqKTdUgIhANu8vOOz4XZbRsXu2fMoWqLqI+kpQvk0UHL2u6z+u1RK";

    // an event of a named action: its params, the app, device, SDK and user, signed; the
    // networks at most once in 10 s; no event without a named action
    @Test
    public void eventModelOfAnAction() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        // The certificate is put on the installed package's info so the app fingerprint expected
        // below comes from CERT.
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).signatures =
                new Signature[]{new Signature(Base64.getDecoder().decode(CERT))};
        ContextHolder.context = host;
        // Moving the device clock a minute on puts the first event well past the 10 s window that
        // limits networks, so this event carries them.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        JSONObject event = EventBuilder.createEventModel(new ActionModel("open", new JSONObject().put("page", "home")), "official", "42", true);
        assertEquals("open", event.getJSONObject("action").getString("name"));
        assertEquals("home", event.getJSONObject("action").getJSONObject("params").getString("page"));
        JSONObject app = event.getJSONObject("app");
        assertEquals("dz.fyt.adviser", app.getString("package"));
        assertEquals("official", app.getString("channelId"));
        assertEquals("42", app.getString("userId"));
        assertEquals("17:15:CD:9C:B5:78:F3:6C:F4:32:1A:1A:98:0D:3C:8B:18:52:2E:54", app.getString("fingerprint"));
        assertEquals("Android", event.getJSONObject("sdk").getString("platform"));
        // The install id is kept to check that the second event carries the same one.
        String installId = event.getJSONObject("user").getString("installId");
        assertFalse(installId.isEmpty());
        assertTrue(event.getString("fingerprint"), event.getString("fingerprint").matches("[0-9a-f]{32}"));
        assertEquals(2, event.getJSONArray("networks").length());

        // The second call comes at once, within 10 s of the first, so it has no networks. An empty
        // channel and a null user still leave the channel from the first call in place.
        JSONObject next = EventBuilder.createEventModel(new ActionModel("close", null), "", null, false);
        assertFalse(next.has("networks"));
        assertEquals("official", next.getJSONObject("app").getString("channelId"));
        assertEquals(installId, next.getJSONObject("user").getString("installId"));
        // Null params become an empty object rather than a missing one.
        assertEquals(0, next.getJSONObject("action").getJSONObject("params").length());

        // An action with an empty name, like no action at all, gives no event.
        assertNull(EventBuilder.createEventModel(new ActionModel("", null), null, null, false));
        assertNull(EventBuilder.createEventModel(null, null, null, false));
    }
}
