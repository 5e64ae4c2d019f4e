/*
 * Checks how many stickers each StickerProvider set holds, where some stickers sit, and that a
 * sticker loads at half its icon's width.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerProviderTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void setsHoldTheirStickers() {
		// The counts follow the order of StickerSet.values(), so reordering or adding a constant
		// shifts this array. The sixth set holds nothing, and each set's name is the failure
		// message.
		int[] counts = { 81, 54, 27, 18, 18, 0, 32, 27 };
		StickerProvider.StickerSet[] sets = StickerProvider.StickerSet.values();
		for (int i = 0; i < sets.length; i++) {
			assertEquals(sets[i].name(), counts[i], new StickerProvider(context, sets[i]).getCount());
		}
		StickerProvider all = new StickerProvider(context, StickerProvider.StickerSet.All);
		// In All, index 54 is feel_01, so 54 stickers come before the feel ones.
		assertEquals("feel_01", all.getItem(54).getName());
		// Index 31, the last of Emoji_TAG's 32 items, maps to tag1.png.
		assertEquals("sticker/tags/32/tag1.png", ((Sticker) new StickerProvider(context,
				StickerProvider.StickerSet.Emoji_TAG).getItem(31)).getImageFileName());
	}

	@Test
	public void stickerLoadsAtHalfSizeWithItsIcon() {
		Sticker sticker = (Sticker) new StickerProvider(context, StickerProvider.StickerSet.CUTE)
				.getItem(0);
		final Bitmap[] loaded = new Bitmap[1];
		sticker.load(context, new BackgroundItem.LoadCallback() {
			@Override
			public void onLoaded(Bitmap bitmap) {
				loaded[0] = bitmap;
			}

			@Override
			public void onLoadFailed() {
			}
		});
		Bitmap icon = sticker.getIconBitmap();
		assertNotNull(loaded[0]);
		// The loaded width must equal half the icon's width with integer division: an icon 201
		// wide gives 100.
		assertEquals(icon.getWidth() / 2, loaded[0].getWidth());
	}
}
