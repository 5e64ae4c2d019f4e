package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of every item a panel offers: a name, an icon read from assets, resources or a cache file,
 * and an optional title drawn over the icon.
 */
public abstract class CollageItem {

	/**
	 * Where a file name points: RES is a drawable name, ASSERT an asset path, CACHE a file path.
	 */
	public enum ItemSource {
		RES, ASSERT, CACHE
	}

	protected Context context;
	private String name;
	private String iconFileName;
	private ItemSource iconType;

	private boolean showTitle = false;
	private String titleText;
	private int titleColor;
	private boolean titleBackground = false;
	private int titleBackgroundColor;

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setIconFileName(String iconFileName) {
		this.iconFileName = iconFileName;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconType(ItemSource iconType) {
		this.iconType = iconType;
	}

	public ItemSource getIconType() {
		return iconType;
	}

	public Bitmap getIconBitmap() {
		// No options are passed, so the icon is decoded at full size.
		return decode(iconType, iconFileName, null);
	}

	/**
	 * Decodes a file of the given source; returns null when it is missing or cannot be decoded.
	 */
	protected Bitmap decode(ItemSource type, String fileName, BitmapFactory.Options options) {
		// A missing source or name means no icon, and callers get null instead of an exception.
		if (type == null || fileName == null)
			return null;
		// getIdentifier returns 0 for an unknown drawable name, which is turned into null before
		// any decoding.
		if (type == ItemSource.RES) {
			int id = context.getResources().getIdentifier(fileName, "drawable",
					context.getPackageName());
			return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id, options);
		}
		// A CACHE name is a file path; decodeFile gives null when the file is absent or
		// unreadable.
		if (type == ItemSource.CACHE)
			return BitmapFactory.decodeFile(fileName, options);
		// Every other source is read as an asset path, and an asset that cannot be opened gives
		// null.
		try {
			InputStream is = context.getAssets().open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public String getTitleText() {
		return titleText;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public boolean hasTitleBackground() {
		return titleBackground;
	}

	public void setTitleBackgroundColor(int titleBackgroundColor) {
		this.titleBackgroundColor = titleBackgroundColor;
		// Setting a colour is what turns the background on; nothing here turns it off again.
		this.titleBackground = true;
	}

	public int getTitleBackgroundColor() {
		return titleBackgroundColor;
	}
}
