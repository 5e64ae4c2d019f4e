package unnamed;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen-size helpers of the editors.
 */
public class TabletUtil {

	/**
	 * True on a large or extra-large screen.
	 */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		// The size values rise from small to xlarge, so this is true for large and xlarge.
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The edge in pixels of a saved collage for a quality name: 960 for "middle", else 612.
	 */
	public static int getSaveSize(String quality) {
		// Any other name, null included, gives 612.
		return "middle".equals(quality) ? 960 : 612;
	}
}
