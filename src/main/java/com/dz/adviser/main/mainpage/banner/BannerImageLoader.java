/*
 * Produces a blurred Drawable from a banner's bitmap and caches it by order number. The blur runs
 * on the shared executor, and the result is posted back through the app handler. A cache hit, or a
 * missing bitmap, answers the callback at once on the caller's thread.
 */
package com.dz.adviser.main.mainpage.banner;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.dz.adviser.application.DZApplication;
import com.dz.adviser.callback.ListCallback;
import com.dz.adviser.common.base.BaseApp;
import com.dz.adviser.main.mainpage.vo.ExBannerData;
import com.dz.adviser.utils.BitmapUtil;
import com.dz.adviser.utils.BlurUtil;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.widget.banner.vo.BannerData;

import java.util.ArrayList;
import java.util.List;

public class BannerImageLoader {

    /**
     * Keyed by orderNo cast to int. Every non-ExBannerData item uses key -1, so they all share one
     * slot.
     */
    private SparseArray<Drawable> imageCache = new SparseArray<>();

    /**
     * 清理缓存
     */
    public void clearCache() {
        if (imageCache != null) {
            imageCache.clear();
        }
    }

    public void loadBanner(BannerData data, final ListCallback<Drawable> callback) {

        int orderNo = -1;
        if (data instanceof ExBannerData) {
            ExBannerData eb = (ExBannerData) data;
            orderNo = (int) eb.orderNo;
        }
        final int key = orderNo;
        // On a cache hit nothing is recomputed, even if the bitmap has changed.
        final Drawable drawable = imageCache.get(orderNo);
        final Bitmap bitmap = data.bitmap;

        if (drawable == null && bitmap != null) {

            ThreadUtils.getExecutor().execute(new Runnable() {
                @Override public void run() {
                    // The bitmap is cropped to its full width with a height argument of 100, then
                    // blurred.
                    final Drawable drawable = BlurUtil.blurBitmap(DZApplication.getApplication(), BitmapUtil.cropBitmap(bitmap, bitmap.getWidth(), 100));
                    // This write happens on the executor thread, while reads happen on the
                    // caller's thread.
                    imageCache.put(key, drawable);
                    BaseApp.getAppHandler().post(new Runnable() {
                        @Override public void run() {
                            notifyDrawable(callback, drawable);
                        }
                    });
                }
            });
        } else {
            // Reached on a cache hit, or when there is no bitmap, in which case the callback
            // receives a list holding null.
            notifyDrawable(callback, drawable);
        }
    }

    /**
     * Always a one-element list. A null callback is ignored.
     */
    private void notifyDrawable(ListCallback<Drawable> callback, Drawable drawable) {
        if (callback != null) {
            List<Drawable> list = new ArrayList<>(1);
            list.add(drawable);
            callback.onResult(list);
        }
    }
}
