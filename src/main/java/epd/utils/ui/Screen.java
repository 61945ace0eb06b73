/*
 * Static helpers that read the current display size and orientation from the context's resources.
 */
package epd.utils.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class Screen {

    /** The display's {width, height} in pixels, as the current orientation has them. */
    public static int[] getAvailableScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static boolean isPortrait(Context context) {
        // Anything other than landscape counts as portrait, including an undefined orientation.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
