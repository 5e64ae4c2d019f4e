/*
 * Callback that reports a selected position as an int index.
 */
package unnamed;

public interface OnIndexSelectedListener {
	void onIndexSelected(int position);
}
