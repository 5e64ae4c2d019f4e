package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

/**
 * Puts JPEG photos into Robolectric's MediaStore, as a camera app would, and waits for the work
 * the app hands to other threads.
 */
public class MediaStorePhotos {

	/** A MediaStore row for a JPEG in the folder and bucket, with the bytes written through its uri. */
	public static Uri insertJpeg(String name, String folder, long bucket, byte[] jpeg)
			throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
		values.put(MediaStore.Images.Media.BUCKET_ID, bucket);
		// The row is inserted first, and its bytes are then written through the uri it returns.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		OutputStream out = resolver.openOutputStream(uri);
		out.write(jpeg);
		out.close();
		return uri;
	}

	/** The bitmap as a camera JPEG in DCIM/Camera. */
	public static Uri insertPhoto(String name, Bitmap bitmap) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Quality 100 keeps the JPEG colour drift within near()'s tolerance of 12 per channel.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		return insertJpeg(name, "DCIM/Camera", 101, jpeg.toByteArray());
	}

	/** A camera JPEG of one colour. */
	public static Uri insertPhoto(String name, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return insertPhoto(name, bitmap);
	}

	/**
	 * Runs the main looper, delayed tasks included, until the condition holds, or fails after 30 s.
	 */
	public static void waitUntil(BooleanSupplier condition) throws Exception {
		// Wall-clock deadline, 30 s from now.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Sleeping lets other threads work; the looper then runs whatever they posted back.
			Thread.sleep(10);
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		}
		// One more run after the condition holds, so tasks posted along with it also run before
		// the assertions.
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
	}
}
