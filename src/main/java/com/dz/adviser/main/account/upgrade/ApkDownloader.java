/*
 * Downloads an APK into the external storage root, or into the app's files directory when external
 * storage is not mounted, and shows progress in a dialog that the back key cannot close. When done
 * it launches the package installer. startUpgrade shows the dialog, registers InstallReceiver and
 * runs prepareDownload on an executor. prepareDownload compares the requested url with the url,
 * file length and percent kept in SharedPreferences, then installs at once, discards the old file
 * or resumes it, and starts a worker thread that runs downloadFile. The worker reports only
 * through handler messages (1 progress, 2 done, 3 cancelled, -1 failed), and the volatile
 * cancelled flag plus a thread interrupt stop it.
 */
package com.dz.adviser.main.account.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dz.adviser.utils.AppUtil;
import com.dz.adviser.utils.Loggers;
import com.dz.adviser.utils.StreamUtils;
import com.dz.adviser.utils.TextHelper;
import com.dz.adviser.utils.ThreadUtils;
import com.dz.adviser.utils.UiUtils;
import com.dz.adviser.widget.CustomDialogBuilder;

import dz.fyt.adviser.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

/**
 * apk 下载与安装
 */
public class ApkDownloader {
    private final Context context;
    /**
     * Requested download address; a blank value means resume whatever url was last saved in
     * preferences.
     */
    private final String url;
    private String tag = "Upgrade";

    /**
     * Address actually downloaded: read from preferences in prepareDownload and replaced by url
     * when the two differ.
     */
    private String downloadUrl;
    /**
     * Last path segment of downloadUrl, set by updateFileInfo; downloadFile, copyFileToInternal
     * and installApk all rely on updateFileInfo having run first.
     */
    private String fileName;
    private File apkFile;
    /**
     * Last computed progress, written by the worker thread and saved to preferences on
     * interruption or failure so a later run can tell a partial file from an untouched one.
     */
    private int percent = 0;

    private Thread downloadThread;
    /**
     * Volatile because cancelDownload sets it from other threads while the worker polls it after
     * every chunk; startUpgrade clears it before each new attempt.
     */
    private volatile boolean cancelled = false;
    private InstallReceiver installReceiver;
    /**
     * Null whenever no dialog is showing; startUpgrade and dismissAndCancel are the only places
     * that replace it.
     */
    private CustomDialogBuilder dialog = null;

    /**
     * Inflated once in the constructor and reused by every startUpgrade, so progress widgets keep
     * their last state between attempts.
     */
    private final View dialogView;
    private TextView percentText;
    private TextView titleHint;
    private ProgressBar progressBar;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructs this object; all widget updates go through here because downloadFile runs on
     * a worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 更新进度条
                case 1:
                    percentText.setClickable(false);
                    progressBar.setProgress(msg.arg1);
                    titleHint.setVisibility(View.INVISIBLE);
                    percentText.setText(msg.arg1 + "%");
                    break;
                // 下载完成
                case 2:
                    titleHint.setText(getResources().getString(
                            R.string.download_success));
                    percentText.setText("100%");
                    progressBar.setProgress(100);
                    // When external storage is not mounted the file lives in getFilesDir(); it is
                    // rewritten in world-readable mode before the installer is launched.
                    if (!isSdCardMounted()) {
                        copyFileToInternal();
                    }
                    // Dismisses the dialog, unregisters the receiver and stops the worker before
                    // starting the installer activity.
                    dismissAndCancel();
                    installApk();
                    AppUtil.sendLocalBroadcast(context, "action.install");
                    break;
                // 取消下载
                case 3:
                    break;

                // 下载失败
                case -1:
                    // On failure the percent text becomes clickable and the hint shows the reason:
                    // arg1 -2 comes from an unknown content length or a FileNotFoundException, -3
                    // from any other IOException.
                    percentText.setClickable(true);
                    titleHint.setVisibility(View.VISIBLE);
                    if (msg.arg1 == -2) {
                        titleHint.setText(R.string.download_fail_createfail);
                    } else if (msg.arg1 == -3) {
                        titleHint.setText(R.string.download_fail_checknet);
                    }
                    // Stops the worker but leaves the dialog open so the failure hint stays
                    // visible until the user presses Cancel.
                    cancelDownload();
                    break;

                // Any unexpected message code closes the dialog and stops everything.
                default:
                    dismissAndCancel();
                    break;
            }
        }
    };

    /**
     * Prepares the progress view at 0% with the preparing hint; the dialog itself is only built in
     * startUpgrade.
     */
    public ApkDownloader(Context context, String url) {
        this.context = context;
        this.url = url;
        dialogView = LayoutInflater.from(this.context).inflate(
                R.layout.dialog_downloading_main, null);
        titleHint = (TextView) dialogView.findViewById(R.id.n_title_hint);
        percentText = (TextView) dialogView.findViewById(R.id.n_text);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.n_progress);
        titleHint.setText(getResources().getString(R.string.download_prep));
        percentText.setText(percent + "%");
        progressBar.setProgress(percent);
        percentText.setClickable(false);
    }

    /**
     * commit writes synchronously, so the value is on disk before the worker thread goes on; these
     * prefs outlive the process and steer the next prepareDownload.
     */
    private void savePercent(int percent) {
        getPrefs().edit().putInt("percent", percent).commit();
    }

    /**
     * what selects the handler branch; arg1 carries either the percent or, for what -1, the
     * failure reason.
     */
    private void sendProgress(int what, int percent) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = percent;
        handler.sendMessage(msg);
    }

    /**
     * The local file counts as complete only when its length equals the saved file_length. A
     * mismatching file is deleted when the saved percent is 0 or 100, but kept when the percent is
     * partial so downloadFile can resume it.
     */
    private boolean isFileDownloaded(String url) {
        String tempFileName = url.substring(downloadUrl.lastIndexOf("/") + 1);
        File temp = new File(getDownloadDir(), tempFileName);
        if (temp.exists()) {
            if (temp.length() == getSavedFileLength()) {
                return true;
            } else if (getSavedPercent() == 0 || getSavedPercent() == 100) {
                temp.delete();
                return false;
            }
        }
        return false;
    }

    /**
     * Skips the write when the stored value is unchanged; -1 is written as a reset marker that no
     * real length matches.
     */
    private void saveFileLength(int fileLength) {
        if (getSavedFileLength() != fileLength) {
            getPrefs().edit().putInt("file_length", fileLength).commit();
        }
    }

    private void deleteFile(String url) {
        String tempFileName = url.substring(url.lastIndexOf("/") + 1);
        File temp = new File(getDownloadDir(), tempFileName);
        if (temp.exists()) {
            temp.delete();
        }
    }

    private void saveUrl(String url) {
        getPrefs().edit().putString("url", url).commit();
    }

    /**
     * Runs on the worker thread. An existing file is kept only when the saved percent is nonzero
     * and it is not longer than the server's content length. A file exactly as long as the server
     * copy is reported done without downloading. Otherwise a Range request resumes from the local
     * length, and percent is updated after every chunk of up to 2 KB.
     */
    private void downloadFile(String urls) {
        try {
            File temp = new File(getDownloadDir(), fileName);
            // tempLen is the resume offset: the number of bytes already on disk.
            long tempLen = !temp.exists() ? 0 : temp.length();
            // A saved percent of 0 means the bytes on disk cannot be trusted as a prefix of this
            // download.
            if (tempLen > 0 && getSavedPercent() == 0) {
                temp.delete();
                tempLen = 0;
            }
            URL url = new URL(urls);
            // 得到下载apk的大小
            int dataLen = url.openConnection().getContentLength();
            // A local file longer than the remote one belongs to another build and is discarded.
            if (tempLen > dataLen && dataLen != -1) {
                temp.delete();
                tempLen = 0;
            }
            if (dataLen == tempLen) {
                // 下载完成
                sendProgress(2, 0);
            } else if (dataLen == -1) {
                // 下载失败
                sendProgress(-1, -2);
            } else {
                // 开始下载...
                saveFileLength(dataLen);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                int timeout = 10 * 1000;
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                // 从已下载的位置继续下载
                conn.addRequestProperty("Range", "bytes=" + tempLen + "-" +
                        dataLen);
                InputStream inStream = conn.getInputStream();
                // Only a 206 answer carries just the requested range; any other status means the
                // body starts at byte 0, so writing restarts at offset 0.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    // 服务器未按范围返回，从头写入
                    tempLen = 0;
                }
                RandomAccessFile threadFile = null;
                if (inStream != null) {
                    // Mode "rw" creates the file when missing and keeps existing bytes, so the
                    // seek below appends after the resumed prefix.
                    threadFile = new RandomAccessFile(temp, "rw");
                    threadFile.seek(tempLen);
                    byte[] buffer = new byte[1024 * 2];
                    int offset = 0;
                    float persent = tempLen;
                    while ((offset = inStream.read(buffer)) != -1) {
                        threadFile.write(buffer, 0, offset);
                        persent += offset;
                        // Example: resuming at 500 bytes of 2000, once 500 more bytes arrive the
                        // running total is 1000 and percent is 100 * 1000 / 2000 = 50.
                        percent = (int) (100.0F * persent / dataLen);
                        sendProgress(1, percent);
                        // The short sleep is also an interruption point: after cancelDownload
                        // interrupts the thread it throws InterruptedException, the same path as
                        // the cancelled check below.
                        TimeUnit.MICROSECONDS.sleep(10);
                        if (cancelled) {
                            throw new InterruptedException();
                        }
                    }
                }
                StreamUtils.closeQuietly(inStream);
                if (threadFile != null)
                    threadFile.close();
                conn.disconnect();
                // Completion is sent before percent 100 is saved; 100 later lets isFileDownloaded
                // delete a file whose length no longer matches.
                sendProgress(2, 0);
                savePercent(100);
            }
        } catch (InterruptedException e) {
            // Every abnormal exit saves the current percent, so a later attempt treats the file on
            // disk as resumable, and unregisters the install receiver.
            sendProgress(3, 0);
            savePercent(percent);
            unregisterInstallReceiver();
            Loggers.debugLogger.info(tag, "下载中断。", e);
        } catch (FileNotFoundException e) {
            sendProgress(-1, -2);
            savePercent(percent);
            unregisterInstallReceiver();
            Loggers.debugLogger.info(tag, "下载文件找不到异常。", e);
        } catch (IOException e) {
            sendProgress(-1, -3);
            savePercent(percent);
            unregisterInstallReceiver();
            Loggers.debugLogger.info(tag, "IO异常。", e);
        }
    }

    /**
     * Runs on the executor thread. A blank url resumes the saved url and installs directly if that
     * file is already complete. A url different from the saved one deletes the old file and resets
     * the saved length and percent. The same url asks the server for its length: a change discards
     * the local file, while an unchanged length with a complete file installs directly. Every
     * other path ends in startDownloadThread.
     */
    private void prepareDownload() {
        downloadUrl = getSavedUrl();
        if (TextHelper.isBlank(url)) {
            if (isFileDownloaded(downloadUrl)) {
                // 文件已下载完成，直接安装
                updateFileInfo();
                sendProgress(2, 0);
                return;
            }
        } else if (!url.equalsIgnoreCase(downloadUrl)) {
            // 下载地址不同，删除旧下载文件
            deleteFile(downloadUrl);
            // -1 guarantees the next saveFileLength call writes the real length.
            saveFileLength(-1);
            savePercent(0);
            downloadUrl = url;
            saveUrl(downloadUrl);
        } else {
            // Any exception while checking the remote length is only logged; the download still
            // starts from the current local state.
            try {
                // 比较文件大小
                URL mURL = new URL(downloadUrl);
                URLConnection mConn = mURL.openConnection();
                mConn.setConnectTimeout(10 * 1000);
                int fileLength = mConn.getContentLength();
                if (fileLength != getSavedFileLength()) {
                    deleteFile(downloadUrl);
                    saveFileLength(fileLength);
                    savePercent(0);
                } else if (isFileDownloaded(downloadUrl)) {
                    updateFileInfo();
                    sendProgress(2, 0);
                    return;
                }
            } catch (Exception e) {
                Loggers.debugLogger.info(tag, "下载异常了。", e);
            }
        }
        updateFileInfo();
        startDownloadThread();
    }

    /**
     * The null check keeps repeated startUpgrade calls from registering twice; PACKAGE_ADDED
     * broadcasts only match because the package data scheme is added.
     */
    private void registerInstallReceiver() {
        if (installReceiver == null) {
            installReceiver = new InstallReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addDataScheme("package");
            filter.addAction("dz.gdd.broadcast.install");
            context.registerReceiver(installReceiver, filter);
        }
    }

    /**
     * installReceiver is cleared even when it was already null; an exception from unregistering is
     * logged and swallowed.
     */
    private void unregisterInstallReceiver() {
        try {
            if (installReceiver != null) {
                context.unregisterReceiver(installReceiver);
            }
            installReceiver = null;
        } catch (Exception e) {
            Loggers.debugLogger.debug(tag, "destroyBroadcastReceiver 异常。", e);
        }
    }

    /**
     * Takes everything after the last '/', so a url ending in /v2.apk gives v2.apk inside
     * getDownloadDir().
     */
    private void updateFileInfo() {
        fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        apkFile = new File(getDownloadDir(), fileName);
    }

    /**
     * Clearing downloadThread lets a later startDownloadThread create a fresh worker.
     */
    private void cancelDownload() {
        cancelled = true;
        if (downloadThread != null) {
            downloadThread.interrupt();
            downloadThread = null;
        }
    }

    private int getSavedPercent() {
        return getPrefs().getInt("percent", 0);
    }

    private String getSavedUrl() {
        return getPrefs().getString("url", "");
    }

    private String getPackageName() {
        return context.getPackageName();
    }

    /**
     * All keys live in a preferences file named after the package, shared by every instance of
     * this class.
     */
    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(getPackageName(),
                Context.MODE_APPEND);
    }

    private int getSavedFileLength() {
        return getPrefs().getInt("file_length", 0);
    }

    /**
     * Creates a worker only when none exists; run checks the flags once more in case
     * cancelDownload ran between start and the first instruction.
     */
    private void startDownloadThread() {
        if (downloadThread == null) {
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!Thread.interrupted() && !cancelled) {
                        Loggers.debugLogger.info(tag, "url=" + downloadUrl);
                        Loggers.debugLogger.info(tag, "fileName=" + fileName);
                        downloadFile(downloadUrl);
                    }
                }
            });
            downloadThread.start();
        }
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        if (UiUtils.isNougatOrAbove()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                    .FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context,
                    "dz.fyt.adviser.fileProvider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd" +
                    ".android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive" +
                    "");
        }
        context.startActivity(intent);
    }

    private File getDownloadDir() {
        File sdCard = Environment.getExternalStorageDirectory();
        // External storage root when mounted, otherwise the app's private files directory; the
        // choice is made on every call, so mounting state changes move the file location.
        return isSdCardMounted() ? sdCard : context.getFilesDir();
    }

    /**
     * Reads the whole file into memory, closes it, then writes it back under the same name in
     * world-readable mode; any exception is only logged.
     */
    private void copyFileToInternal() {
        FileInputStream in = null;
        ByteArrayOutputStream buf = null;
        FileOutputStream outPut = null;
        try {
            in = context.openFileInput(fileName);
            buf = new ByteArrayOutputStream();
            byte[] temp = new byte[1024];
            int len = 0;
            while ((len = in.read(temp)) != -1) {
                buf.write(temp, 0, len);
            }
            in.close();
            in = null;
            outPut = context
                    .openFileOutput(fileName, Context.MODE_WORLD_READABLE);
            outPut.write(buf.toByteArray());
            outPut.flush();
            outPut.close();
            outPut = null;
            buf.close();
            buf = null;
        } catch (Exception e1) {
            Loggers.debugLogger.info(tag, "检测权限异常。", e1);
        }
    }

    /**
     * Any exception while reading the storage state counts as not mounted.
     */
    private static boolean isSdCardMounted() {
        try {
            String status = Environment.getExternalStorageState();
            return status.equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            Loggers.debugLogger.info("Upgrade", "判断SDCard是否可用异常。", e);
            return false;
        }
    }

    /**
     * Entry point. Any previous dialog, receiver and worker are torn down first, and only then is
     * cancelled reset, since dismissAndCancel sets it. The dialog can be closed only by its Cancel
     * button, which broadcasts action.cancel locally, stops the worker and dismisses it.
     */
    public void startUpgrade() {
        dismissAndCancel();
        cancelled = false;
        dialog = new CustomDialogBuilder(context);
        dialog.setTitle(getResources().getString(R.string.download_doing_title1));
        dialog.setContent(dialogView);
        dialog.setCancelable(false);
        dialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtil.sendLocalBroadcast(context, "action.cancel");
                        cancelDownload();
                        ApkDownloader.this.dialog.dismiss();
                    }
                }).show();
        // Registered before the download begins so an install broadcast arriving during or after
        // the download is handled.
        registerInstallReceiver();
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                prepareDownload();
            }
        });
    }

    /**
     * Safe to call repeatedly: each step checks for null, and cancelDownload only sets the flag
     * when no worker exists.
     */
    public void dismissAndCancel() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        unregisterInstallReceiver();
        cancelDownload();
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public Resources getResources() {
        return context.getResources();
    }

    /**
     * The app's own install action closes everything and starts the installer; PACKAGE_ADDED for
     * any package deletes the downloaded apk.
     */
    private class InstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("dz.gdd.broadcast.install")) {
                dismissAndCancel();
                installApk();
            } else if (action.equals("android.intent.action.PACKAGE_ADDED")) {
                if (apkFile.exists()) {
                    apkFile.delete();
                }
            }
        }
    }
}
