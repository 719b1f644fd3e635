package com.dz.adviser.main.launch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dz.adviser.main.launch.activity.NewMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.host.Host;
import stub.server.StubServer;

/** The user's device: starts the app, keeps what an earlier run stored, lists started screens. */
public final class Device {

    private Device() {
    }

    /** Starts the launcher activity as the device does and runs the splash until the main view shows. */
    public static ActivityController<NewMainActivity> start() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
    }

    public static ActivityController<NewMainActivity> start(Intent intent) throws Exception {
        return Host.startMain(intent);
    }

    /** What an earlier run stored: the guide seen, and the account that logged in last (null: none). */
    public static void earlierRun(String mobile, String pwd) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sp_config", Context.MODE_PRIVATE).edit().putBoolean("GUIDE_1", false).commit();
        if (mobile != null) {
            app.getSharedPreferences("sp_data", Context.MODE_PRIVATE).edit()
                    .putString("adviser_user_account", mobile).putString("adviser_user_pwd", pwd).commit();
        }
    }

    /** The activities started since the last call, oldest first. */
    public static List<Intent> started() {
        List<Intent> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            out.add(i);
        }
        return out;
    }

    /** The last started activity of the class, or null; drops the others started before it. */
    public static Intent started(Class<?> cls) {
        Intent found = null;
        for (Intent i : started()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found = i;
            }
        }
        return found;
    }

    /** Runs the main looper until an activity of the class is started; its intent, or null. */
    public static Intent awaitStarted(Class<?> cls, long millis) throws Exception {
        final Intent[] found = new Intent[1];
        Host.runUntil(millis, () -> (found[0] = started(cls)) != null);
        return found[0];
    }

    /** The text of the last toast shown (the app's toasts carry their text in their own view). */
    public static String toast() {
        return Host.toast();
    }

    /** Registers an account with the server through its SMS code, as another client of the server would. */
    public static void register(String mobile, String pwd) throws Exception {
        post("/customer/sendSmsCaptcha", "mobile=" + mobile + "&orgCode=0002&use=1");
        post("/customer/register", "mobile=" + mobile + "&pwd=" + md5(pwd) + "&orgCode=0002&verificationCode="
                + StubServer.lastSmsCode(mobile) + "&channelType=android&registerDevice=other");
    }

    /** Logs the account in from another device; answers the reply. */
    public static String loginElsewhere(String mobile, String pwd) throws Exception {
        return post("/customer/login", "mobile=" + mobile + "&pwd=" + md5(pwd) + "&orgCode=0002&channelType=android");
    }

    /** A form POST to the user API; the reply's text. */
    public static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("adviser.server.user") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    public static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }
}
