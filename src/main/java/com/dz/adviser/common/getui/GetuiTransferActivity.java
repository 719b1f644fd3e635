/*
 * Short-lived activity opened by a push notification. It reads the message type and PushInfo from
 * its intent, picks a target, forwards both extras and finishes. When the app is marked active,
 * the target is NewMainActivity with restart false. Otherwise it is the package launch intent, or
 * a hand-built launcher intent for NewMainActivity, with restart true.
 */
package com.dz.adviser.common.getui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.launch.activity.NewMainActivity;
import com.dz.adviser.utils.Loggers;

public class GetuiTransferActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Loggers.debugLogger.info("Getui", "GetuiTransferActivity onCreate()");
        Intent intent = getIntent();
        // 1000 is used when the extra is absent.
        int msgType = intent.getIntExtra("msg_type", 1000);
        // Null when the notification came from a payload that did not parse.
        PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("push_info");
        DZApplication app = DZApplication.getApplication();
        String session = app.getSessionId();
        String uid = app.getAccount();
        // 不在日志中输出会话id
        Loggers.debugLogger.info("Getui", "session=" + (session != null ? "***" : null) + ",account=" + uid + ", uid=" + app.getUserId() + ", main=" + app.getKeepData().isAppActive());

        Intent targetIntent;
        if (app.getKeepData().isAppActive()) {
            targetIntent = new Intent(app, NewMainActivity.class);
            targetIntent.putExtra("restart", false);

        } else {
            // getLaunchIntentForPackage returns null when the package has no launcher entry, hence
            // the hand-built fallback.
            targetIntent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            if (targetIntent == null) {
                targetIntent = new Intent(app, NewMainActivity.class);
                targetIntent.setAction(Intent.ACTION_MAIN);
                targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                targetIntent.addCategory(Intent.CATEGORY_DEFAULT);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            targetIntent.putExtra("restart", true);
        }
        targetIntent.putExtra("msg_type", msgType);
        targetIntent.putExtra("push_info", pushInfo);
        startActivity(targetIntent);
        // Finishing right after startActivity keeps this activity out of the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Loggers.debugLogger.info("Getui", "GetuiTransferActivity onDestroy()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Loggers.debugLogger.info("Getui", "GetuiTransferActivity onNewIntent()");
    }
}
