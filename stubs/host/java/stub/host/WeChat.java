/*
 * Host stand-in for the WeChat app (not part of the app): the app's share goes through the real
 * WeChat open SDK (com.tencent.mm.opensdk), which sends its request to the WeChat app as an
 * activity intent and gets the answer back the same way. install() puts a "com.tencent.mm"
 * package carrying WeChat's signing certificate (the one the SDK checks) on the device;
 * request(...) reads the request the SDK sent; answer(...) is WeChat's reply to the app's
 * WXEntryActivity, signed as the SDK checks it. No message leaves the device.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.RuntimeEnvironment;

public final class WeChat {
    public static final String PACKAGE = "com.tencent.mm";

    private WeChat() {
    }

    /** Installs the WeChat app on the device, signed as the SDK expects it. */
    public static void install() throws Exception {
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) cert.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The next request the app sent to WeChat, or null; the other started activities are passed over. */
    public static SendMessageToWX.Req request(Activity activity) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && PACKAGE.equals(i.getComponent().getPackageName())) {
                return new SendMessageToWX.Req(i.getExtras());
            }
        }
        return null;
    }

    /** WeChat's answer to a request (errCode as BaseResp.ErrCode), to the app's WXEntryActivity. */
    public static Intent answer(SendMessageToWX.Req req, int errCode) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String app = RuntimeEnvironment.getApplication().getPackageName();
        String content = "weixin://sendresp?pkg=" + app;
        Method checksum = Class.forName("com.tencent.mm.opensdk.channel.a.a").getMethod("a", String.class, int.class, String.class);
        Intent intent = new Intent();
        intent.setClassName(app, app + ".wxapi.WXEntryActivity");
        intent.putExtras(bundle);
        intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        intent.putExtra("_mmessage_appPackage", PACKAGE);
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_checksum", (byte[]) checksum.invoke(null, content, Build.SDK_INT, PACKAGE));
        intent.putExtra("_wxapi_command_type", resp.getType());
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return intent;
    }
}
