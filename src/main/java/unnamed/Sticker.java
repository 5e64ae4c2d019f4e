package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A sticker image, decoded with its own options (for example a sample size).
 */
public class Sticker extends BackgroundItem {

	private BitmapFactory.Options options;

	public void setOptions(BitmapFactory.Options options) {
		this.options = options;
	}

	@Override
	public Bitmap getFullBitmap() {
		// options stays null until setOptions is called, and decode is then given null.
		return decode(imageType, imageFileName, options);
	}
}
