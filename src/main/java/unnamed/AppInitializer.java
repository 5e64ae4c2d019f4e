package unnamed;

import android.content.Context;
import android.graphics.Color;

/**
 * Sets the defaults the editors read, each time the home screen is created.
 */
public class AppInitializer {

    /**
     * Sets values over AppState's field defaults; the text colour starts red here, not white.
     */
    public static void init(Context context) {
        AppState.fontIndex = 0;
        // Red reads both on photos and on the light text dialog.
        AppState.textColor = Color.RED;
    }
}
