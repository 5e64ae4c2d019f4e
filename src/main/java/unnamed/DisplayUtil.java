package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to nearest: 12dp at density 2.625 is 31.5, giving 32 pixels.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The screen height in dp.
	 */
	public static int getScreenHeightDp(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Truncates: 2340 pixels at density 2.75 gives 850 dp.
		return (int) (dm.heightPixels / dm.density);
	}

	/**
	 * The screen height in pixels.
	 */
	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The screen width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
