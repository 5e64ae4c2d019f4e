/*
 * Drives the share screen through both ways it receives a picture. The template editors leave a
 * collage bitmap and saved path in AppState, and the free editor passes a uri string extra. Each
 * test first saves a real JPEG through ImageSaver. It then checks the shown image and the
 * ACTION_SEND intent inside the chooser that the share button starts.
 */
package com.dravotor.retricacamera.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.dravotor.retricacamera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppState;
import unnamed.ImageSaver;
import unnamed.PicturesDir;
import unnamed.SaveCallback;
import unnamed.MediaStorePhotos;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearState() {
        // AppState fields are static, so they are reset after each test to keep one test's picture
        // out of the next.
        AppState.collageBitmap = null;
        AppState.savedFilePath = null;
    }

    /** Saves a collage as the editors do and returns its MediaStore uri. */
    private Uri saveCollage(Bitmap collage) throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        // A one-element array lets the anonymous callback hand the uri back, since captured locals
        // must be effectively final.
        final Uri[] uri = new Uri[1];
        ImageSaver.save(context, collage, PicturesDir.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG,
                new SaveCallback() {
                    public void onSaved(String path, Uri savedUri) {
                        // Records the path in AppState as the editors' save step does.
                        AppState.savedFilePath = path;
                        uri[0] = savedUri;
                        done.set(true);
                    }

                    public void onSaveError(Exception e) {
                        throw new AssertionError(e);
                    }
                });
        // Waits until onSaved sets the flag, so uri[0] is filled before it is returned.
        MediaStorePhotos.waitUntil(done::get);
        return uri[0];
    }

    private static Intent sharedIntent(ShareActivity activity) {
        activity.findViewById(R.id.share_button).performClick();
        // The share button starts a chooser, and the real send intent sits inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharesTheCollageTheTemplateEditorsSaved() throws Exception {
        Bitmap collage = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        AppState.collageBitmap = collage;
        Uri uri = saveCollage(collage);

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.share_image);
        // The screen shows the very collage bitmap held in AppState.
        assertEquals(collage, ((BitmapDrawable) image.getDrawable()).getBitmap());

        Intent send = sharedIntent(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is the MediaStore uri returned by the save.
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.share_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharesTheUriTheFreeEditorPasses() throws Exception {
        Uri uri = saveCollage(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        // Clearing the saved path leaves the uri extra as the only source of the picture.
        AppState.savedFilePath = null;

        Intent start = new Intent(context, ShareActivity.class).putExtra("uri", uri.toString());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, start).setup().get();

        ImageView image = (ImageView) activity.findViewById(R.id.share_image);
        // A width of 60 shows the image came from the uri, since no bitmap was placed in AppState.
        assertEquals(60, image.getDrawable().getIntrinsicWidth());
        assertEquals(uri, sharedIntent(activity).getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
