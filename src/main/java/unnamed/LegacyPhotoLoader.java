package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * The photo scan for old platform versions, through AsyncTask: stores the albums in
 * AppState.bucketLoader and tells the listener on the UI thread.
 */
public class LegacyPhotoLoader {

    private final Context context;
    private OnItemChangeListener listener;

    public LegacyPhotoLoader(Context context, LoaderOptions options) {
        this.context = context.getApplicationContext();
    }

    public void setListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    public void load() {
        new AsyncTask<Void, Void, BucketLoader>() {
            @Override
            protected BucketLoader doInBackground(Void... params) {
                return BucketLoader.scan(context.getContentResolver());
            }

            @Override
            protected void onPostExecute(BucketLoader loader) {
                AppState.bucketLoader = loader;
                if (listener != null) {
                    listener.onItemChanged(loader);
                }
            }
        }.execute();
    }
}
