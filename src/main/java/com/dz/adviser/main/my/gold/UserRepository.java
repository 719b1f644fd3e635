/*
 * Wraps the customer-account server calls: login, register, password reset and change, user-info
 * query, avatar upload, SMS captcha, nickname update, logout and push-device registration. The
 * public *Async and fetch/upload methods hand work to the ThreadUtils executor, and private
 * workers do the rest. A worker checks the network, builds a QueryBuilder body, sends it with
 * RequestSender.sendJson, and answers through ListResultHandler.dispatch: a one-item list with
 * code 0 on success, an empty list with the server code on failure, or an empty list with -1 when
 * offline. Session id, user id, account, saved login info and cached user info all live on the
 * shared DZApplication. Offline cases and some outcomes are also posted as UserEvent on EventBus.
 */
package com.dz.adviser.main.my.gold;

import android.content.Context;
import android.text.TextUtils;

import com.dz.adviser.callback.ActionCallback;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.common.event.UserEvent;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.my.vo.QnUserLoginRstVo;
import com.dz.adviser.main.my.vo.UserInfo;
import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.CodecUtil;
import com.dz.adviser.utils.JsonUtils;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.utils.request.QueryBuilder;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import dz.fyt.adviser.R;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class UserRepository {
    /**
     * Application object holding the session, account and user id that every request reads or
     * writes; it is set in the constructor and only read afterwards.
     */
    private DZApplication app;
    /**
     * Shared image-loader options for avatar views: images are cached in memory and on disk, and
     * the default head drawable shows when the URI is empty or loading fails.
     */
    public static DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
            .build();

    /**
     * Lazily created instance returned by getInstance; the constructor is public too, so other
     * instances can exist next to this one.
     */
    private static UserRepository instance = null;

    /**
     * Only the application context is kept, so passing an Activity here does not tie the
     * repository to that Activity.
     */
    public UserRepository(Context context) {
        if (app == null) {
            app = (DZApplication) context.getApplicationContext();
        }
    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each building one; only the first caller's context is ever
     * used.
     */
    public static UserRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (UserRepository.class) {
                if (instance == null) {
                    instance = new UserRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * Registers an empty device token for the given user on a background thread; the server's
     * answer is discarded by saveDeviceToken.
     */
    public void uploadDeviceToken(final int userId) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                saveDeviceToken(userId, "");
            }
        });
    }

    /**
     * Moves queryUserInfo off the calling thread; results arrive through the handler and a
     * UserEvent as described there.
     */
    public void fetchUserInfo(final ListResultHandler<UserInfo> handler) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                queryUserInfo(handler);
            }
        });
    }

    /**
     * Unlike most methods here, this runs on the calling thread. The callback's onDone is reached
     * only on a server success; the offline branch posts event 290 and returns without calling it.
     */
    public void logout(final ActionCallback callback) {
        if (!app.isNetworkOnline()) {
            postOfflineEvent(290);
            return;
        }

        QueryBuilder builder = new QueryBuilder();
        // The server is told which session to end by the current session code; nothing in this
        // method clears the local session fields.
        builder.put("sessionCode", app.getSessionId());

        String url = APIConfig.getUserApiUrl("/customer/logout");
        RequestSender.sendJson(url, builder.build(),
                new ApiResponseListener() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        if(callback != null){
                            callback.onDone();
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                    }
                });
    }

    /**
     * Upload runs on the executor because requestUploadHeadImg reads and Base64-encodes the whole
     * file before sending.
     */
    public void uploadHeadImg(final File avatarFile, final ListResultHandler<JSONObject> handler) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                requestUploadHeadImg(avatarFile, handler);
            }
        });
    }

    /**
     * Reads the push client id from the push SDK and registers it with the current user id, both
     * on the executor thread.
     */
    public void registerPushClient() {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int userId = app.getUserId();
                String deviceToken = PushManager.getInstance().getClientid(app);
                saveDeviceToken(userId, deviceToken);
            }
        });
    }

    /**
     * obj must not be null, since login reads its "deviceCode" entry before anything else.
     */
    public void loginAsync(final String account, final String password, final JSONObject obj, final ListResultHandler<QnUserLoginRstVo> handler) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                login(account, password, obj, handler);
            }
        });
    }

    /**
     * Runs modifyPassword on the executor; results come back only through the handler.
     */
    public void modifyPasswordAsync(final String originPassword, final String newPassword, final String againPassword,
                                    final ListResultHandler<JSONObject> handler) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                modifyPassword(originPassword, newPassword, againPassword, handler);
            }
        });
    }

    /**
     * Runs register on the executor; imeiDeviceId is forwarded as the server's registerDevice
     * field.
     */
    public void registerAsync(final String account, final String password,
                              final String phoneCode, final String imeiDeviceId,
                              final ListResultHandler<JSONObject> handler) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                register(account, password, phoneCode, imeiDeviceId, handler);
            }
        });
    }

    /**
     * Runs resetPassword on the executor; the handler receives the server reply.
     */
    public void resetPasswordAsync(final String account, final String password,
                                   final String phoneCode, final ListResultHandler<JSONObject> handler) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                resetPassword(account, password, phoneCode, handler);
            }
        });
    }

    /**
     * 重置密码
     */
    private void resetPassword(final String account, final String password,
                               final String phoneCode, final ListResultHandler<JSONObject> handler) {
        // 离线且没有回调时仍然发起请求
        if (!app.isNetworkOnline() && null != handler) {
            // Offline answer: empty list, code -1 and the offline string, followed by event 301.
            handler.dispatch(handler.newList(0),
                    -1, UiUtils.getString(R.string.network_offline));
            postOfflineEvent(301);
            return;
        }

        QueryBuilder builder = new QueryBuilder();
        builder.put("mobile", account);
        // Only the MD5 hash of the new password goes into the body, the same way register, login
        // and modifyPassword hash theirs.
        builder.put("pwd", CodecUtil.md5(password));
        builder.put("orgCode", APIConfig.getOrgCode());
        builder.put("verificationCode", phoneCode);
        String url = APIConfig.getUserApiUrl("/customer/reset_pwd");
        RequestSender.sendJson(url, builder.build(), new ApiResponseListener() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                //重置密码失败
                DZApplication.getApplication().setUserLoginInfo(
                        "guest01",
                        "guest01");
                if (null != handler) {
                    handler.dispatch(handler.newList(0),
                            errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {
                //重置密码成功 --> 保存登录的信息
                DZApplication.getApplication().setUserLoginInfo(
                        "guest01",
                        "guest01");
                if (null != handler) {
                    // The success list always holds exactly one element, the raw server JSON.
                    List<JSONObject> list = handler.newList(1);
                    list.add(obj);
                    handler.dispatch(list, 0, "");
                }
            }
        });
    }

    /**
     * 注册
     */
    private void register(final String account, final String password,
                          final String phoneCode, final String imeiDeviceId,
                          final ListResultHandler<JSONObject> handler) {
        // Here the offline event is posted and the request skipped whether or not a handler was
        // given.
        if (!app.isNetworkOnline()) {
            if (null != handler) {
                handler.dispatch(handler.newList(0),
                        -1, UiUtils.getString(R.string.network_offline));
            }
            postOfflineEvent(262);
            return;
        }

        QueryBuilder builder = new QueryBuilder();
        builder.put("mobile", account);
        builder.put("pwd", CodecUtil.md5(password));
        builder.put("orgCode", APIConfig.getOrgCode());
        builder.put("verificationCode", phoneCode);
        // Platform is fixed to "android", and the caller's device id is sent with it.
        builder.put("channelType", "android");
        builder.put("registerDevice", imeiDeviceId);

        String url = APIConfig.getUserApiUrl("/customer/register");
        RequestSender.sendJson(url, builder.build(), new ApiResponseListener() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                //注册失败
                if (!AppUtil.isLoggedIn()) {
                    DZApplication.getApplication().setUserLoginInfo(
                            "guest01",
                            "guest01");
                }
                if (null != handler) {
                    handler.dispatch(handler.newList(0),
                            errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {
                //注册成功 --> 保存登录的信息
                if (!AppUtil.isLoggedIn()) {
                    DZApplication.getApplication().setUserLoginInfo(
                            "guest01",
                            "guest01");
                } else {
                    DZApplication.getApplication().setUserLoginInfo(
                            DZApplication.getApplication().getAccount(),
                            DZApplication.getApplication().getPassword());
                }
                if (null != handler) {
                    List<JSONObject> list = handler.newList(1);
                    list.add(obj);
                    handler.dispatch(list, 0, "");
                }
            }
        });
    }

    /**
     * 修改用户密码
     */
    private void modifyPassword(final String originPassword, final String newPassword, final String againPassword,
                                final ListResultHandler<JSONObject> handler) {
        // Offline: the handler gets an empty list and -1, then event 259, the same id used by the
        // avatar upload and user-info paths.
        if (!app.isNetworkOnline()) {
            if (null != handler) {
                handler.dispatch(
                        handler.newList(0),
                        -1,
                        UiUtils.getString(R.string.network_offline));
            }
            postOfflineEvent(259);
            return;
        }
        // The account is captured before sending, so onSuccess saves the new password under the
        // account current at request time even if it changes meanwhile.
        final String account = app.getAccount();

        QueryBuilder builder = new QueryBuilder();
        // The server identifies the user by customerId and receives both old and new passwords
        // only as MD5 hashes.
        builder.put("customerId", app.getUserId());
        builder.put("pwd", CodecUtil.md5(originPassword));
        builder.put("pwdNew", CodecUtil.md5(newPassword));

        String url = APIConfig.getUserApiUrl("/customer/modify_pwd");

        RequestSender.sendJson(url, builder.build(), new ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                // Saved login info takes the new password as typed, the same form login stores, so
                // a later auto-login with these values matches the server.
                DZApplication.getApplication().setUserLoginInfo(account, newPassword);
                if (null != handler) {
                    List<JSONObject> list = handler.newList(1);
                    list.add(obj);
                    handler.dispatch(list, 0, "");
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (null != handler) {
                    handler.dispatch(
                            handler.newList(0), errCode, errMsg);
                }
            }
        });
    }

    /**
     * 账号登录
     */
    private void login(final String account, final String password,
                       JSONObject obj, final ListResultHandler<QnUserLoginRstVo> handler) {
        if (!app.isNetworkOnline()) {
            // The caller hears of it on the main thread, as of every other answer to a login.
            if (null != handler) {
                BaseApp.getAppHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        handler.dispatch(handler.newList(0), -1, UiUtils.getString(R.string.network_offline));
                    }
                });
            }
            // Offline still posts event 263 with code -1, the same id the login outcome events use
            // below, so listeners see every login ending under one id.
            postOfflineEvent(263);
            return;
        }

        // optString yields an empty string when "deviceCode" is absent, so an empty token is
        // URL-encoded and sent.
        String deviceToken = obj.optString("deviceCode");

        QueryBuilder builder = new QueryBuilder();
        builder.put("mobile", account);
        builder.put("pwd", CodecUtil.md5(password));
        String orgCode = APIConfig.getOrgCode();
        // The guest account always logs in under org code "0001"; any other account uses the
        // configured one, e.g. account "guest01" gets "0001", account "138…" gets
        // APIConfig.getOrgCode().
        if ("guest01".equals(account)) {
            orgCode = "0001";
        }
        builder.put("orgCode", orgCode);
        builder.put("channelType", "android");
        builder.put("deviceToken", CodecUtil.urlEncode(deviceToken));

        // openId is always sent empty.
        builder.put("openId", "");
        //客户端版本
        builder.put("versionNumber", APIConfig.getVersion());

        String url = APIConfig.getUserApiUrl("/customer/login");
        RequestSender.sendJson(url, builder.build(), new ApiResponseListener() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                // The finally block makes sure event 263 carrying the server's errCode and message
                // is posted even if storing credentials or the handler throws.
                try {
                    //登录失败，重新保存用户信息
                    DZApplication.getApplication().setUserLoginInfo("guest01",
                        "guest01");
                    if (null != handler) {
                        handler.dispatch(handler.newList(0), errCode, errMsg);
                    }
                }finally {
                    UserEvent event = new UserEvent(263, errCode);
                    event.msg = errMsg;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onSuccess(JSONObject obj) {
                // The whole reply is mapped onto QnUserLoginRstVo; the same object goes to
                // saveLoginSession, the handler and the event.
                QnUserLoginRstVo response = JsonUtils.getInstance().fromJson(
                        obj.toString(), QnUserLoginRstVo.class);

                try {
                    //登录成功，更新/保存用户信息
                    saveLoginSession(response);
                    if (null != handler) {
                        List<QnUserLoginRstVo> list = handler.newList(1);
                        list.add(response);
                        handler.dispatch(list, 0, "");
                    }
                    //保存成功后，保存用户信息
                    if (TextUtils.isEmpty(response.getSessionId())) {
                        DZApplication.getApplication().setUserLoginInfo(
                                "guest01", "guest01");
                    } else {
                        DZApplication.getApplication().setUserLoginInfo(account, password);
                    }
                } finally{
                    // In finally, the success event is always posted with code 0 and the parsed
                    // response attached, whether or not the steps above threw.
                    UserEvent event = new UserEvent(263, 0);
                    event.obj = response;
                    EventBus.getDefault().post(event);

                }
            }
        });
    }

    private void requestUploadHeadImg(final File avatarFile, final ListResultHandler<JSONObject> handler) {
        if (!app.isNetworkOnline()) {
            if (null != handler) {
                handler.dispatch(
                        handler.newList(0),
                        -1, UiUtils.getString(R.string.network_offline));
            }
            postOfflineEvent(259);
            return;
        }
        // The whole file is read into memory as one Base64 string; the suffix sent is always
        // "png", whatever the file holds.
        String file = CodecUtil.fileToBase64(avatarFile);

        QueryBuilder builder = new QueryBuilder();
        // Upload targets the current user id from the application, not a value passed by the
        // caller.
        builder.put("customerId", app.getUserId());
        builder.put("suffix", "png");
        builder.put("file", file);

        String url = APIConfig.getUserApiUrl("/customer/set_headImg");
        RequestSender.sendJson(url, builder.build(), new ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (null != handler) {
                    List<JSONObject> list = handler.newList(1);
                    list.add(obj);
                    handler.dispatch(list, 0, "");
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (null != handler) {
                    handler.dispatch(handler.newList(0), errCode, errMsg);
                }
            }
        });
    }

    /**
     * Offline posts event 259 with code -1, and each server reply also posts 259, so listeners can
     * refresh on every outcome.
     */
    private void queryUserInfo(final ListResultHandler<UserInfo> handler) {
        if (!app.isNetworkOnline()) {
            if(null != handler){
                handler.dispatch(handler.newList(0), -1,
                    UiUtils.getString(R.string.network_offline));
            }
            postOfflineEvent(259);
            return;
        }
        QueryBuilder builder = new QueryBuilder();
        // The query is keyed only by the current session code; an expired session shows up as a
        // server failure.
        builder.put("sessionCode", DZApplication.getApplication().getSessionId());

        String url = APIConfig.getUserApiUrl("/customer/query_custInfo");
        RequestSender.sendJson(url, builder.build(),
            new ApiResponseListener() {
                @Override
                public void onSuccess(JSONObject obj) {
                    try {
                        String result = obj.toString();
                        UserInfo userInfo = JsonUtils.getInstance().fromJson(result, UserInfo.class);

                        // The parsed info replaces the cached copy before dispatch, so code that
                        // reads the keep data from the handler sees fresh values.
                        app.getKeepData().setUserInfo(userInfo);
                        if (null != handler) {
                            List<UserInfo> mList = handler.newList(1);
                            mList.add(userInfo);
                            handler.dispatch(mList, 0, "");
                        }
                    }finally {
                        // Event 259 carries 0 on success and always -1 on failure, not the
                        // server's errCode, and is posted in finally so it goes out even if
                        // parsing or the handler throws.
                        UserEvent event = new UserEvent(259, 0);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    try {
                        if (null != handler) {
                            handler.dispatch(handler.newList(0), errCode, errMsg);
                        }
                    }finally {

                        UserEvent event = new UserEvent(259, -1);
                        EventBus.getDefault().post(event);
                    }
                }
            });
    }

    private void saveLoginSession(QnUserLoginRstVo obj) {
        DZApplication app = this.app;

        //保存当前的sessionid
        if (!TextUtils.isEmpty(obj.getSessionId())) {
            app.setAccount(obj.getMobile());
            app.setSessionId(obj.getSessionId());
            app.setUserId(obj.getUserId());

            // Validity is set on the application and also stored under "session_id_valid" in the
            // "sp_data" preferences file, so it outlasts the process.
            app.setSessionIdValid(true, app);

            SharedPrefsUtils.putBoolean(app, "sp_data", "session_id_valid", true);

            //保存的用户的信息
            app.getKeepData().setUserInfo(obj.createUserInfo());
        }
    }

    /**
     * Sends no network check and no callback: the token goes to the message server with fixed type
     * and pushType values, and both reply branches are empty.
     */
    private void saveDeviceToken(int userId, String deviceToken) {
        QueryBuilder builder = new QueryBuilder();
        builder.put("customerId", userId);
        builder.put("deviceToken", CodecUtil.urlEncode(deviceToken));
        builder.put("type", "2");
        builder.put("pushType", "1");

        String url = APIConfig.getMessageUrl("/message/save_device");
        RequestSender.sendJson(url, builder.build(),
            new ApiResponseListener() {
                @Override
                public void onSuccess(JSONObject obj) {
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                }
            });
        // This log line runs right after sending, before any reply, and prints the user id and raw
        // token.
        Loggers.debugLogger.log(this.getClass().getSimpleName(), "userId=" + userId + ", deviceToken=" + deviceToken);
    }

    /**
     * Every offline path reports through here: the given id, code -1 and the localized offline
     * string from resources.
     */
    private void postOfflineEvent(int id) {
        UserEvent userEvent = new UserEvent(id, -1);
        userEvent.msg = app.getResources().getString(R.string.network_offline);
        EventBus.getDefault().post(userEvent);
    }

    /**
     * Runs on the calling thread; use is forwarded to the server unchanged, and the offline case
     * posts event 260.
     */
    public void sendSmsCaptcha(final String phoneNumber, final int use, final ListResultHandler<JSONObject> handler) {
        if (!app.isNetworkOnline()) {
            if (null != handler) {
                handler.dispatch(handler.newList(0), -1,
                        UiUtils.getString(R.string.network_offline));
            }
            postOfflineEvent(260);
            return;
        }

        QueryBuilder builder = new QueryBuilder();
        builder.put("mobile", phoneNumber);
        builder.put("orgCode", APIConfig.getOrgCode());
        builder.put("use", use);

        String url = APIConfig.getUserApiUrl("/customer/sendSmsCaptcha");

        RequestSender.sendJson(url, builder.build(), new ApiResponseListener() {
            @Override
            public void onSuccess(JSONObject obj) {
                if (null != handler) {
                    List<JSONObject> list = handler.newList(1);
                    list.add(obj);
                    // The success message is the reply's "message" field, or an empty string when
                    // it is absent.
                    handler.dispatch(list, 0, obj.optString("message"));
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (null != handler) {
                    handler.dispatch(handler.newList(0), errCode, errMsg);
                }
            }
        });
    }

    /**
     * No network check or event here; the nickname is URL-encoded into the body and the caller's
     * listener gets the raw reply directly.
     */
    public void updateNickName(String nickName, ApiResponseListener responseListner) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.put("customerId", app.getUserId());
        queryBuilder.put("nickName", CodecUtil.urlEncode(nickName));

        RequestSender.sendJson(
            APIConfig.getUserApiUrl("/customer/update_cust"), queryBuilder.build(), responseListner);
    }

}
