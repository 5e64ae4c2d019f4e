/*
 * Turns image uris into bitmaps that are bounded by a size limit and turned upright from EXIF
 * orientation. It also centre-crops bitmaps to an exact output size. load runs loadBitmap for each
 * uri on a new thread and posts the outcome to the main looper. loadBitmap reads the orientation,
 * decodes a subsampled bitmap through ExifUtil, and hands it to rotateAndScale, which consumes its
 * input bitmap. cropToRatio works on its own and leaves its input untouched.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapLoader {

	public interface BitmapLoadCallback {
		void onLoadStart();

		void onBitmapsLoaded(List<Bitmap> bitmaps);

		void onLoadError();
	}

	// Called on the main thread. Decodes every uri with loadBitmap on a worker thread and reports
	// back on the main thread: the bitmaps in the uris' order, or an error when a uri cannot be
	// decoded.
	public static void load(final Context context, final List<Uri> uris, final int maxSize,
			final BitmapLoadCallback callback) {
		// The handler is bound to the main looper, so onBitmapsLoaded and onLoadError run on the
		// UI thread whatever thread load was called from. onLoadStart runs synchronously on the
		// caller's thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		callback.onLoadStart();
		new Thread(new Runnable() {
			public void run() {
				final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
				boolean failed = false;
				try {
					for (Uri uri : uris) {
						Bitmap bitmap = loadBitmap(context, uri, maxSize);
						if (bitmap == null) {
							failed = true;
							break;
						}
						bitmaps.add(bitmap);
					}
				} catch (Throwable e) {
					e.printStackTrace();
					failed = true;
				}
				// Bitmaps already decoded before a failure are recycled, so the callback never
				// receives a partial list.
				if (failed) {
					for (Bitmap bitmap : bitmaps) {
						bitmap.recycle();
					}
				}
				final boolean error = failed;
				handler.post(new Runnable() {
					public void run() {
						if (error) {
							callback.onLoadError();
						} else {
							callback.onBitmapsLoaded(bitmaps);
						}
					}
				});
			}
		}).start();
	}

	// 返回的bitmap已经经过旋转,必要时已经压缩了
	public static Bitmap loadBitmap(Context context, Uri uri, int max) {
		Bitmap in = null;
		// A rotation of -1 means unknown. It stays -1 for a null scheme, for schemes other than
		// file and content, or when every EXIF read fails, and rotateAndScale then skips rotating.
		int rotation = -1;
		String scheme = uri.getScheme();
		if (scheme != null) {
			if (scheme.equalsIgnoreCase("file")) {
				try {
					ExifInterface exif = new ExifInterface(uri.getPath());
					rotation = (int) ExifUtil.exifToDegrees(exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL));
				} catch (Exception e) {
				}
			} else if (scheme.equalsIgnoreCase("content")) {
				try {
					// For content uris the orientation comes from ExifUtil.getOrientation first.
					// If that throws, the EXIF tag is read from the resolved file path instead.
					// Errors in both attempts are swallowed.
					rotation = ExifUtil.getOrientation(context, uri);
				} catch (Exception e) {
					try {
						ExifInterface exif = new ExifInterface(
								ExifUtil.getRealPath(context, uri));
						rotation = (int) ExifUtil
								.exifToDegrees(exif
										.getAttributeInt(
												ExifInterface.TAG_ORIENTATION,
												ExifInterface.ORIENTATION_NORMAL));

					} catch (Exception ex) {
					}
				}
			}
		}
		try {
			InputStream is = context.getContentResolver().openInputStream(uri);
			// decodeBounds reads its own stream. The sampled decode is then given a freshly opened
			// stream, because the bounds pass has already consumed the earlier data. The same max
			// is passed as both the width and the height limit.
			BitmapFactory.Options options = ExifUtil.decodeBounds(context
					.getContentResolver().openInputStream(uri));
			is.close();
			is = context.getContentResolver().openInputStream(uri);
			in = ExifUtil.decodeSampledBitmap(is, options, max, max);
			is.close();
			return rotateAndScale(in, rotation, max);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Takes ownership of in: the input is recycled whenever a different bitmap is returned.
	 * Outside the very-wide case, the height is what gets capped. With max 1000, a 4000x3000 image
	 * gives 1333x1000 and a 3000x4000 image gives 750x1000. A 6000x1000 image has an aspect of 6,
	 * above 5, so it caps the width and gives 1000x166. Images whose longer side is below max keep
	 * their size.
	 */
	protected static Bitmap rotateAndScale(Bitmap in, int rotation, int max) {
		int width = 0;
		int height = 0;

		if (rotation != -1 && rotation != 0) {
			Matrix matrix = new Matrix();
			// createBitmap sizes the result to the rotated bounds, so a 90 or 270 degree turn
			// swaps width and height before the scaling step measures them.
			matrix.setRotate(rotation, in.getWidth(), in.getHeight());
			Bitmap rotated = Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(),
					matrix, true);
			if (rotated != in && !in.isRecycled()) {
				in.recycle();
			}
			in = rotated;
		}

		width = in.getWidth();
		height = in.getHeight();

		Bitmap out = null;
		if (in != null && Math.max(in.getWidth(), in.getHeight()) >= max) {
			int origW = in.getWidth();
			int origH = in.getHeight();
			float aspect = (float) origW / origH;
			if (aspect > 5f) {
				width = origW >= max ? max : origW;
				height = (int) (width / aspect);
			} else {
				height = origH >= max ? max : origH;
				width = (int) (height * aspect);
			}
		}
		try {
			out = Bitmap.createScaledBitmap(in, width, height, true);
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError the retries ask for 0.9, 0.8 and then 0.6 of the size.
			try {
				out = Bitmap.createScaledBitmap(in, (int) (width * 0.9F),
						(int) (height * 0.9F), true);
			} catch (OutOfMemoryError e2) {
				try {
					out = Bitmap.createScaledBitmap(in, (int) (width * 0.8F),
							(int) (height * 0.8F), true);
				} catch (OutOfMemoryError e3) {
					out = Bitmap.createScaledBitmap(in, (int) (width * 0.6F),
							(int) (height * 0.6F), true);
				}
			}
		}
		Log.v("t", String.valueOf(out.getWidth()) + String.valueOf(out.getHeight()));
		// When scaling hands back the same object, the check stops the method from recycling the
		// bitmap it is about to return.
		if (in != out) {
			in.recycle();
		}
		return out;
	}

	/**
	 * Centre-crops the image to the aspect ratio of width by height and draws it into a new
	 * ARGB_8888 bitmap of exactly that size. For a 1000x500 image and a 100x100 target, the ratio
	 * 1 is below 2, so the source rect is x 250 to 750. With equal ratios the whole image is used.
	 * Bad arguments or a recycled image return the input itself.
	 */
	public static Bitmap cropToRatio(Bitmap image, int width, int height) {
		if (image == null || image.isRecycled() || width <= 0 || height <= 0) {
			return image;
		}

		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();

		float targetRatio = (float) width / height;
		float imageRatio = (float) imageWidth / imageHeight;

		Rect desiredRect = new Rect(0, 0, imageWidth, imageHeight);

		if (targetRatio > imageRatio) {
			int desiredHeight = (int) (imageWidth * (1f / targetRatio));

			desiredRect.top = (imageHeight - desiredHeight) / 2;
			desiredRect.bottom = desiredHeight + desiredRect.top;
		} else if (targetRatio < imageRatio) {
			int desiredWidth = (int) (imageHeight * targetRatio);

			desiredRect.left = (imageWidth - desiredWidth) / 2;
			desiredRect.right = desiredRect.left + desiredWidth;
		}

		Bitmap cropped = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cropped);
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawBitmap(image, desiredRect, rect, new Paint());

		return cropped;
	}
}
