/*
 * Lazily created singleton whose screen metrics live in static fields. getInstance(Context)
 * reloads the metrics from the given Activity's default display on every call, while the
 * deprecated no-argument getInstance does not. The size getters therefore return whatever was last
 * loaded, which is zeros if init never ran.
 */
package epd.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

public class EfunUIHelper {

	private static Display defaultDisplay;
	private static EfunUIHelper efunHelper;
	private static DisplayMetrics outMetrics;
	private boolean isInMultiMode;

	private EfunUIHelper() {
		outMetrics = new DisplayMetrics();
	}

	public static EfunUIHelper getInstance(Context act) {
		if (efunHelper == null) {
			efunHelper = new EfunUIHelper();
		}
		// The Context must be an Activity, otherwise the cast throws.
		init((Activity) act);
		return efunHelper;
	}

	@Deprecated
	public static EfunUIHelper getInstance() {
		if (efunHelper == null) {
			efunHelper = new EfunUIHelper();
		}
		return efunHelper;
	}

	public static void init(Activity act) {
		defaultDisplay = act.getWindowManager().getDefaultDisplay();
		defaultDisplay.getMetrics(outMetrics);
	}

	public int getPxWidth() {
		return outMetrics.widthPixels;
	}

	public int getPxHeight() {
		return outMetrics.heightPixels;
	}


	public boolean isPortrait() {
		double mWidth = outMetrics.widthPixels;
		double mHeight = outMetrics.heightPixels;

		// True whenever height is at least width, so a square screen counts as portrait.
		return mHeight > mWidth || mHeight >= mWidth;
	}

}
