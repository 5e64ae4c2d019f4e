/*
 * Receives a loaded bitmap together with the path it came from.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap, String imagePath);
}
