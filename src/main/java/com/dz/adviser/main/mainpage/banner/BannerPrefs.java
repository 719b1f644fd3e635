/*
 * Preference store named after this class; ActiveAdLoader keeps each banner name's saved picture
 * here.
 */
package com.dz.adviser.main.mainpage.banner;

import android.content.Context;

import com.dz.adviser.utils.SharedPrefs;

public class BannerPrefs extends SharedPrefs {
    public BannerPrefs(Context context) {
        super(context, BannerPrefs.class.getName());
    }
}
