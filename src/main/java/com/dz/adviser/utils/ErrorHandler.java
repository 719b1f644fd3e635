/*
 * Finds a versioned release directory under the log storage dir and turns server error codes into
 * UI. Both handle methods first let handleErrorCode react to the codes it knows: invalid session,
 * outside trading time and guest forbidden. Only when it reports a code as unhandled does the
 * caller decide whether to toast the message.
 */
package com.dz.adviser.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dz.adviser.application.Constant;
import com.dz.adviser.application.DZApplication;
import com.dz.adviser.widget.dialog.ErrorDialog;

import dz.log.LogUtils;
import dz.fyt.adviser.R;

public class ErrorHandler {

    public static String getBasePath(){
        return LogUtils.getStorageDir();
    }

    public static String getReleaseDir(Context context, String version){
        String path = getBasePath();

        // When the base path is just "/" and a context exists, the app cache dir is returned and
        // version is ignored.
        if("/".equals(path) && context != null){
            String cachePath = context.getCacheDir() + "/";
            return cachePath;
        }

        // For example, base "/data/logs/" and version "2.1" give
        // "/data/logs/fyt/release/2.x/2.1/".
        return path + "fyt/release/2.x/" + version + "/";
    }

    public static void handleResult(final Context context, int errorCode, String errorMsg) {
        // Any unhandled, non-empty message is toasted.
        boolean handled = handleErrorCode (context, errorCode, errorMsg);
        if (!handled && !TextUtils.isEmpty (errorMsg)) {
            ToastUtil.showToast (context, errorMsg);
        }
    }

    public static void handleFailure(final Context context, int errorCode, String errorMsg) {
        boolean handled = handleErrorCode (context, errorCode, errorMsg);
        if (!handled && !TextUtils.isEmpty (errorMsg)) {
            // For failures, only the offline code produces a toast; other unhandled failures stay
            // silent.
            if (errorCode == Constant.EVENT_NETWORK_OFFLINE) {
                ToastUtil.showToast (context, errorMsg);
            }
        }
    }

    private static boolean handleErrorCode(final Context context, int errorCode, String errorMsg) {
        boolean handled = true;

        Loggers.debugLogger.debug ("DZUtils", "error code : [" + errorCode
            + "]    error msg : [" + errorMsg + "]");
        final DZApplication application = DZApplication.getApplication ();
        switch (errorCode) {
        case Constant.CODE_SESSTION_INVALUE:
            // An invalid session with a message shows an error dialog. With no message, the app is
            // reopened instead.
            if(!TextUtils.isEmpty(errorMsg)) {
                DialogUtil.showErrorDialog(context, errorMsg);
            } else {
                application.reOpenApp();
            }
            break;
        case Constant.CODE_NOT_TRANSING_TIME:
            new ErrorDialog.ErrorBuilder (context)
                .setContent (errorMsg)
                .setConfirmText (R.string.btn_i_know)
                .show ();
            break;
        // Counted as handled with no UI, which suppresses the caller's toast.
        case Constant.CODE_GUEST_FORBIDDEN:
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

}
