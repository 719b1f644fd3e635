/*
 * Dialog-styled activity that shows a message and lets the user log in again with the stored
 * account and password. show starts it in a new task with the message in the MSG extra, and
 * initView puts that in the title when it is not empty. The button runs UserRepository.loginAsync
 * on a background executor. Success closes the screen; failure restores the button text and allows
 * another try. loggingIn ignores extra taps while a login is in progress.
 */
package com.dz.adviser.main.my.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.main.my.gold.UserRepository;
import com.dz.adviser.main.my.vo.QnUserLoginRstVo;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.ThreadUtils;

import dz.fyt.adviser.R;

import java.util.List;

import org.json.JSONObject;

public class DialogActivity extends Activity {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.btn_relogin)
    TextView mBtnRelogin;

    private boolean loggingIn = false;

    private void initView() {
        ButterKnife.bind(this);

        String msg = getIntent().getStringExtra("MSG");
        if (!TextUtils.isEmpty(msg)) {
            mTitle.setText(msg);
        }
    }

    public static void show(Context context, String msg) {
        Intent intent = new Intent(context, DialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the Context is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("MSG", msg);
        context.startActivity(intent);
    }

    private void bindListeners() {
        mBtnRelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and flag are set right after the work is queued, so a second tap
                // before the callback arrives does nothing.
                if (!loggingIn) {
                    ThreadUtils.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            final DZApplication application = DZApplication.getApplication();
                            String account = application.getAccount();
                            String password = application.getPassword();
                            // Device info is built from the application and sent together with the
                            // stored credentials.
                            JSONObject deviceInfo = AppUtil.buildDeviceInfo(application);

                            //登录
                            UserRepository.getInstance(application).loginAsync(account, password, deviceInfo, new ListResultHandler<QnUserLoginRstVo>() {
                                @Override
                                public void dispatch(List<QnUserLoginRstVo> response, int errno, String errMsg) {
                                    //登录成功
                                    if (errno == 0 && response.size() > 0) {
                                        finish();
                                    } else {
                                        mBtnRelogin.setText("重新登录");
                                        loggingIn = false;
                                    }
                                }
                            });
                        }
                    });

                    mBtnRelogin.setText("登录中…");
                    loggingIn = true;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        initView();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loggingIn = false;
    }
}
