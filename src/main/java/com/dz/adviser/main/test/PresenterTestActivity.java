/*
 * Test screen whose buttons each send one backend request and report the outcome through a debug
 * log entry and a toast. The requests cover configuration, upgrade and version checks, login,
 * profile and password changes, logout, banners, ads, splash and popups. onCreate inflates the
 * layout, stores the activity in a field used as the toast context, and wires each button to one
 * private method. Each method builds its own API, repository or loader object and passes an
 * anonymous callback. Most handlers treat a non-empty list together with code 0 as success and
 * otherwise show the code and message.
 */
package com.dz.adviser.main.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.application.UrlDataConfig;
import com.dz.adviser.callback.ActionCallback;
import com.dz.adviser.callback.ErrorCallback;
import com.dz.adviser.callback.ListCallback;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.main.launch.vo.DzSplashVo;
import com.dz.adviser.main.mainpage.banner.ActiveAdLoader;
import com.dz.adviser.main.mainpage.vo.ActiveAdData;
import com.dz.adviser.main.mainpage.vo.SystemDialogData;
import com.dz.adviser.main.my.gold.UserRepository;
import com.dz.adviser.main.my.vo.QnUserLoginRstVo;
import com.dz.adviser.main.my.vo.UserInfo;
import com.dz.adviser.main.notice.SystemDialogManager;
import com.dz.adviser.main.account.upgrade.UpgradeHandler;
import com.dz.adviser.main.startup.ConfigApi;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NumberUtils;
import com.dz.adviser.utils.ToastUtil;
import com.dz.adviser.widget.banner.vo.BannerData;
import com.dz.adviser.widget.banner.vo.BannerSet;

import dz.fyt.adviser.R;

import java.util.List;

import org.json.JSONObject;

public class PresenterTestActivity extends Activity {

    /**
     * Set to this activity in onCreate; the callbacks use it as the toast context.
     */
    private Context activity;


    /**
     * On success the shown address is read from the application-wide URL config, not from data, so
     * it reflects whatever that shared config holds when the callback runs.
     */
    private void requestSysConfig() {
        ConfigApi configApi = new ConfigApi(this);
        configApi.queryUrlConfig(new ListResultHandler<UrlDataConfig>() {
            @Override
            public void dispatch(List<UrlDataConfig> data, int code, String msg) {
                // Success needs both a non-empty list and code 0; an empty list with code 0 is
                // reported as a failure with that code and message.
                if (data.size() > 0 && code == 0) {
                    Loggers.debugLogger.log("test", "系统配置h5 server="+ DZApplication.getApplication().getUrlDataConfig().getH5_SERVER());
                    ToastUtil.showToastDirect(activity, "系统配置完成：h5 address=" + DZApplication.getApplication().getUrlDataConfig().getH5_SERVER());
                } else {
                    Loggers.debugLogger.log("test", "系统配置：code=" + code + ", msg=" + msg);
                    ToastUtil.showToastDirect(activity, "系统配置失败：code=" + code + ", msg=" + msg);
                }
            }
        });
    }

    private void queryAppUpgradeInfo() {
        // Only the error path is reported here; the handler gets this activity, the error callback
        // and a true flag, and checkUpgrade starts the check.
        UpgradeHandler upgradeHandler = new UpgradeHandler(this, new ErrorCallback() {
            @Override
            public void onError(int code, String msg) {
                Loggers.debugLogger.log("test", "查询app升级信息：code=" + code + ", msg=" + msg);
                ToastUtil.showToastDirect(activity, "查询app升级信息：code=" + code + ", msg=" + msg);
            }
        }, true);
        upgradeHandler.checkUpgrade();
    }

    /**
     * Logs in with fixed test credentials plus device info built by AppUtil; on success the user
     * id is read back from the application object, not from the returned list.
     */
    private void loginUser() {
        UserRepository.getInstance(this).loginAsync("13000000000", "123456",
                AppUtil.buildDeviceInfo(this), new ListResultHandler<QnUserLoginRstVo>() {
                    @Override
                    public void dispatch(List<QnUserLoginRstVo> data, int code, String msg) {
                        if (data.size() > 0 && code == 0) {
                            Loggers.debugLogger.log("test", "用户登录userId：" + DZApplication.getApplication().getUserId());
                            ToastUtil.showToastDirect(activity, "用户登录userId：" + DZApplication.getApplication().getUserId());
                        } else {
                            Loggers.debugLogger.log("test", "用户登录：code=" + code + ", msg=" + msg);
                            ToastUtil.showToastDirect(activity, "用户登录：code=" + code + ", msg=" + msg);
                        }
                    }
                });
    }


    /**
     * Only the first UserInfo in the list is shown, by its nickname.
     */
    private void queryUserInfo() {
        UserRepository.getInstance(this).fetchUserInfo(new ListResultHandler<UserInfo>() {
            @Override
            public void dispatch(List<UserInfo> data, int code, String msg) {
                if (data.size() > 0 && code == 0) {
                    Loggers.debugLogger.log("test", "用户信息：" + data.get(0).getNickName());
                    ToastUtil.showToastDirect(activity, "用户信息：" + data.get(0).getNickName());
                } else {
                    Loggers.debugLogger.log("test", "用户信息：code=" + code + ", msg=" + msg);
                    ToastUtil.showToastDirect(activity, "用户信息：code=" + code + ", msg=" + msg);
                }
            }
        });
    }


    /**
     * Uses the raw ApiResponseListener, so success and failure arrive in separate methods and the
     * whole JSON response is shown.
     */
    private void updateNickname() {
        UserRepository.getInstance(this).updateNickName("大黄蜂New", new ApiResponseListener() {
            @Override
            public void onFailure(int errorCode, String message) {
                Loggers.debugLogger.log("test", "设置昵称：code=" + errorCode + ", msg=" + message);
                ToastUtil.showToastDirect(activity, "设置昵称：code=" + errorCode + ", msg=" + message);
            }

            @Override
            public void onSuccess(JSONObject response) {
                Loggers.debugLogger.log("test", "设置昵称：" + response.toString());
                ToastUtil.showToastDirect(activity, "设置昵称：" + response.toString());
            }
        });

    }


    private void modifyPassword() {
        // The second and third arguments carry the same value; on success only the first JSON
        // object is shown.
        UserRepository.getInstance(this).modifyPasswordAsync("123456", "654321", "654321", new ListResultHandler<JSONObject>() {
            @Override
            public void dispatch(List<JSONObject> data, int code, String msg) {
                if (data.size() > 0 && code == 0) {
                    Loggers.debugLogger.log("test", "修改密码：" + data.get(0).toString());
                    ToastUtil.showToastDirect(activity, "修改密码：" + data.get(0).toString());
                } else {
                    Loggers.debugLogger.log("test", "修改密码：code=" + code + ", msg=" + msg);
                    ToastUtil.showToastDirect(activity, "修改密码：code=" + code + ", msg=" + msg);
                }
            }
        });
    }



    /**
     * The SMS captcha request goes out first with a null callback, so its result is not reported.
     * The dialog then collects the code, and only its confirm button triggers the reset, which
     * reuses the same repository instance.
     */
    private void resetPassword() {
        final UserRepository userRepository = UserRepository.getInstance(this);
        userRepository.sendSmsCaptcha("13000000000", 2, null);
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this).setTitle("输入验证码").setView(input)
            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // The captcha text is passed as typed, so an empty field is sent as an empty
                    // string.
                    String smsCode = input.getText().toString();
                    userRepository.resetPasswordAsync("13000000000", "123456", smsCode,
                            new ListResultHandler<JSONObject>() {
                                @Override
                                public void dispatch(List<JSONObject> data, int code, String msg) {
                                    // Unlike the other handlers, the reset result appears only as
                                    // a toast, with no log entry.
                                    if (data.size() > 0 && code == 0) {
                                        ToastUtil.showToastDirect(activity, "重置密码：" + data.get(0).toString());
                                    } else {
                                        ToastUtil.showToastDirect(activity, "重置密码失败：code=" + code + ", msg=" + msg);
                                    }
                                }
                            });
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();

    }






    private void logout() {
        // The callback carries no data or code; onDone only reports that logout finished.
        UserRepository.getInstance(this).logout(new ActionCallback() {
            @Override
            public void onDone() {
                ToastUtil.showToastDirect(PresenterTestActivity.this, "退出登录完成。");
            }
        });
    }

    private void loadBanners() {
        ActiveAdLoader adLoader = new ActiveAdLoader(this, new ListCallback<BannerSet>() {
            @Override
            public void onResult(final List<BannerSet> dataList) {
                // The loader calls back on its executor, so the report is shown on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first BannerSet is inspected: every entry in its datas list is
                        // logged, and the toast shows how many there are.
                        if (dataList.size() > 0) {
                            BannerSet bannerSet = dataList.get(0);
                            for (BannerData data : bannerSet.datas) {
                                Loggers.debugLogger.log("test", "首页Banner data=" + data);
                            }
                            ToastUtil.showToastDirect(activity, "首页Banner size " + bannerSet.datas.size());
                        } else {
                            Loggers.debugLogger.log("test", "首页Banner size 0");
                            ToastUtil.showToastDirect(activity, "首页Banner size 0");
                        }
                    }
                });
            }
        });
        adLoader.loadBanners(false, true);
    }

    private void loadActiveAd() {
        // Built without a callback; the result arrives through the handler given to
        // loadActiveAds.
        ActiveAdLoader adLoader = new ActiveAdLoader(this);
        adLoader.loadActiveAds(new ListResultHandler<ActiveAdData>() {
            @Override
            public void dispatch(List<ActiveAdData> data, int code, String msg) {
                if (data.size() > 0 && code == 0) {
                    Loggers.debugLogger.log("test", "首页广告 " + String.valueOf(data.get(0)));
                    ToastUtil.showToastDirect(activity, "首页广告 " + String.valueOf(data.get(0)));
                } else {
                    Loggers.debugLogger.log("test", "首页广告 code=" + code + ", msg=" + msg);
                    ToastUtil.showToastDirect(activity, "首页广告 code=" + code + ", msg=" + msg);
                }
            }
        });
    }

    private void loadSplashAd() {
        ConfigApi configApi = new ConfigApi(this);
        configApi.requestSplash(new ListResultHandler<DzSplashVo>() {
            @Override
            public void dispatch(List<DzSplashVo> data, int code, String msg) {
                if (data.size() > 0 && code == 0) {
                    // Only the first splash entry's image URL is shown.
                    Loggers.debugLogger.log("test", "唤醒广告 " + data.get(0).imgUrl);
                    ToastUtil.showToastDirect(activity, "唤醒广告 " + data.get(0).imgUrl);
                } else {
                    Loggers.debugLogger.log("test", "唤醒广告 " + " code=" + code + ", msg=" + msg);
                    ToastUtil.showToastDirect(activity, "唤醒广告 code=" + code + ", msg=" + msg);
                }
            }
        });
    }

    private void loadAppPopup() {
        SystemDialogManager manager = new SystemDialogManager(new ListCallback<SystemDialogData>() {
            @Override
            public void onResult(List<SystemDialogData> dataList) {
                // Every popup entry is logged and the toast reports how many arrived; an empty
                // list is still reported as a finished request.
                if (dataList.size() > 0) {
                    for (SystemDialogData data : dataList) {
                        Loggers.debugLogger.log("test", "APP弹窗 data=" + data);
                    }
                    ToastUtil.showToastDirect(activity, "APP弹窗，请求完成 size " + dataList.size());
                } else {
                    ToastUtil.showToastDirect(activity, "APP弹窗，请求完成 size 0");
                }
            }
        });
        manager.loadPopups();
    }

    private void cancelAppPopup() {
        final EditText editText = new EditText(this);
        new AlertDialog.Builder(this).setTitle("tip id").setView(editText)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        String tipId = editText.getText().toString();
                        // Built with a null callback because only reportBounced is called and no
                        // list result is handled here; the typed tip id goes through
                        // NumberUtils.parseIntSafe first.
                        SystemDialogManager manager = new SystemDialogManager(null);
                        manager.reportBounced(NumberUtils.parseIntSafe(tipId));
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    private void queryVersion() {
        // Built with only the activity; the version result arrives through the handler passed to
        // queryVersionAsync, and only the first JSON object is shown.
        UpgradeHandler upgradeHandler = new UpgradeHandler(this);
        upgradeHandler.queryVersionAsync(new ListResultHandler<JSONObject>() {
            @Override
            public void dispatch(List<JSONObject> data, int code, String msg) {
                if (data.size() > 0 && code == 0) {
                    Loggers.debugLogger.log("test", "版本信息：" + data.get(0).toString());
                    ToastUtil.showToastDirect(activity, "版本信息：" + data.get(0).toString());
                } else {
                    Loggers.debugLogger.log("test", "版本信息, code=" + code + ", msg=" + msg);
                    ToastUtil.showToastDirect(activity, "版本信息, code=" + code + ", msg=" + msg);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before the content and listeners are set up, so it is non-null whenever a
        // callback runs.
        activity = this;
        setContentView(R.layout.test_presenter);
        // Each button maps to exactly one private method, and every click starts a fresh request,
        // so repeated clicks send repeated requests that each report on their own.
        findViewById(R.id.sys_config_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSysConfig();
            }
        });
        findViewById(R.id.sys_version_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryAppUpgradeInfo();
            }
        });
        findViewById(R.id.user_login_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginUser();
            }
        });
        findViewById(R.id.user_query_user_info_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryUserInfo();
            }
        });
        findViewById(R.id.user_update_info_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNickname();
            }
        });
        findViewById(R.id.user_modify_pwd_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
        findViewById(R.id.user_reset_pwd_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        findViewById(R.id.user_logout_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        findViewById(R.id.sys_banner_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBanners();
            }
        });
        findViewById(R.id.sys_hd_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadActiveAd();
            }
        });
        findViewById(R.id.sys_splash_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSplashAd();
            }
        });
        findViewById(R.id.sys_app_popup_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAppPopup();
            }
        });
        findViewById(R.id.sys_cancel_app_popup_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAppPopup();
            }
        });
        findViewById(R.id.user_query_version_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryVersion();
            }
        });
    }
}
