package com.efun.core.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Efun SDK's small key-value store: each file name is a SharedPreferences file.
 */
public class EfunDatabase {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getSimpleString(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }

    public static long getSimpleLong(Context context, String file, String key) {
        return prefs(context, file).getLong(key, 0L);
    }

    public static void saveSimpleInfo(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void saveSimpleInfo(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }
}
