/*
 * Asks for storage permissions at runtime, and only when write access is not yet granted. The
 * request covers write access, plus read access when UiUtils.isJellyBeanOrAbove() is true, and
 * uses request code 1 so the activity's result callback can match it.
 */
package com.dz.adviser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class PermissionUtils {

    /**
     * 申请存储权限
     * @param activity
     */
    public static void requestStoragePermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Both permissions in the list are requested together, even though only write access
            // was checked.
            ActivityCompat.requestPermissions(activity, getStoragePermissions(), 1);
        }
    }

    private static String[] getStoragePermissions() {
        List<String> result = new ArrayList<String>(2);

        if (UiUtils.isJellyBeanOrAbove())
            result.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        result.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);


        return result.toArray(new String[result.size()]);
    }
}
