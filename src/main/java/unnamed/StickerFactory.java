package unnamed;

import android.content.Context;

/**
 * Hands out the sticker set behind each sticker type that a sticker result names.
 */
public class StickerFactory {

	public enum StickerType {
		EMOJI, HEART, CUTE, COMICS
	}

	private Context context;

	public StickerFactory(Context context) {
		this.context = context;
	}

	/**
	 * Returns the manager of the type's StickerProvider set, or null for a type without one.
	 */
	public StickerManager getManager(StickerType type) {
		// A null type throws NullPointerException at this switch.
		switch (type) {
			case EMOJI:
				// Each call returns a new manager, whose stickers load only when loadItems() is
				// called.
				return new StickerManager(context, StickerProvider.StickerSet.Emoji_one);
			case HEART:
				return new StickerManager(context, StickerProvider.StickerSet.Emoji_Heart);
			case CUTE:
				return new StickerManager(context, StickerProvider.StickerSet.CUTE);
			case COMICS:
				return new StickerManager(context, StickerProvider.StickerSet.Comics);
			default:
				return null;
		}
	}
}
