/*
 * Saves a bitmap as a new MediaStore image and reports the outcome. save() runs the insert and the
 * path lookup on a new thread, then posts either the path and uri or the exception to the main
 * thread. insert() creates the MediaStore row and writes the compressed bitmap into it. If writing
 * fails, it deletes the row again.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.dravotor.retricacamera.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap as a picture through MediaStore, on a worker thread.
 */
public class ImageSaver {

	// The picture goes into the folder named after the app under Pictures. The callback gets the
	// file path and the MediaStore uri, or the error, on the main thread.
	public static void save(final Context context, final Bitmap bitmap, final PicturesDir dir,
			final Bitmap.CompressFormat format, final SaveCallback callback) {
		// Made on the caller's thread but bound to the main looper, so the callback runs on the
		// main thread whichever thread calls save().
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				Uri uri = null;
				String path = null;
				Exception error = null;
				try {
					uri = insert(context, bitmap, format);
					path = ExifUtil.getRealPath(context, uri);
				} catch (Exception e) {
					e.printStackTrace();
					error = e;
				}
				final Uri savedUri = uri;
				final String savedPath = path;
				final Exception saveError = error;
				handler.post(new Runnable() {
					public void run() {
						if (saveError != null) {
							callback.onSaveError(saveError);
						} else {
							callback.onSaved(savedPath, savedUri);
						}
					}
				});
			}
		}).start();
	}

	private static Uri insert(Context context, Bitmap bitmap, Bitmap.CompressFormat format)
			throws IOException {
		ContentResolver resolver = context.getContentResolver();
		String folder = context.getString(R.string.app_name);
		// The timestamp keeps names distinct for saves made in different milliseconds.
		String name = "collage_" + System.currentTimeMillis() + ".jpg";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.put(MediaStore.Images.Media.RELATIVE_PATH,
					Environment.DIRECTORY_PICTURES + "/" + folder);
			// On Android 10 and later the row stays pending, hidden from other apps, until the
			// write is done; the update at the end clears the flag.
			values.put(MediaStore.Images.Media.IS_PENDING, 1);
		} else {
			File dir = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), folder);
			dir.mkdirs();
			// Before Android 10 the row names the absolute file path under Pictures, and the
			// folder is created first.
			values.put(MediaStore.Images.Media.DATA, new File(dir, name).getAbsolutePath());
		}
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (uri == null) {
			throw new IOException("MediaStore refused the picture");
		}
		try {
			OutputStream out = resolver.openOutputStream(uri);
			try {
				// Compresses at quality 90 of 100. A false return from compress() becomes an
				// IOException, so the row gets deleted.
				if (!bitmap.compress(format, 90, out)) {
					throw new IOException("The bitmap could not be compressed");
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Removes the half-written row so a failed save leaves no empty picture behind.
			resolver.delete(uri, null, null);
			throw e;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.clear();
			values.put(MediaStore.Images.Media.IS_PENDING, 0);
			resolver.update(uri, values, null, null);
		}
		return uri;
	}
}
