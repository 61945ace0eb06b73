package com.efun.core.tools;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Stand-in for the Efun SDK's screen helper: the activity's display size in pixels.
 */
public class EfunScreenUtil {

    private final int pxWidth;
    private final int pxHeight;

    private EfunScreenUtil(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        pxWidth = metrics.widthPixels;
        pxHeight = metrics.heightPixels;
    }

    public static EfunScreenUtil getInStance(Activity activity) {
        return new EfunScreenUtil(activity);
    }

    public int getPxWidth() {
        return pxWidth;
    }

    public int getPxHeight() {
        return pxHeight;
    }
}
