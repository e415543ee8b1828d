/*
 * Stores and reads string values in one private preferences file, treating a null context as a
 * no-op on write and as the default on read.
 */
package com.lannevex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static final String FILE_NAME = "lannevex";

    public static final String KEY_YEAR_ARRAY = "year";

    public static void write(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences share = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
            editor.putString(key, value);
            // commit saves synchronously before returning; its boolean result is not checked.
            editor.commit();
        }
    }

    public static String readString(Context context, String key, String def) {
        if (context != null) {
            SharedPreferences share = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            // Returns def when the key has never been written.
            return share.getString(key, def);
        } else {
            return def;
        }

    }

}
