/*
 * Each scan's result is handed from a worker thread to the main looper, which first stores it in
 * AppState.bucketLoader and then passes it to the listener. init makes the shared instance,
 * getInstance reads it (null before init or after release), and release drops it. The options
 * argument is not read.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Scans the device's photos on a background thread, then stores the albums in
 * AppState.bucketLoader and tells the listener on the UI thread.
 */
public class PhotoLoader {

    private static PhotoLoader instance;

    private final Context context;
    private OnItemChangeListener listener;

    PhotoLoader(Context context) {
        // The application context is kept, so a scan never holds the caller's screen.
        this.context = context.getApplicationContext();
    }

    /**
     * Each call replaces the shared instance; the old one is not released.
     */
    public static void init(Context context, LoaderOptions options) {
        instance = new PhotoLoader(context);
    }

    public static PhotoLoader getInstance() {
        return instance;
    }

    /**
     * Clearing the listener first means a scan still running on the old instance stores its result
     * in AppState but tells no one.
     */
    public static void release() {
        if (instance != null) {
            instance.listener = null;
        }
        instance = null;
    }

    public void setListener(OnItemChangeListener listener) {
        this.listener = listener;
    }

    public void load() {
        // The handler is bound to the main looper, so the posted step runs on the UI thread
        // whichever thread called load.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BucketLoader loader = BucketLoader.scan(context.getContentResolver());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Overlapping loads each start a thread; the one posted last leaves its
                        // result here.
                        AppState.bucketLoader = loader;
                        if (listener != null) {
                            listener.onItemChanged(loader);
                        }
                    }
                });
            }
        }).start();
    }
}
