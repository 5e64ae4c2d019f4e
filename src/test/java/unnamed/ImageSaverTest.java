/*
 * Checks ImageSaver.save end to end under Robolectric. A 120 by 80 green bitmap is saved as JPEG,
 * and the uri passed to the callback is queried in MediaStore. The stored bytes are then read back
 * and decoded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savesADecodableJpegWithItsMediaStoreRow() throws Exception {
		Bitmap collage = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		collage.eraseColor(0xFF00FF00);
		final AtomicBoolean done = new AtomicBoolean();
		final String[] path = new String[1];
		final Uri[] uri = new Uri[1];

		// Results arrive through SaveCallback, maybe later, so they are captured in one-element
		// arrays and an AtomicBoolean. waitUntil polls that flag while running the main looper.
		ImageSaver.save(context, collage, PicturesDir.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG,
				new SaveCallback() {
					public void onSaved(String savedPath, Uri savedUri) {
						path[0] = savedPath;
						uri[0] = savedUri;
						done.set(true);
					}

					public void onSaveError(Exception e) {
						// An error reported by the save is rethrown as an assertion failure.
						throw new AssertionError(e);
					}
				});
		MediaStorePhotos.waitUntil(done::get);

		assertNotNull(uri[0]);
		Cursor row = context.getContentResolver().query(uri[0], new String[]{
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
				MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.IS_PENDING},
				null, null, null);
		assertTrue(row.moveToFirst());
		assertTrue(row.getString(0).endsWith(".jpg"));
		assertEquals("image/jpeg", row.getString(1));
		// The row must sit under the app's folder in Pictures. Its IS_PENDING must be 0, that is,
		// the write has finished and the item is visible.
		assertTrue(row.getString(2).startsWith("Pictures/Collage Maker"));
		assertEquals(0, row.getInt(3));
		row.close();
		// The actual path is the failure message, so a mismatch shows where the file went.
		assertTrue(path[0], path[0].contains("/Pictures/Collage Maker/"));

		InputStream in = context.getContentResolver().openInputStream(uri[0]);
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
		in.close();
		// Decoding the stored bytes confirms that the format is JPEG and that the saved image
		// keeps the bitmap's size.
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(120, decoded.getWidth());
		assertEquals(80, decoded.getHeight());
	}
}
