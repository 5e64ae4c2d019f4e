package unnamed;

import android.content.Context;

/**
 * One sticker set, loaded from StickerProvider, in which a sticker is found by its name.
 */
public class StickerManager {

	private Context context;
	private final StickerProvider.StickerSet set;
	private StickerProvider provider;

	StickerManager(Context context, StickerProvider.StickerSet set) {
		this.context = context;
		this.set = set;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void loadItems() {
		// Each call replaces the provider, so the set is loaded again.
		provider = new StickerProvider(context, set);
	}

	/**
	 * Returns the sticker named name, or null when the loaded set has none.
	 */
	public BackgroundItem getRes(String name) {
		// loadItems() must run first, because provider is null before it. name must not be null.
		for (int i = 0; i < provider.getCount(); i++) {
			CollageItem item = provider.getItem(i);
			if (name.equals(item.getName())) {
				// The first match wins if names repeat. An item that is not a BackgroundItem
				// throws ClassCastException here.
				return (BackgroundItem) item;
			}
		}
		return null;
	}
}
