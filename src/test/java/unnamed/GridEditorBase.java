/*
 * Sets up the grid editor tests: before each one it clears shared statics, puts two two-colour
 * photos into MediaStore, starts CollageEditorActivity with their "uris", and waits for the static
 * editBitmaps list. The same controller is destroyed after each test. The static helpers (COLORS,
 * insertPhoto, near and child) are also used by the frame editor tests, so both editors check
 * pixels against the same colours.
 */
package unnamed;

import static unnamed.MediaStorePhotos.waitUntil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravotor.retricacamera.data.TemplateView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * Starts the grid editor as the collage selector does: with the "uris" of two photos in
 * MediaStore, each with a left and a right half of different colours.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GridEditorBase {

    /**
     * One row for each photo index, giving the left-half and right-half colours; row 2 is a single
     * grey for both halves.
     */
    static final int[][] COLORS = {{0xFF804020, 0xFF30A050}, {0xFF2050A0, 0xFFC0C040}, {0xFF606060, 0xFF606060}};
    ActivityController<CollageEditorActivity> controller;
    CollageEditorActivity activity;
    TemplateView view;

    @Before
    public void startEditor() throws Exception {
        TemplateView.filterBar = null;
        AppState.selectedIndex = 0;
        AppState.savedFilePath = null;
        ArrayList<String> uris = new ArrayList<String>();
        uris.add(insertPhoto(0, 300, 200).toString());
        uris.add(insertPhoto(1, 200, 300).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageEditorActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        controller = Robolectric.buildActivity(CollageEditorActivity.class, intent).setup();
        activity = controller.get();
        // The photos are in place only some time after setup(), so the list is polled before the
        // view is read.
        waitUntil(() -> CollageEditorActivity.editBitmaps != null);
        view = CollageEditorActivity.templateView;
    }

    @After
    public void closeEditor() {
        controller.pause().stop().destroy();
    }

    static Uri insertPhoto(int index, int width, int height) throws Exception {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = COLORS[index][i % width < width / 2 ? 0 : 1];
        return MediaStorePhotos.insertPhoto("photo" + index + ".jpg",
                Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
    }

    static boolean near(int color, int expected) {
        // Shifts 0, 8 and 16 compare blue, green and red; alpha is never compared.
        for (int shift = 0; shift < 24; shift += 8) {
            // Allows up to 12 per channel, so stored pixels need not be exact: 0xFF8A4020 still
            // counts as near 0xFF804020, since red differs by 10.
            if (Math.abs(((color >> shift) & 0xff) - ((expected >> shift) & 0xff)) > 12)
                return false;
        }
        return true;
    }

    ImageView cell(int index) {
        return (ImageView) view.getChildAt(index);
    }

    Bitmap shown(int index) {
        return ((BitmapDrawable) cell(index).getDrawable()).getBitmap();
    }

    Bitmap photo(int index) {
        return CollageEditorActivity.editBitmaps.get(index);
    }

    /** The view at the given child indexes below root. */
    static View child(View root, int... path) {
        for (int index : path)
            root = ((ViewGroup) root).getChildAt(index);
        return root;
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Runs the tasks the click posted, so their effects are visible to the asserts that
        // follow.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    void clickBar(int item) {
        child(CollageEditorActivity.bottomBar, item).performClick();
        // Items are the bottom bar's direct children, counted from 0.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }
}
