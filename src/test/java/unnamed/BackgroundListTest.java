/*
 * Checks what BackgroundList builds for each mode number: gradients, plain colours, tiled asset
 * images, and images read from numbered subfolders of a folder source. Each test checks its mode's
 * item count and a few items' kind, colours, names or loaded bitmaps. The folder test also shows
 * that the mode numbers around it give an empty list when only folder sources are passed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.dravotor.retricacamera.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BackgroundListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void gradientsKeepTheirColourOrderAndType() {
		BackgroundList list = new BackgroundList(context, 0, null);
		assertEquals(22, list.getCount());
		GradientDrawable third = ((GradientItem) list.getItem(2)).getGradient();
		// The third gradient lists its second colour resource first, so the colour order is
		// checked, not just the set.
		assertEquals(context.getColor(R.color.bg_gradient_3_2), third.getColors()[0]);
		assertEquals(context.getColor(R.color.bg_gradient_3_1), third.getColors()[1]);
		assertEquals(GradientDrawable.Orientation.TR_BL, third.getOrientation());
		// The fifth gradient is radial rather than linear.
		assertEquals(GradientDrawable.RADIAL_GRADIENT,
				((GradientItem) list.getItem(4)).getGradient().getGradientType());
		// The last gradient must still yield an icon bitmap.
		assertNotNull(list.getItem(21).getIconBitmap());
	}

	@Test
	public void coloursResolveTheirResources() {
		BackgroundList list = new BackgroundList(context, 1, null);
		assertEquals(30, list.getCount());
		assertEquals(Color.WHITE, ((ColorItem) list.getItem(0)).getColor());
		assertEquals(Color.BLACK, ((ColorItem) list.getItem(1)).getColor());
		assertEquals(context.getColor(R.color.bg_fresh29), ((ColorItem) list.getItem(29)).getColor());
	}

	@Test
	public void imagesAreTiledAssetBackgrounds() {
		BackgroundList list = new BackgroundList(context, 2, null);
		assertEquals(18, list.getCount());
		// The free editor's default background.
		CollageItem item = list.getItem(list.getCount() - 11);
		assertEquals("bk_8", item.getName());
		assertTrue(item instanceof BgRes);
		assertEquals(BackgroundItem.Category.TITLE, ((BackgroundItem) item).getCategory());
		assertNotNull(((BackgroundItem) item).getFullBitmap());
		assertNotNull(item.getIconBitmap());
	}

	@Test
	public void folderModeReadsNumberedSubfoldersInOrder() throws Exception {
		File root = tmp.newFolder("bgs");
		// "abc" is not numeric, and "2" sorts after "10" as text, so two items in numeric order
		// are expected.
		for (String dir : Arrays.asList("10", "2", "abc")) {
			new File(root, dir).mkdir();
			// Each folder holds an icon and a main image whose names don't end in .png, though
			// their content is PNG.
			writePng(new File(root, dir + "/icon.pdata"));
			writePng(new File(root, dir + "/main.jdata"));
		}
		// A source whose folder is empty contributes nothing, and the list still reaches the
		// second source.
		FolderSource other = new FolderSource("other", tmp.newFolder("none").getPath(), "0");
		FolderSource source = new FolderSource("paper", root.getPath(), "1");

		BackgroundList list = new BackgroundList(context, 4, Arrays.asList(other, source));
		assertEquals(2, list.getCount());
		// Item names join the source name, "_name_" and the folder number.
		assertEquals("paper_name_2", list.getItem(0).getName());
		BackgroundItem item = (BackgroundItem) list.getItem(1);
		assertEquals("paper_name_10", item.getName());
		assertEquals(BackgroundItem.Category.TITLE, item.getCategory());
		assertEquals(root.getPath() + "/10/main.jdata", item.getImageFileName());
		assertNotNull(item.getFullBitmap());
		assertNotNull(item.getIconBitmap());

		// Modes 3 and 5 give nothing from the same sources.
		assertEquals(0, new BackgroundList(context, 3, Arrays.asList(other, source)).getCount());
		assertEquals(0, new BackgroundList(context, 5, Arrays.asList(other, source)).getCount());
	}

	static void writePng(File file) throws Exception {
		// Writes an 8x8 solid red PNG whatever the file's extension; CacheImageItemTest reuses it.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
