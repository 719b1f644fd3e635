/*
 * Fetches an image over HTTP on the shared executor and hands the decoded Bitmap to a callback on
 * that background thread. It also writes bitmaps to PNG files and reads them back. Both download
 * paths go through load, which opens one connection, turns a non-200 answer or an undecodable body
 * into an IOException, and always closes the stream and disconnects. downloadToCache also wraps
 * the result in a BitmapInfo whose fileName is the md5 of the url.
 */
package com.dz.adviser.widget.banner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dz.adviser.callback.ListResultHandler;
import com.dz.adviser.utils.CodecUtil;
import com.dz.adviser.utils.FileUtil;
import com.dz.adviser.utils.StreamUtils;
import com.dz.adviser.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 下载、保存和读取图片。回调在后台线程中执行
 */
public class BitmapLoader {

    public interface LoadListener {
        void onSuccess(String url, Bitmap bmp);

        void onFailure(String url, Throwable t);
    }

    /**
     * Result of downloadToCache: the decoded bitmap, its source url and a file name derived from
     * that url.
     */
    public static class BitmapInfo {
        public Bitmap bitmap;
        public String fileName;
        public String url;

        @Override
        public String toString() {
            return "BitmapInfo{fileName='" + fileName + "', url='" + url + "'}";
        }
    }

    /**
     * In milliseconds, applied to both connect and read, so each phase gives up after 15 s.
     */
    private static final int TIMEOUT = 15000;

    /**
     * 在后台线程下载图片
     */
    public static void download(final String url, final LoadListener listener) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any Throwable, including an Error raised while decoding, goes to onFailure
                    // and does not end the worker task.
                    Bitmap bitmap = load(url, null);
                    listener.onSuccess(url, bitmap);
                } catch (Throwable t) {
                    listener.onFailure(url, t);
                }
            }
        });
    }

    /**
     * 在后台线程下载图片，结果带上缓存文件名(由url生成)
     *
     * @param options 解码参数，null为默认
     */
    public static void downloadToCache(final String url, final BitmapFactory.Options options,
                                       final ListResultHandler<BitmapInfo> handler) {
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The list is created before the try, so the failure dispatch with code -1 still
                // gets a list, which is empty then.
                List<BitmapInfo> list = handler.newList(1);
                try {
                    BitmapInfo info = new BitmapInfo();
                    info.bitmap = load(url, options);
                    info.url = url;
                    // The same url always yields the same name, so repeated downloads map to one
                    // file name.
                    info.fileName = CodecUtil.md5(url);
                    list.add(info);
                    handler.dispatch(list, 0, "");
                } catch (Throwable t) {
                    // String.valueOf turns a null message into the text "null" rather than passing
                    // null on.
                    handler.dispatch(list, -1, String.valueOf(t.getMessage()));
                }
            }
        });
    }

    private static Bitmap load(String url, BitmapFactory.Options options) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        InputStream in = null;
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + ": " + url);
            }
            in = conn.getInputStream();
            // decodeStream returns null for data that is not an image. That null becomes an
            // exception, so callers never receive a null bitmap.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
            return bitmap;
        } finally {
            StreamUtils.closeQuietly(in);
            conn.disconnect();
        }
    }

    /**
     * 以PNG格式保存图片，并创建所需的目录
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        FileUtil.mkdirsForPath(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless and ignores the quality argument, so 100 only fills the parameter.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * 读取本地图片，文件不存在时返回null
     */
    public static Bitmap decodeFile(String path) {
        // A file that exists but cannot be decoded also yields null, from BitmapFactory.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
