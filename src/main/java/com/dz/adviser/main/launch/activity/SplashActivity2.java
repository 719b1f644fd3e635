/*
 * Shows a cached splash image for at most about four seconds, with a skip label counting down the
 * seconds. The image path and click URL come from PreferencesConfig.SplashCache. The bitmap is
 * decoded on a worker thread and set on the UI thread, and the screen closes at once if decoding
 * gives nothing. The timer, the skip label and a failed decode each finish the activity. Tapping
 * the image opens its cached URL in the shared web view.
 */
package com.dz.adviser.main.launch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.adviser.application.PreferencesConfig;
import com.dz.adviser.common.base.BaseActivity;
import com.dz.adviser.common.base.CommonWebViewActivity;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.widget.banner.BitmapLoader;

import dz.fyt.adviser.R;

public class SplashActivity2 extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void loadImage(final ImageView imageView, String localPath) {

        Loggers.debugLogger.debug(getClass().getSimpleName(),"读取图片："+localPath);
        // Runs on the executor thread, so decoding doesn't block the UI; only setting the result
        // is posted back to the UI thread.
        final Bitmap bitmap = BitmapLoader.decodeFile(localPath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bitmap!=null) {
                    imageView.setImageBitmap(bitmap);
                }else {
                    // A missing or unreadable cached image closes the splash instead of showing an
                    // empty view.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        final TextView skipView = (TextView) findViewById(R.id.skip_id);
        // Counts down 4000 ms in steps of 1000 ms; onTick receives the time left in milliseconds.
        final CountDownTimer timer = new CountDownTimer(4000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down: 2999 ms left shows "2秒", and anything under 1000
                // ms gives 0.
                final long secondsLeft=millisUntilFinished / 1000;
                // At 0 seconds the splash closes a tick early rather than showing "0秒" and waiting
                // for onFinish.
                if (secondsLeft == 0){
                    cancel();
                    finish();
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String skip = getString(R.string.skip);
                            skipView.setText(secondsLeft +"秒"+ skip);
                        }
                    });

                }
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        timer.start();

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the timer first so that it doesn't tick or finish again after the skip.
                timer.cancel();
                finish();
            }
        });
        final ImageView contentImage = (ImageView) findViewById(R.id.content_id);
        final PreferencesConfig.SplashCache cache = new PreferencesConfig.SplashCache(this);
        final String localPath = cache.getLocalPath();

        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadImage(contentImage, localPath);
            }
        });

        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the image is tapped, not at creation, so it uses the cache's value at
                // that moment.
                String clickedUrl=cache.getClickedUrl();
                if (!TextUtils.isEmpty(clickedUrl)) {
                    // The URL is passed as both the page to load and the title.
                    CommonWebViewActivity.start(SplashActivity2.this, clickedUrl, clickedUrl);
                }else {
                    ToastUtil.showToast(SplashActivity2.this,"err url:"+clickedUrl);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back is consumed, so the splash can be left only by the timer, the skip label or a
            // failed image load.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
