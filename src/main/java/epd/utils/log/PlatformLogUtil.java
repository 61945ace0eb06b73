/*
 * Writes info-level lines to the Android log. String.valueOf turns a null message into the text
 * "null" instead of passing null on.
 */
package epd.utils.log;

import android.util.Log;

import epd.config.constant.CommonConstants;

/**
 * The platform's log, under the tag "platform".
 */
public class PlatformLogUtil {

    public static void logI(String msg) {
        Log.i(CommonConstants.Log.TAG, String.valueOf(msg));
    }
}
