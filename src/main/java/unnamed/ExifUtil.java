package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image decoding helpers: orientation from EXIF or MediaStore, bounds and sampled decoding, and
 * asset decoding.
 */
public class ExifUtil {

	/**
	 * Only the three pure rotations map to degrees; flips, transposes and unknown values give 0.
	 */
	public static float exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
			return 90;
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
			return 180;
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
			return 270;
		return 0;
	}

	/**
	 * The rotation in degrees of a content uri: MediaStore's orientation column when the provider
	 * has the row, else the EXIF tag of the image itself.
	 */
	public static int getOrientation(Context context, Uri uri) throws IOException {
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
		// A null cursor, no row or a null value falls through to reading the image's EXIF tag.
		if (cursor != null) {
			try {
				if (cursor.moveToFirst() && !cursor.isNull(0))
					return cursor.getInt(0);
			} finally {
				cursor.close();
			}
		}
		InputStream is = context.getContentResolver().openInputStream(uri);
		// The stream is closed even when ExifInterface cannot parse it.
		try {
			ExifInterface exif = new ExifInterface(is);
			return (int) exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL));
		} finally {
			is.close();
		}
	}

	/**
	 * The file path MediaStore holds for a content uri, or null.
	 */
	public static String getRealPath(Context context, Uri uri) {
		return getRealPath(context.getContentResolver(), uri);
	}

	static String getRealPath(ContentResolver resolver, Uri uri) {
		Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor == null)
			return null;
		try {
			// Null when the provider has no row; the column value itself may also be null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Reads only the image size from the stream, then closes it.
	 */
	public static BitmapFactory.Options decodeBounds(InputStream is) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled in; no pixels are allocated and decodeStream
		// returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);
		// The stream is spent after this, so the pixels must be decoded from a new stream.
		is.close();
		return options;
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps both sides at least maxWidth x
	 * maxHeight; options must hold the bounds from decodeBounds.
	 */
	public static Bitmap decodeSampledBitmap(InputStream is, BitmapFactory.Options options,
			int maxWidth, int maxHeight) {
		// Doubles while both halved sides stay at or over the limit: 4000x3000 into 1000x700 gives
		// sample 4, so 1000x750.
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth
				&& options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		// The options still carry inJustDecodeBounds from decodeBounds, and it must be cleared or
		// no pixels come back.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeStream(is, null, options);
	}

	/**
	 * Decodes an image from the app's assets; null when it is missing or cannot be decoded.
	 */
	public static Bitmap decodeBitmap(Context context, String assetPath) {
		// A missing or unreadable asset gives null, the same as a failed decode.
		try {
			InputStream is = context.getAssets().open(assetPath);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
