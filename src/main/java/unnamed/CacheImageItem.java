/*
 * A background item that can decode its icon and full image straight from filesystem paths when
 * their source type is CACHE. Other source types go to BgRes or to ExifUtil.decodeBitmap. load
 * delivers its result through the callback on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheImageItem extends BgRes {

	private boolean enabled = true;
	private boolean cached = false;

	private int retryCount = 0;

	@Override
	public Bitmap getFullBitmap() {
		if (this.imageType == ItemSource.CACHE)
			return decodeFile(this.context, this.getImageFileName(), 1);
		return super.getFullBitmap();
	}

	@Override
	public void load(Context context, LoadCallback callback) {
		// A null type reports failure but does not return. None of the later branches match null,
		// so onLoadFailed is the only callback made.
		if (imageType == null && callback != null) {
			callback.onLoadFailed();
		}
		if (imageType == ItemSource.RES) {
			if (callback != null) {
				callback.onLoaded(ExifUtil.decodeBitmap(getContext(), this.imageFileName));
			}
		} else if (imageType == ItemSource.ASSERT) {
			if (callback != null) {
				callback.onLoaded(ExifUtil.decodeBitmap(getContext(), imageFileName));
			}
		} else if (imageType == ItemSource.CACHE) {
			// A file that cannot be opened yields null, which is still passed to onLoaded.
			Bitmap bp = decodeFile(context, this.getImageFileName(), 1);
			if (callback != null) {
				callback.onLoaded(bp);
			}
		}
	}

	@Override
	public Bitmap getIconBitmap() {
		if (getIconFileName() == null)
			return null;
		if (getIconType() == ItemSource.CACHE)
			return decodeFile(this.context, this.getIconFileName(), 1);
		return super.getIconBitmap();
	}

	/**
	 * Decodes at full resolution for an inSampleSize of 1. An IOException, including a missing
	 * file, is printed and gives a null result. The context argument is not used.
	 */
	private Bitmap decodeFile(Context context, String path, int inSampleSize) {
		Bitmap bitmap = null;

		BitmapFactory.Options opts = null;
		InputStream is;
		try {
			is = new FileInputStream(path);
			if (is != null) {
				opts = new BitmapFactory.Options();
				opts.inSampleSize = inSampleSize;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

				bitmap = BitmapFactory.decodeStream(is, null, opts);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
