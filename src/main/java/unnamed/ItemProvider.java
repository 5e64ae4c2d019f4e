package unnamed;

/**
 * A fixed list of panel items.
 */
public interface ItemProvider {
	/**
	 * Number of items; getItem takes positions 0 to this value minus one.
	 */
	int getCount();

	CollageItem getItem(int position);
}
