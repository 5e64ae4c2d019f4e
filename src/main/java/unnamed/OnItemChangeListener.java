package unnamed;

/**
 * Callback fired when an item changes; it is given the BucketLoader involved.
 */
public abstract interface OnItemChangeListener {
    public abstract void onItemChanged(BucketLoader paramBucketLoader);
}
