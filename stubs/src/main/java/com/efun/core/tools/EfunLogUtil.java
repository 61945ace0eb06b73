package com.efun.core.tools;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Stand-in for the Efun SDK's logger: logs under the tag "efun" (or the one given) and shows
 * short toasts.
 */
public class EfunLogUtil {

    private static final String TAG = "efun";

    public static void logI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logE(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void efunToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
