package com.efun.core.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Efun SDK's toast helper: short and long toasts of a text or a string id.
 */
public class EfunToast {

    public static void showS(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showS(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showL(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
