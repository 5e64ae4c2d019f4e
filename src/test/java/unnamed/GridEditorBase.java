package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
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

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the grid editor as the collage selector does: with the "uris" of two photos in
 * MediaStore, each with a left and a right half of different colours.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GridEditorBase {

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
        waitUntil(() -> CollageEditorActivity.editBitmaps != null);
        view = CollageEditorActivity.templateView;
    }

    @After
    public void closeEditor() {
        controller.pause().stop().destroy();
    }

    static Uri insertPhoto(int index, int width, int height) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + index + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        values.put(MediaStore.Images.Media.BUCKET_ID, "7");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = COLORS[index][i % width < width / 2 ? 0 : 1];
        OutputStream out = resolver.openOutputStream(uri);
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return uri;
    }

    static void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(10);
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        }
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    static boolean near(int color, int expected) {
        for (int shift = 0; shift < 24; shift += 8) {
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
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    void clickBar(int item) {
        child(CollageEditorActivity.bottomBar, item).performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }
}
