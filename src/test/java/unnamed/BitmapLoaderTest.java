/*
 * Checks that BitmapLoader.loadBitmap applies EXIF rotation before scaling to a maximum size. Also
 * checks that cropToRatio returns the requested size, or the input unchanged when a size is zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	/** Inserts a 400x200 JPEG whose EXIF says it is turned by 90 degrees. */
	private Uri insertPhoto() throws Exception {
		File jpeg = tmp.newFile("photo.jpg");
		Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream fos = new FileOutputStream(jpeg);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		fos.close();
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION,
				String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		// saveAttributes rewrites the JPEG file with the new orientation before its bytes are
		// read.
		exif.saveAttributes();

		return MediaStorePhotos.insertJpeg("photo.jpg", "DCIM/Camera", 7,
				Files.readAllBytes(jpeg.toPath()));
	}

	@Test
	public void loadBitmapRotatesAndScalesToTheMaximum() throws Exception {
		Bitmap bitmap = BitmapLoader.loadBitmap(context, insertPhoto(), 100);
		assertNotNull(bitmap);
		// Turned upright it is 200x400; scaling the longer side to 100 gives 50x100.
		assertEquals(100, bitmap.getHeight());
		assertEquals(50, bitmap.getWidth());
	}

	@Test
	public void cropToRatioGivesTheRequestedSize() {
		Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Bitmap cropped = BitmapLoader.cropToRatio(image, 40, 20);
		// A 100x100 image cropped to 2:1 at 40x20 comes back at exactly that size.
		assertEquals(40, cropped.getWidth());
		assertEquals(20, cropped.getHeight());
		// A zero width returns the same bitmap instance, not a copy.
		assertSame(image, BitmapLoader.cropToRatio(image, 0, 20));
	}
}
