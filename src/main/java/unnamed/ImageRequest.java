/*
 * Pairs a media item with a context and a bitmap callback. Request identity is the item's image
 * id, ignoring case, so two requests for the same id compare and hash as one.
 */
package unnamed;

import android.content.Context;

public class ImageRequest {

    private MediaItem mediaItem;

    private BitmapCallback callback = null;

    private Context context;

    public ImageRequest(Context context, MediaItem mediaItem, BitmapCallback callback) {
        this.callback = callback;
        this.mediaItem = mediaItem;
        this.context = context;
    }

    public String getMediaId() {
        return mediaItem.getImageId();
    }

    public String resolveImagePath() {
        // The path is looked up through the context's content resolver on every call; nothing is
        // cached here.
        return mediaItem.getImagePath(context.getContentResolver(), mediaItem.getImageId());
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public Context getContext() {
        return context;
    }

    public BitmapCallback getCallback() {
        return callback;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageRequest that = (ImageRequest) o;

        // Two requests are equal when their image ids match ignoring case; callback and context
        // are not compared.
        if (!mediaItem.getImageId().equalsIgnoreCase(that.getMediaItem().getImageId())) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Lowercasing matches the case-insensitive equals, so ids "AbC" and "abc" give the same
        // hash, as equal objects must.
        return mediaItem.getImageId().toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return "ImageRequest MediaItem.ImgId=" + mediaItem.getImageId();
    }
}
