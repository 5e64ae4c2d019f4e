/*
 * Maps an index to one of the font files in the assets and loads it as a Typeface; getCount()
 * bounds the valid indexes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The text fonts shipped in the assets, in the order of the editors' font lists.
 */
public class FontProvider {

	private static final String[] FONT_FILES = {
			"txt1.otf", "txt2.ttf", "txt3.ttf", "txt4.ttf", "txt5.ttf", "txt6.ttf", "txt7.ttf",
			"txt8.ttf", "txt9.ttf", "txt10.ttf", "txt11.ttf", "txt12.ttf", "txt13.ttf",
			"txt14.ttf", "txt15.ttf", "txt16.ttf", "txt17.ttf", "txt18.otf", "txt19.ttf",
			"txt20.ttf", "txt21.ttf", "txt22.ttf", "txt23.ttf", "txt24.otf", "txt25.ttf",
			"txt26.ttf", "txt27.ttf"
	};

	/**
	 * One font asset.
	 */
	public static class Font {
		private final String fileName;

		Font(String fileName) {
			this.fileName = fileName;
		}

		public Typeface getTypeface(Context context) {
			return Typeface.createFromAsset(context.getAssets(), fileName);
		}
	}

	public int getCount() {
		return FONT_FILES.length;
	}

	/**
	 * Each call makes a new Font, and each getTypeface() call loads the asset again. An index
	 * outside 0 to getCount() - 1 throws.
	 */
	public Font getFont(int index) {
		return new Font(FONT_FILES[index]);
	}
}
