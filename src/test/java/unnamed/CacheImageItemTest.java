/*
 * Checks CacheImageItem.load for each image source: an asset path, a file on disk, and no source
 * at all. The tests assert right after load returns, so they rely on the callback having already
 * run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheImageItemTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	/** Records each callback as a bitmap, or "failed". */
	private final List<Object> calls = new ArrayList<Object>();

	private final BackgroundItem.LoadCallback callback = new BackgroundItem.LoadCallback() {
		@Override
		public void onLoaded(Bitmap bitmap) {
			calls.add(bitmap);
		}

		@Override
		public void onLoadFailed() {
			calls.add("failed");
		}
	};

	/**
	 * Sets both the image and the icon to the same source and file.
	 */
	private CacheImageItem item(CollageItem.ItemSource type, String file) {
		CacheImageItem item = new CacheImageItem();
		item.setContext(context);
		item.setImageType(type);
		item.setImageFileName(file);
		item.setIconType(type);
		item.setIconFileName(file);
		return item;
	}

	@Test
	public void loadsFromAssets() {
		// Loads an image from the app's assets by path.
		item(CollageItem.ItemSource.ASSERT, "back/ground/bk_1.png").load(context, callback);
		assertEquals(1, calls.size());
		assertNotNull(calls.get(0));
		assertEquals(48, ((Bitmap) calls.get(0)).getWidth());
	}

	@Test
	public void loadsFromACacheFile() throws Exception {
		File file = tmp.newFile("main.jdata");
		BackgroundListTest.writePng(file);
		CacheImageItem item = item(CollageItem.ItemSource.CACHE, file.getPath());
		item.load(context, callback);
		assertEquals(8, ((Bitmap) calls.get(0)).getWidth());
		// One successful load fills both the icon and the full bitmap from the same file.
		assertEquals(8, item.getIconBitmap().getWidth());
		assertEquals(8, item.getFullBitmap().getWidth());

		// A missing cache file is reported through onLoaded with null, not through onLoadFailed.
		item(CollageItem.ItemSource.CACHE, file.getPath() + ".gone").load(context, callback);
		assertNull(calls.get(1));
	}

	@Test
	public void noSourceReportsFailureOnce() {
		// With no source type the item calls onLoadFailed exactly once.
		item(null, "back/ground/bk_1.png").load(context, callback);
		assertEquals(1, calls.size());
		assertEquals("failed", calls.get(0));
	}
}
