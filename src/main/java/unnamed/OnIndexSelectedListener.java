package unnamed;

/**
 * Callback that receives the index of the selected entry.
 */
public abstract interface OnIndexSelectedListener {
	public abstract void onIndexSelected(int paramInt);
}
