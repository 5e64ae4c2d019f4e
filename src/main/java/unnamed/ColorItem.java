package unnamed;

/**
 * A solid background colour, given as a colour resource id.
 */
public class ColorItem extends CollageItem {

	/**
	 * A resource id, not a colour value; getColor resolves it through the context.
	 */
	private int colorRes;

	public void setColor(int colorRes) {
		this.colorRes = colorRes;
	}

	/**
	 * The resolved ARGB value of the colour resource.
	 */
	public int getColor() {
		// setContext must have been called first.
		return context.getResources().getColor(colorRes);
	}
}
