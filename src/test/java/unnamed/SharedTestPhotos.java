package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Puts JPEG photos into Robolectric's MediaStore, as a camera app would.
 */
public class SharedTestPhotos {

	public static Uri insertPhoto(ContentResolver resolver, String name, int width, int height,
			int color) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
		values.put(MediaStore.Images.Media.BUCKET_ID, "101");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		OutputStream out = resolver.openOutputStream(uri);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return uri;
	}

	/**
	 * Runs the main looper until the worker thread has reported, or fails after 10 s.
	 */
	public static void waitFor(AtomicBoolean done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.get()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no callback");
			}
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}
}
