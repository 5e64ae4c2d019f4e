/*
 * Holds a gradient's colours, direction and type, and builds a new GradientDrawable from them on
 * each getGradient() call. By default the gradient is linear, top to bottom.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;

/**
 * A two-colour gradient background.
 */
public class GradientItem extends CollageItem {

	private int[] colors;
	private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
	private int gradientType = GradientDrawable.LINEAR_GRADIENT;

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public void setOrientation(GradientDrawable.Orientation orientation) {
		this.orientation = orientation;
	}

	public void setGradientType(int gradientType) {
		this.gradientType = gradientType;
	}

	public GradientDrawable getGradient() {
		GradientDrawable drawable = new GradientDrawable(orientation, colors);
		drawable.setGradientType(gradientType);
		// A radial gradient gets a radius of half the screen width, so on a 1080-pixel-wide screen
		// it spreads 540 pixels from the centre.
		if (gradientType == GradientDrawable.RADIAL_GRADIENT)
			drawable.setGradientRadius(DisplayUtil.getScreenWidth(context) / 2f);
		return drawable;
	}
}
