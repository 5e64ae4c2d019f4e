/*
 * Callback that hands a BucketLoader to the listener on item change.
 */
package unnamed;

public interface OnItemChangeListener {
    void onItemChanged(BucketLoader loader);
}
