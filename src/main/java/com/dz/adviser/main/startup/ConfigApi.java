/*
 * Sends the startup requests: splash advert settings, per-organisation URL config, visitor
 * password check and latest version lookup. Each call posts JSON through RequestSender and answers
 * through a ListResultHandler with a list of zero or one item, a code (0 for success) and a
 * message. The splash flow also stores the advert settings in PreferencesConfig.SplashCache and,
 * when the image changed or its local copy is gone, downloads the image and swaps the cached file.
 * isSplashCacheValid later reads that same cache.
 */
package com.dz.adviser.main.startup;

import android.content.Context;
import android.text.TextUtils;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.application.PreferencesConfig;
import com.dz.adviser.application.UrlDataConfig;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.account.vo.UpdateVersionTick;
import com.dz.adviser.main.launch.vo.DzSplashVo;
import com.dz.adviser.utils.FileUtil;
import com.dz.adviser.utils.JsonUtils;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.request.QueryBuilder;
import com.dz.adviser.widget.banner.BitmapLoader;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 启动配置、唤醒广告、游客密码及版本检查接口
 */
public class ConfigApi {
    private final Context context;

    public ConfigApi(Context context) {
        this.context = context;
    }

    /**
     * With no callback the request only refreshes the splash cache.
     */
    public void requestSplash() {
        requestSplash(null);
    }

    /**
     * Missing keys fall back to empty strings and 0 through optString and optLong; the server key
     * "url" is stored as clickedUrl.
     */
    private DzSplashVo parseSplash(JSONObject json) {
        DzSplashVo splash = new DzSplashVo();
        splash.imgUrl = json.optString("imgUrl");
        splash.awakenTime = json.optLong("awakenTime");
        splash.validTime = json.optLong("validTime");
        splash.createTime = json.optLong("createTime");
        splash.clickedUrl = json.optString("url");
        return splash;
    }

    /**
     * Only the first bitmap is used, and only when code is 0. The previous local file is deleted
     * before the new one is saved under the cache directory with the loader's file name, and the
     * image url and path are then recorded so the cache points at the newest saved file.
     */
    private void handleSplashResult(List<BitmapLoader.BitmapInfo> list,
                                    int code, String message) {
        if (list.size() > 0 && code == 0) {
            BitmapLoader.BitmapInfo bitmapInfo = list.get(0);
            PreferencesConfig.SplashCache cache =
                    new PreferencesConfig.SplashCache(context);
            String localPath = cache.getLocalPath();

            // 下载新图片前，清除上一张图片的缓存
            if (!TextUtils.isEmpty(localPath)) {
                FileUtil.deleteRecursively(localPath);
            }

            // 保存新图片
            String filePath = context.getCacheDir() + "/" +
                    bitmapInfo.fileName;
            BitmapLoader.saveBitmap(bitmapInfo.bitmap, filePath);
            cache.putImageUrl(bitmapInfo.url);
            cache.putLocalPath(filePath);
            Loggers.debugLogger.debug(this.getClass().getSimpleName(),
                    "result:" + bitmapInfo);
        } else {
            Loggers.debugLogger.debug(this.getClass().getSimpleName(),
                    "message:" + message);
        }
    }

    /**
     * Always stores the awaken time, valid time and click url. Returns true, meaning the image
     * must be downloaded, when a non-empty image url differs from the stored one (the new url is
     * stored at once) or when the stored local file is missing; the same url with an existing file
     * returns false.
     */
    private boolean saveSplashCache(final DzSplashVo splash) {
        PreferencesConfig.SplashCache cache =
                new PreferencesConfig.SplashCache(context);
        cache.setAwakenTime(splash.awakenTime);
        cache.setValidTime(splash.validTime);
        cache.putClickedUrl(splash.clickedUrl);

        if (!TextUtils.isEmpty(splash.imgUrl) &&
                !splash.imgUrl.equals(cache.getImageUrl())) {
            cache.putImageUrl(splash.imgUrl);
            return true;
        }
        String localPath = cache.getLocalPath();
        return TextUtils.isEmpty(localPath) || !new File(localPath).exists();
    }

    /**
     * Gson maps the whole response into one UrlDataConfig: a non-null result is dispatched with
     * code 0, a null one with code -1 and an empty list. Transport failures pass their own code
     * and message with an empty list.
     */
    private void fetchUrlConfig(final ListResultHandler<
            UrlDataConfig> callback) {
        QueryBuilder builder = new QueryBuilder();
        builder.append("orgCode", APIConfig.getOrgCode());
        builder.append("clientType", "android");
        builder.append("versionCheck", "2.0.4");
        String url = APIConfig.getConfigServer(
                "/customer/query_dataConfByOrg");
        RequestSender.sendJson(url, builder.build(), new ApiResponseListener() {

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.dispatch(new ArrayList<UrlDataConfig>(0),
                            code, message);
                }
            }

            @Override
            public void onSuccess(JSONObject responseObj) {
                if (callback != null) {
                    UrlDataConfig data =
                            JsonUtils.getGson().fromJson(responseObj.toString(),
                                    new TypeToken<UrlDataConfig>() {
                                    }.getType());
                    List<UrlDataConfig> list = callback.newList(1);
                    if (data != null) {
                        list.add(data);
                        callback.dispatch(list, 0, getMessage());
                    } else {
                        callback.dispatch(list, -1, getMessage());
                    }
                }
            }
        });
    }

    /**
     * The callback gets the parsed advert before any image work; the image download starts only
     * when saveSplashCache reports the cached image as stale.
     */
    private void fetchSplash(final ListResultHandler<DzSplashVo> callback) {
        String url = APIConfig.getUserApiUrl(
                "/customer/query_awaken_time");
        QueryBuilder builder = new QueryBuilder();
        builder.append("orgCode", APIConfig.getOrgCode());
        RequestSender.sendJson(url, builder.build(), new ApiResponseListener() {

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.dispatch(callback.newList(0), code, message);
                }
                Loggers.debugLogger.error("唤醒广告请求失败：code=" + code + ", msg="
                        + message);
            }

            @Override
            public void onSuccess(JSONObject responseObj) {
                DzSplashVo splash = parseSplash(responseObj);
                final String imgUrl = splash.imgUrl;
                if (callback != null) {
                    List<DzSplashVo> data = callback.newList(1);
                    data.add(splash);
                    callback.dispatch(data, 0, "");
                }

                // Uses imgUrl captured from the parsed advert, so the downloaded file matches the
                // url saveSplashCache just stored.
                if (saveSplashCache(splash)) {
                    BitmapLoader.downloadToCache(imgUrl, null, new ListResultHandler<BitmapLoader.BitmapInfo>() {
                        @Override
                        public void dispatch(List<BitmapLoader.BitmapInfo> list, int code, String message) {
                            handleSplashResult(list, code, message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Valid only while the stored validTime is later than the current Date().getTime() and the
     * local image file exists; a validTime equal to now gives remainTime 0 and returns false.
     */
    public boolean isSplashCacheValid() {
        PreferencesConfig.SplashCache cache =
                new PreferencesConfig.SplashCache(context);
        String localPath = cache.getLocalPath();
        long remainTime = cache.getValidTime() - new Date().getTime();
        return remainTime > 0 && localPath != null &&
                new File(localPath).exists();
    }

    /**
     * Moves the request onto the shared executor, so callers need not be off the UI thread.
     */
    public void requestSplash(final ListResultHandler<DzSplashVo> callback) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                fetchSplash(callback);
            }
        });
    }

    public void queryUrlConfig(final ListResultHandler<UrlDataConfig> callback) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                fetchUrlConfig(callback);
            }
        });
    }

    /**
     * 校验游客密码
     */
    public void inputVisitorPwd(String pwd,
                                final ListResultHandler<JSONObject> callback) {
        // The session id is sent with the password. On success the server's own code and message
        // fields are passed through, so a nonzero code can still arrive through onSuccess.
        QueryBuilder builder = new QueryBuilder();
        builder.append("sessionCode",
                DZApplication.getApplication().getSessionId());
        builder.append("pwd", pwd);
        String url = APIConfig.getJYReportPasswordUrl(
                "/customer/input_visitorPwd");
        RequestSender.sendJson(url, builder.build(), new ApiResponseListener() {

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.dispatch(callback.newList(0), code, message);
                }
            }

            @Override
            public void onSuccess(JSONObject responseObj) {
                int code = responseObj.optInt("code");
                String message = responseObj.optString("message");
                if (callback != null) {
                    List<JSONObject> data = callback.newList(1);
                    data.add(responseObj);
                    callback.dispatch(data, code, message);
                }
            }
        });
    }

    /**
     * Unlike requestSplash and queryUrlConfig this call is not moved onto the executor. A non-null
     * response is dispatched with code 0 even if Gson yields null; a null response gives code -1
     * and an empty list.
     */
    public void queryLastVersion(final ListResultHandler<
            UpdateVersionTick> callback) {
        QueryBuilder builder = new QueryBuilder();
        builder.append("productKey", "app");
        builder.append("childProductKey", "android");
        builder.append("orgCode", APIConfig.getOrgCode());

        String url = APIConfig.getConfigServer(
                "/customer/query_lastProductVer");
        RequestSender.sendJson(url, builder.build(), new ApiResponseListener() {

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.dispatch(callback.newList(0), code, message);
                }
            }

            @Override
            public void onSuccess(JSONObject responseObj) {
                if (responseObj != null) {
                    UpdateVersionTick tick = JsonUtils.getGson().fromJson(
                            responseObj.toString(),
                            new TypeToken<UpdateVersionTick>() {
                            }.getType());
                    if (callback != null) {
                        List<UpdateVersionTick> data = callback.newList(1);
                        data.add(tick);
                        callback.dispatch(data, 0, getMessage());
                    }
                } else if (callback != null) {
                    callback.dispatch(callback.newList(0), -1, getMessage());
                }
            }
        });
    }
}
