package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * One photo of the device's MediaStore, with the album (bucket) it belongs to.
 */
public class MediaItem {

	private String imageId;
	private String bucketId;
	private String bucketName;

	public MediaItem(String imageId, String bucketId, String bucketName) {
		this.imageId = imageId;
		this.bucketId = bucketId;
		this.bucketName = bucketName;
	}

	public String getImageId() {
		return imageId;
	}

	public String getBucketId() {
		return bucketId;
	}

	public String getBucketName() {
		return bucketName;
	}

	/**
	 * imageId must hold a decimal long, or Long.parseLong throws NumberFormatException.
	 */
	public Uri getUri() {
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				Long.parseLong(imageId));
	}

	/**
	 * The file path MediaStore holds for the image id, or null.
	 */
	public String getImagePath(ContentResolver resolver, String imageId) {
		// This uses the imageId argument, not this item's own imageId field.
		return ExifUtil.getRealPath(resolver, ContentUris.withAppendedId(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(imageId)));
	}
}
