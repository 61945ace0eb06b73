/*
 * A static flag gates logging, so track writes a line only between init and destory; the activity
 * passed to init is not used.
 */
package epd.utils.tracke;

import android.app.Activity;

import epd.utils.log.PlatformLogUtil;

/**
 * Click tracking of the platform: after init, each track(category, action, gameCode) is logged
 * as one event; destory stops tracking.
 */
public class TrackingUtils {

    private static boolean inited;

    public static void init(Activity activity) {
        inited = true;
    }

    /**
     * Before init, or after destory, calls are dropped without any sign.
     */
    public static void track(String category, String action, String gameCode) {
        if (inited) {
            PlatformLogUtil.logI("track: " + gameCode + " / " + category + " / " + action);
        }
    }

    public static void destory() {
        inited = false;
    }
}
