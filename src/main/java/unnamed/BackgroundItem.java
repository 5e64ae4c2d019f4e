package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An item backed by a full-size image, drawn scaled or tiled as a background (or placed as a
 * sticker).
 */
public class BackgroundItem extends CollageItem {

	/**
	 * SCALE stretches the image over the background; TITLE repeats it as tiles.
	 */
	public enum Category {
		SCALE, TITLE
	}

	public interface LoadCallback {
		void onLoaded(Bitmap bitmap);

		void onLoadFailed();
	}

	protected ItemSource imageType;
	protected String imageFileName;
	/**
	 * New items draw scaled unless a category is set.
	 */
	private Category category = Category.SCALE;

	public void setImageType(ItemSource imageType) {
		this.imageType = imageType;
	}

	public ItemSource getImageType() {
		return imageType;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public Category getCategory() {
		return category;
	}

	/**
	 * Nothing is cached here, so every call decodes the image again.
	 */
	public Bitmap getFullBitmap() {
		return decode(imageType, imageFileName, null);
	}

	/**
	 * Decodes the full image and reports it, or reports the failure when nothing could be decoded.
	 */
	public void load(Context context, LoadCallback callback) {
		// The first context given is kept; later calls do not replace it.
		if (this.context == null)
			this.context = context;
		// Decodes on the caller's thread before returning, even when callback is null.
		Bitmap bitmap = getFullBitmap();
		if (callback == null)
			return;
		if (bitmap == null)
			callback.onLoadFailed();
		else
			callback.onLoaded(bitmap);
	}
}
