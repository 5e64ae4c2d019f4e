/*
 * scan queries MediaStore for each image's id and album, newest added first, and groups the rows
 * by bucket id in a LinkedHashMap. Albums thus keep the order of their newest photo, and photos
 * stay newest first within each album. loadThumbnail finds a bucket by id and asks SelectorSession
 * for the thumbnail of its first, newest photo.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The device's photos grouped into albums (buckets), newest first.
 */
public class BucketLoader {

    public interface BucketCallback {
        /**
         * Called on the UI thread with the thumbnail (or null) of a bucket's first item.
         */
        void onBitmapLoaded(Bitmap bitmap, MediaItem item);
    }

    private final List<List<MediaItem>> buckets;

    BucketLoader(List<List<MediaItem>> buckets) {
        this.buckets = buckets;
    }

    /**
     * Scans MediaStore's images; returns null when there is none. Runs off the UI thread.
     */
    static BucketLoader scan(ContentResolver resolver) {
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        // Sorting by DATE_ADDED descending is what makes each bucket's first item its newest
        // photo.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives null, the same result as a scan that finds nothing.
        if (cursor == null) {
            return null;
        }
        LinkedHashMap<String, List<MediaItem>> map = new LinkedHashMap<String, List<MediaItem>>();
        try {
            while (cursor.moveToNext()) {
                // Columns are read by position, in projection order: id, bucket id, bucket name.
                MediaItem item = new MediaItem(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                List<MediaItem> bucket = map.get(item.getBucketId());
                if (bucket == null) {
                    bucket = new ArrayList<MediaItem>();
                    map.put(item.getBucketId(), bucket);
                }
                bucket.add(item);
            }
        } finally {
            // Closed in finally, so an exception in the loop still releases the cursor.
            cursor.close();
        }
        // A bucket list is created only when its first item arrives, so every stored bucket holds
        // at least one item, which bucket.get(0) in loadThumbnail depends on.
        return map.isEmpty() ? null : new BucketLoader(new ArrayList<List<MediaItem>>(map.values()));
    }

    public List<List<MediaItem>> getBuckets() {
        return buckets;
    }

    /**
     * Loads the thumbnail of the bucket's first item through the selector session.
     */
    public void loadThumbnail(Context context, String bucketId, final BucketCallback callback) {
        // Matches on the first item's bucket id, which every item of that bucket shares; an
        // unknown id makes no request and never calls back.
        for (List<MediaItem> bucket : buckets) {
            final MediaItem first = bucket.get(0);
            if (first.getBucketId().equals(bucketId)) {
                SelectorSession.request(new ImageRequest(context, first, new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap, String imagePath) {
                        callback.onBitmapLoaded(bitmap, first);
                    }
                }));
                // Stops at the first match; bucket ids are unique map keys from the scan.
                return;
            }
        }
    }
}
