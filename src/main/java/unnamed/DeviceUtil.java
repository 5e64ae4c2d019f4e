package unnamed;

import android.content.res.Resources;

/**
 * Whether the device is a tablet, read once from the system configuration.
 */
public class DeviceUtil {

	private static Boolean tablet;

	public static boolean isTablet() {
		if (tablet == null) {
			// Read once and cached; later configuration changes are seen only after reset(null).
			tablet = Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
		}
		return tablet;
	}

	/**
	 * Sets the cached answer; null makes the next isTablet() read the configuration again.
	 */
	public static void reset(Boolean isTablet) {
		tablet = isTablet;
	}
}
