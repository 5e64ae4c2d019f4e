/*
 * Checks the list form of BitmapLoader.load. It reports a start, then either every decoded bitmap
 * in the order of the uris or a single error when any uri fails. The callback logs each event and
 * sets a flag the tests wait on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderListTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> events = new ArrayList<String>();
	private final AtomicBoolean done = new AtomicBoolean();
	private List<Bitmap> loaded;

	private final BitmapLoader.BitmapLoadCallback callback = new BitmapLoader.BitmapLoadCallback() {
		public void onLoadStart() {
			events.add("start");
		}

		public void onBitmapsLoaded(List<Bitmap> bitmaps) {
			events.add("loaded");
			loaded = bitmaps;
			done.set(true);
		}

		public void onLoadError() {
			events.add("error");
			done.set(true);
		}
	};

	@Test
	public void loadsEveryPhotoInTheUrisOrder() throws Exception {
		// Three photos with different sizes and colours, so order and size can be told apart.
		List<Uri> uris = Arrays.asList(
				MediaStorePhotos.insertPhoto("a.jpg", 300, 200, 0xFFFF0000),
				MediaStorePhotos.insertPhoto("b.jpg", 100, 400, 0xFF00FF00),
				MediaStorePhotos.insertPhoto("c.jpg", 200, 200, 0xFF0000FF));

		BitmapLoader.load(context, uris, 1000, callback);
		MediaStorePhotos.waitUntil(done::get);

		assertEquals(Arrays.asList("start", "loaded"), events);
		assertEquals(3, loaded.size());
		// Photos smaller than the 1000 limit keep their size.
		assertEquals(300, loaded.get(0).getWidth());
		assertEquals(400, loaded.get(1).getHeight());
		assertEquals(200, loaded.get(2).getWidth());
		// JPEG is lossy, so the blue channel is only checked to be high, not exactly 255.
		assertTrue((loaded.get(2).getPixel(100, 100) & 0xFF) > 200);
	}

	@Test
	public void aPhotoThatCannotBeDecodedFailsTheLoad() throws Exception {
		Uri good = MediaStorePhotos.insertPhoto("a.jpg", 300, 200, 0xFFFF0000);
		// A uri for a row that was never inserted.
		Uri missing = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "9999");

		BitmapLoader.load(context, Arrays.asList(good, missing), 1000, callback);
		MediaStorePhotos.waitUntil(done::get);

		// One bad uri fails the whole load; the good photo is not delivered alone.
		assertEquals(Arrays.asList("start", "error"), events);
		assertFalse(loaded != null);
	}
}
