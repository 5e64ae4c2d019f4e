package unnamed;

import android.net.Uri;

/**
 * Result of ImageSaver.save, reported on the main thread.
 */
public interface SaveCallback {
	void onSaved(String path, Uri uri);

	/**
	 * Receives the exception from a failed save.
	 */
	void onSaveError(Exception e);
}
