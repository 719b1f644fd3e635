/*
 * Shows the app upgrade dialog for one UpdateVersionTick and reports the user's choice through
 * broadcasts. start packs the record and a forced flag into the intent. onCreate announces the
 * forced state on "is.focused.upgrade", fills in the version notes and hides the close button when
 * the upgrade is forced. It also sizes the dialog to the screen and asks for storage permission.
 * Close sends a local "action.cancel" broadcast, download sends a local "action.download"
 * broadcast carrying the file URL, and each then finishes. Because back is consumed, a forced
 * upgrade leaves download as the only visible way out.
 */
package com.dz.adviser.main.launch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.adviser.common.base.BaseActivity;
import com.dz.adviser.main.account.vo.UpdateVersionTick;
import com.dz.adviser.utils.PermissionUtils;
import com.dz.adviser.utils.SafeClickListener;
import com.dz.adviser.utils.UiUtils;

import dz.fyt.adviser.R;

public class VersionUpgradeActivity extends BaseActivity {


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen; the record travels as a
     * Serializable extra.
     */
    public static void start(Context context, UpdateVersionTick version,boolean forced){
        Intent intent = new Intent(context, VersionUpgradeActivity.class);
        intent.putExtra("version_data", version);
        intent.putExtra("version_state", forced);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void sendBroadcastAction(String action, String url) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(VersionUpgradeActivity.this);
        Intent intent = new Intent(action);
        // The "intent.url" extra is added only for a non-empty URL, so receivers must allow for it
        // being missing, as with cancel.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("intent.url", url);
        }
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        ImageView closeButton = (ImageView) findViewById(R.id.close_id);
        Button downloadButton = (Button) findViewById(R.id.dialog_submit_id);
        TextView content = (TextView) findViewById(R.id.content_id);

        Intent intent = getIntent();
        final UpdateVersionTick tick = (UpdateVersionTick) intent.getSerializableExtra("version_data");
        boolean flag=intent.getBooleanExtra("version_state", false);

        // Goes out through the global sendBroadcast, unlike the local broadcasts used for the
        // button actions.
        Intent upgrade=new Intent("is.focused.upgrade");
        upgrade.putExtra("upgrade",flag);
        sendBroadcast(upgrade);

        if (tick != null) {
            content.setText(tick.getVerInfo());
        }
        // INVISIBLE keeps the button's space in the layout but blocks taps, so a forced upgrade
        // can't be dismissed through it.
        closeButton.setVisibility(flag? View.INVISIBLE : View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcastAction("action.cancel", null);
                finish();
            }
        });

        downloadButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The receiver gets the download URL from the record in the "intent.url" extra;
                // the dialog closes right after sending.
                sendBroadcastAction("action.download", tick.getVerFileUrl());
                finish();
            }
        });

        final View topLayout = findViewById(R.id.top_layout_id);
        final View bottomLayout = findViewById(R.id.bottom_layout_id);
        //调整布局大小
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DisplayMetrics dm = getResources().getDisplayMetrics();

                    // Leaves a 30 dp margin on each side: on a 1080 px wide screen where 30 dp is
                    // 90 px, the offset is 180 and the width is 900.
                    int offset = UiUtils.dpToPxWithContext(VersionUpgradeActivity.this, 30.0f) * 2;
                    int width = dm.widthPixels - offset;

                    //调整图片大小
                    ViewGroup.LayoutParams layoutParams1 = topLayout.getLayoutParams();
                    layoutParams1.width = width;
                    // Height is the width divided by 1.333, so a 900 px wide top area gets
                    // (int)(900 / 1.333) = 675 px, about 4:3.
                    layoutParams1.height = (int) (width / 1.333f);
                    topLayout.setLayoutParams(layoutParams1);

                    //调整按钮大小
                    ViewGroup.LayoutParams layoutParams2 = bottomLayout.getLayoutParams();
                    // Only the width of the bottom area changes; its height stays as the layout
                    // sets it.
                    layoutParams2.width = width;

                    bottomLayout.setLayoutParams(layoutParams2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if(UiUtils.isJellyBeanOrAbove()){
            // Requested here, when the dialog opens, so that storage access is settled before a
            // download starts.
            PermissionUtils.requestStoragePermission(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, so only the close and download buttons leave the dialog.
        if (KeyEvent.KEYCODE_BACK == keyCode||KeyEvent.KEYCODE_HOME==keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
