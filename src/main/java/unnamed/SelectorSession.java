package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The worker that serves the selector's thumbnail requests. start() and stop() may each be called
 * more than once; requests made while it is stopped wait for the next start().
 */
public class SelectorSession {

    private static final int THUMBNAIL_SIZE = 256;
    /**
     * Static and never cleared, so requests queued while stopped are served by the next worker.
     */
    private static final LinkedBlockingQueue<ImageRequest> queue = new LinkedBlockingQueue<ImageRequest>();
    private static Thread worker;

    public static synchronized void start() {
        if (worker == null) {
            worker = new Thread(new Worker(), "SelectorSession");
            // A daemon thread, so the worker never keeps the process alive.
            worker.setDaemon(true);
            worker.start();
        }
    }

    public static synchronized void stop() {
        if (worker != null) {
            // The interrupt ends a waiting take() with InterruptedException, which ends run().
            worker.interrupt();
            // Cleared so start() can make a fresh worker. The old worker may still finish the
            // request it is handling.
            worker = null;
        }
    }

    /**
     * Queues a request; its callback gets the thumbnail (or null) on the UI thread.
     */
    public static void request(ImageRequest request) {
        queue.add(request);
    }

    static class Worker implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void run() {
            try {
                // An interrupt that arrives during loading is seen at this check, after that
                // request is done.
                while (!Thread.currentThread().isInterrupted()) {
                    final ImageRequest request = queue.take();
                    Context context = request.getContext();
                    // Requests of a screen that has closed meanwhile are dropped.
                    if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                        continue;
                    }
                    final Bitmap bitmap = BitmapLoader.loadBitmap(context,
                            request.getMediaItem().getUri(), THUMBNAIL_SIZE);
                    // Both the bitmap and the path come from the worker thread. Only the callback
                    // runs on the UI thread.
                    final String path = request.resolveImagePath();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.getCallback().onBitmapReady(bitmap, path);
                        }
                    });
                }
            } catch (InterruptedException e) {
                // stopped
            }
        }
    }
}
