/*
 * Stores and reads back one JSON string under the key 'names' in a private SharedPreferences file.
 */
package com.dz.adviser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class NamesPrefs {

    final String prefsName;
    final Context context;
    final String storagePath;

    public NamesPrefs(Context context, String storagePath) {
        this(context, null, storagePath);
    }

    public NamesPrefs(Context context, String prefsName, String storagePath) {
        this.context = context;
        // An empty prefsName falls back to the class's full name, and an empty storagePath falls
        // back to the app's files directory.
        this.prefsName = TextUtils.isEmpty(prefsName) ? NamesPrefs.class.getName() : prefsName;
        this.storagePath = TextUtils.isEmpty(storagePath) ? context.getFilesDir().getPath() : storagePath;
    }

    public String getNames() {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns null until saveNames has stored a value.
        return sp.getString("names", null);
    }

    public void saveNames(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("names", jsonString);
            // Empty input is skipped, so a stored value cannot be cleared here; commit writes
            // synchronously.
            editor.commit();
        }
    }

}
