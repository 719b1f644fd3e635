/*
 * Fetches advertising banners and promotion data from the banner service and prepares banner image
 * sets for a listener. loadBanners first hands the listener a cached or default set, then, on a
 * background executor, ages out the image cache and requests type "1" banners. downloadBanners
 * turns these into a set: it records the list in the "adbanner" name store, reuses cached images
 * whose stored picture matches, downloads the rest, and notifies the listener once every item is
 * finished. Type "2" and "4" banners and the play list go straight to the caller's callback.
 */
package com.dz.adviser.main.mainpage.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dz.adviser.application.APIConfig;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListCallback;
import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.common.network.request.ApiResponseListener;
import com.dz.adviser.common.network.request.RequestSender;
import com.dz.adviser.main.mainpage.vo.ActiveAdData;
import com.dz.adviser.main.mainpage.vo.AdvBanner;
import com.dz.adviser.main.mainpage.vo.ExBannerData;
import com.dz.adviser.utils.JsonUtils;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.NamesPrefs;
import com.dz.adviser.utils.SharedPrefsUtils;
import com.dz.adviser.utils.StockFormatUtils;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.request.QueryBuilder;
import com.dz.adviser.widget.banner.BitmapLoader;
import com.dz.adviser.widget.banner.vo.BannerData;
import com.dz.adviser.widget.banner.vo.BannerSet;
import com.google.gson.reflect.TypeToken;

import dz.fyt.adviser.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveAdLoader {

    /**
     * Time of the last type "1" request in milliseconds; requests within 300 ms of it are dropped.
     */
    private long lastLoadTime = 0L;

    /**
     * Shared by shouldRefreshCache and saveDownloadTime, so the stored time string is written and
     * parsed with the same pattern.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss", Locale.CHINA);
    /**
     * Receives every BannerSet produced; when null, sets are still built but not delivered.
     */
    private ListCallback<BannerSet> bannerListener;
    private final Context context;

    public ActiveAdLoader(Context context) {
        this(context, null);
    }

    public ActiveAdLoader(Context context, ListCallback<BannerSet> listener) {
        this.context = context;
        this.bannerListener = listener;
    }

    /**
     * Posts adverType, org code and the account mobile to the query_adver endpoint and answers the
     * callback once with a non-null list. Failure passes the server code; success passes 0 only
     * when the "data" array parses to at least one banner, otherwise -1.
     */
    private void requestAdvBanners(final ListResultHandler<AdvBanner> callback, String adverType) {
        final DZApplication application = DZApplication.getApplication();
        QueryBuilder qb = new QueryBuilder();
        qb.append("adverType", adverType);
        qb.append("orgCode", APIConfig.getOrgCode());
        qb.append("mobile", application.getAccount());
        String url = APIConfig.getBannerUrl("/customer/query_adver");
        RequestSender.postString(url, qb.build(), new ApiResponseListener() {
            @Override
            public void onFailure(int code, String msg) {
                if(callback != null) {
                    callback.dispatch(new ArrayList<AdvBanner>(0), code, msg);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if(callback != null) {
                    try {
                        // A missing "data" array makes toString throw inside the try, so that case
                        // also ends in the catch with -1.
                        JSONArray jsonArray = response.optJSONArray("data");
                        String json = jsonArray.toString();
                        List<AdvBanner> datas = (List<AdvBanner>) JsonUtils.getGson().fromJson(json,
                                new TypeToken<List<AdvBanner>>() {
                                }.getType());
                        if (datas != null && datas.size() > 0) {
                            callback.dispatch(datas, 0, getMessage());
                        } else {
                            callback.dispatch(new ArrayList<AdvBanner>(0), -1, getMessage());
                        }
                    } catch (Exception e) {
                        callback.dispatch(new ArrayList<AdvBanner>(0), -1, getMessage());
                    }
                }
            }
        });
    }

    /**
     * Wraps the set in a one-element list because the listener interface takes lists.
     */
    private void notifyBannerSet(BannerSet bannerSet) {
        if(bannerListener != null) {
            List<BannerSet> banners = new ArrayList<>(1);
            banners.add(bannerSet);
            bannerListener.onResult(banners);
        }
    }

    /**
     * Example: a call at 1000 ms proceeds and records 1000; one at 1200 ms sees a gap of 200,
     * below 300, and returns without updating; one at 1400 ms sees 400 and proceeds.
     */
    private void loadAdvBannersThrottled(String adverType) {
        long currentTime = System.currentTimeMillis();
        if(currentTime - lastLoadTime < 300) {
            return;
        }
        lastLoadTime = currentTime;
        requestAdvBanners(new ListResultHandler<AdvBanner>() {
            @Override
            public void dispatch(List<AdvBanner> advBanners, int code, String msg) {
                // Only a non-empty, error-free result goes on to conversion and download; failures
                // are dropped without notice.
                if(advBanners.size() > 0 && code == 0) {
                    handleAdvBanners(advBanners);
                }
            }
        }, adverType);
    }

    private void log(String tag, String msg) {
        Loggers.debugLogger.log(tag, msg);
    }

    private void handleAdvBanners(List<AdvBanner> advBanners) {
        log("download", "准备下载广告图片");
        // Uses download=true so results are cached and the name list is stored for
        // loadCachedBannerSet.
        downloadBanners(StockFormatUtils.convertBanners(advBanners), true);
    }

    /**
     * Ready only when the picture stored under the banner's name equals its current picture and
     * the cached file decodes. As a side effect it sets data.bitmap to the decoded image, or to
     * null when the file is unreadable.
     */
    private boolean isCachedBitmapReady(ExBannerData data) {
        boolean isReady = false;
        BannerPrefs prefs = new BannerPrefs(DZApplication.getApplication());
        String filename = prefs.getString(data.getName());
        if(!TextUtils.isEmpty(data.picture) && !TextUtils.isEmpty(filename)
                && filename.equals(data.picture)) {
            String cachePath = data.getFilePath(context);
            Bitmap bitmap = BitmapLoader.decodeFile(cachePath);
            if(bitmap == null) {
                log("download", "缓存图片不存在：" + data.picture);
                data.bitmap = null;
            } else {
                data.bitmap = bitmap;
                isReady = true;
            }
        }
        return isReady;
    }

    private Bitmap defaultBitmap() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_banner);
    }

    /**
     * Unlike requestAdvBanners, failure always reports -1 with its own message and drops the
     * server code. Success dispatches once: 0 for a non-empty list, -1 for a null response, absent
     * data or an empty list.
     */
    private void requestActiveAds(final ListResultHandler<ActiveAdData> callback) {
        QueryBuilder qb = new QueryBuilder();
        qb.append("mobile", DZApplication.getApplication().getAccount());
        qb.append("orgCode", APIConfig.getOrgCode());
        RequestSender.postString(APIConfig.getBannerUrl("/customer/query_play"), qb.build(), new ApiResponseListener() {
            @Override
            public void onFailure(int code, String msg) {
                if(callback != null) {
                    callback.dispatch(new ArrayList<ActiveAdData>(0), -1, "err data");
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if(callback != null) {
                    boolean noData = true;
                    if(response != null && !response.isNull("data")) {
                            JSONArray jsonArray = response.optJSONArray("data");
                            if (jsonArray != null) {
                                String json = jsonArray.toString();
                                List<ActiveAdData> items = (List<ActiveAdData>) JsonUtils.getGson().fromJson(json,
                                        new TypeToken<List<ActiveAdData>>() {
                                        }.getType());
                                if (!(items == null || items.size() == 0)) {
                                    noData = false;
                                    callback.dispatch(items, 0, "");
                                }
                            }
                    }
                    if(noData) {
                        callback.dispatch(new ArrayList<ActiveAdData>(0), -1, "no data");
                    }
                }
            }
        });
    }

    /**
     * True only when a stored time parses and is at least 15 days old (15 × 24 × 60 × 60 × 1000 =
     * 1,296,000,000 ms); the stored time is then reset to now. Example: a time stored 16 days ago
     * gives 1,382,400,000 ms, so true. A missing or unparsable time also stores now but returns
     * false, starting a new 15-day window.
     */
    private boolean shouldRefreshCache() {
        String keyTime = SharedPrefsUtils.getString(context, "sp_download_time", "key_time", "");
        if(!TextUtils.isEmpty(keyTime)) {
            try {
                SimpleDateFormat format = dateFormat;
                Date date = format.parse(keyTime);
                Date today = new Date();
                long keepTimes = today.getTime() - date.getTime();
                long minDays = 15L * 24 * 60 * 60 * 1000;
                boolean isOut = keepTimes >= minDays;
                log("download", "keepTimes=" + keepTimes + ", minDays=" + minDays);
                if(isOut) {
                    saveDownloadTime();
                }
                return isOut;
            } catch (ParseException e) {
                log("download", e.toString());
            }
        }
        saveDownloadTime();
        return false;
    }

    private void saveDownloadTime() {
        String another = dateFormat.format(new Date());
        SharedPrefsUtils.putString(context, "sp_download_time", "key_time", another);
        log("download", "保存当前时间：" + another);
    }

    private void requestBannersType2(ListResultHandler<AdvBanner> callback) {
        requestAdvBanners(callback, "2");
    }

    /**
     * Deletes only regular files directly inside the cache directory; subdirectories stay, and any
     * exception is logged rather than thrown.
     */
    private void clearBannerCache() {
        try {
            File cacheDir = new File(ExBannerData.getCachePath());
            if(cacheDir.exists() && cacheDir.isDirectory()) {
                File[] subFiles = cacheDir.listFiles();
                for(File file : subFiles) {
                    if(file != null && file.isFile()) {
                        String fileName = file.getName();
                        boolean isOk = file.delete();
                        if(isOk) {
                            log("download", fileName + " is deleted.");
                        } else {
                            log("download", fileName + " is not deleted.");
                        }
                    }
                }
            }
        } catch (Exception e) {
            log("download", "清理缓存异常：" + e.toString());
        }
    }

    /**
     * Rebuilds the set from the JSON list saved by downloadBanners, decoding each item's cached
     * file and using the default image where decoding fails. Empty storage, an empty array or
     * malformed JSON all yield defaultBannerSet.
     */
    public BannerSet loadCachedBannerSet() {
        NamesPrefs prefs = new NamesPrefs(context, "adbanner");
        String names = prefs.getNames();
        Loggers.debugLogger.log("test", "json>" + names);
        if (TextUtils.isEmpty(names)) {
            return defaultBannerSet();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(names);
                int cnt = jsonArray.length();
                if (cnt > 0) {
                    BannerSet bannerSet = new BannerSet();
                    for (int i = 0; i < cnt; i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        ExBannerData data = new ExBannerData();
                        data.fillData(item);
                        Bitmap bitmap = BitmapLoader.decodeFile(data.getFilePath(context));
                        data.bitmap = bitmap;
                        if (bitmap == null) {
                            data.bitmap = defaultBitmap();
                        }
                        bannerSet.datas.add(data);
                    }
                    return bannerSet;
                }
            } catch (JSONException e) {
                return defaultBannerSet();
            }
            return defaultBannerSet();
        }
    }

    /**
     * Runs the play-list request on the shared executor; results go to the given callback
     * unchanged.
     */
    public void loadActiveAds(final ListResultHandler<ActiveAdData> callback) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                requestActiveAds(callback);
            }
        });
    }

    public void setBannerListener(ListCallback<BannerSet> listener) {
        this.bannerListener = listener;
    }

    /**
     * With download true, items whose cached image is current are marked finished at once, and the
     * name list is saved. With false, every item is downloaded and nothing is cached or saved.
     * Each download marks its item finished on success or failure; a failed item keeps whatever
     * bitmap it had.
     */
    public void downloadBanners(List<? extends ExBannerData> datas, final boolean download) {
        log("download", "准备下载图片");
        final BannerSet bannerSet = new BannerSet();
        if (datas != null && datas.size() > 0) {
            JSONArray arr = new JSONArray();
            for (final ExBannerData data : datas) {
                arr.put(data.getJSONObject());
                bannerSet.datas.add(data);
                if(download && isCachedBitmapReady(data)) {
                    data.isFinished = true;
                    log("download", "当前图片不下载，使用缓存：" + data.picture);
                    continue;
                }
                log("download", "当前图片要下载：" + data.picture);
                // On success isFinished is set before the picture name and file are saved, so the
                // listener may be notified while the cache write is still running.
                BitmapLoader.download(data.picture, new BitmapLoader.LoadListener() {
                    @Override
                    public void onSuccess(String uri, Bitmap bitmap) {
                        data.bitmap = bitmap;
                        data.isFinished = true;
                        try {
                            if(download) {
                                BannerPrefs prefs = new BannerPrefs(DZApplication.getApplication());
                                prefs.putString(data.getName(), data.picture);
                                BitmapLoader.saveBitmap(bitmap, data.getFilePath(context));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            log("download", "当前图片下载完成：" + uri);
                        }
                    }

                    @Override
                    public void onFailure(String uri, Throwable throwable) {
                        log("download", "当前图片下载失败：" + uri);
                        data.isFinished = true;
                    }
                });
            }
            if(download) {
                NamesPrefs prefs = new NamesPrefs(context, "adbanner");
                prefs.saveNames(arr.toString());
            }
            // Polls every 100 ms on the executor until every item, cached ones included, is
            // finished, then notifies the listener once with the whole set; a null or empty input
            // only logs and notifies nothing.
            ThreadUtils.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    boolean isFinished = false;
                    while (!isFinished) {
                        isFinished = true;
                        for (BannerData item : bannerSet.datas) {
                            if (!item.isFinished) {
                                isFinished = false;
                                break;
                            }
                        }
                        if (!isFinished) {
                            ThreadUtils.sleep(100L);
                        }
                    }
                    notifyBannerSet(bannerSet);
                }
            });
        } else {
            log("download", "没有任何的图片信息");
        }
    }

    /**
     * isResume controls only the immediate listener call: with download it gets the cached set,
     * without it the default set. The network refresh runs only when download is true, after the
     * optional cache clear.
     */
    public void loadBanners(boolean isResume, boolean download) {
        if (bannerListener != null && isResume) {
            BannerSet initBannerSet = download ? loadCachedBannerSet() : defaultBannerSet();
            List<BannerSet> banners = new ArrayList<>(1);
            banners.add(initBannerSet);
            bannerListener.onResult(banners);
        }
        if(download) {
            ThreadUtils.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    boolean isBigThanMinDays = shouldRefreshCache();
                    if(isBigThanMinDays) {
                        clearBannerCache();
                    }
                    loadAdvBannersThrottled("1");
                }
            });
        }
    }

    /**
     * A single default-image item, already finished and flagged, so listeners can tell it from a
     * loaded set.
     */
    public BannerSet defaultBannerSet() {
        BannerSet bannerSet = new BannerSet();
        bannerSet.isDefaultSet = true;
        BannerData data = new BannerData();
        Bitmap bitmap = defaultBitmap();
        data.bitmap = bitmap;
        data.isFinished = true;
        bannerSet.datas.add(data);
        return bannerSet;
    }

    /**
     * Types 2 and 4 skip throttling and image handling; the raw banners go to the caller's
     * callback from the executor.
     */
    public void loadBannersType2(ListResultHandler<AdvBanner> callback) {
        ThreadUtils.getExecutor().execute(new RunnableFor2(callback));
    }

    public void loadBannersType4(ListResultHandler<AdvBanner> callback) {
        ThreadUtils.getExecutor().execute(new RunnableFor4(callback));
    }

    private class RunnableFor4 implements Runnable {
        private ListResultHandler<AdvBanner> callback;
        public RunnableFor4(ListResultHandler<AdvBanner> callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            requestAdvBanners(callback, "4");
        }
    }

    private class RunnableFor2 implements Runnable {
        private ListResultHandler<AdvBanner> callback;
        public RunnableFor2(ListResultHandler<AdvBanner> callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            requestBannersType2(callback);
        }
    };

}
