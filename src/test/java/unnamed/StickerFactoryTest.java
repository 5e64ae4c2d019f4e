/*
 * Checks that a StickerManager from StickerFactory finds stickers by name, only within its
 * StickerType's set, and maps each name to an asset path. The manager helper gives every lookup a
 * freshly loaded manager, calling setContext before loadItems.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerFactoryTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The editors' sticker result: a StickerType and a sticker name, loaded to a bitmap. */
	private StickerManager manager(StickerFactory.StickerType type) {
		StickerManager manager = new StickerFactory(context).getManager(type);
		manager.setContext(context);
		manager.loadItems();
		return manager;
	}

	@Test
	public void aStickerIsFoundByNameInItsTypesSet() {
		BackgroundItem sticker = manager(StickerFactory.StickerType.HEART).getRes("feel_05");
		assertEquals("sticker/feeling/feel5.png", sticker.getImageFileName());
		final Bitmap[] loaded = new Bitmap[1];
		// loaded[0] is read as soon as load returns, so this expects onLoaded to have run during
		// the call. The empty onLoadFailed leaves the slot null, which fails the next check.
		sticker.load(context, new BackgroundItem.LoadCallback() {
			public void onLoaded(Bitmap bitmap) {
				loaded[0] = bitmap;
			}

			public void onLoadFailed() {
			}
		});
		assertNotNull(loaded[0]);

		// Each type has its own asset folder: COMICS uses fancy, CUTE uses lovely and EMOJI uses
		// mainemoji.
		assertEquals("sticker/fancy/fancy3.png",
				manager(StickerFactory.StickerType.COMICS).getRes("fancy_3").getImageFileName());
		assertEquals("sticker/lovely/lovely2.png",
				manager(StickerFactory.StickerType.CUTE).getRes("lovely_2").getImageFileName());
		assertEquals("sticker/mainemoji/mainemj7.png",
				manager(StickerFactory.StickerType.EMOJI).getRes("emoji_three_7").getImageFileName());
	}

	@Test
	public void aNameOutsideTheSetFindsNothing() {
		// fancy_3 belongs to the COMICS set, so the HEART manager returns null instead of a
		// sticker from another set.
		assertNull(manager(StickerFactory.StickerType.HEART).getRes("fancy_3"));
	}
}
