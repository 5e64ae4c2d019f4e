/*
 * Checks CollageEditorActivity on the two photos the base class loads. It covers the first
 * template's side-by-side layout, relayout after another template is picked, saving a JPEG to
 * MediaStore that opens the share screen, and the Back key closing a panel before asking whether
 * to leave. Every check reads the activity's static fields and the cells through the base class
 * helpers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.MediaStorePhotos.waitUntil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dravotor.retricacamera.R;
import com.dravotor.retricacamera.data.ShareActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;

public class GridEditorTest extends GridEditorBase {

    @Test
    public void theCollageShowsThePhotosInTheFirstTemplate() {
        assertEquals(2, CollageEditorActivity.editBitmaps.size());
        // The 300x200 and 200x300 photos reach the editor at their own sizes.
        assertEquals(300, photo(0).getWidth());
        assertEquals(300, photo(1).getHeight());
        assertTrue(near(photo(0).getPixel(10, 100), COLORS[0][0]));
        assertTrue(near(photo(0).getPixel(290, 100), COLORS[0][1]));
        assertSame(photo(0), shown(0));
        assertSame(photo(1), shown(1));
        FrameLayout.LayoutParams left = (FrameLayout.LayoutParams) cell(0).getLayoutParams();
        FrameLayout.LayoutParams right = (FrameLayout.LayoutParams) cell(1).getLayoutParams();
        // Equal tops, with the right cell starting at or past the left cell's right edge, mean the
        // first template places the photos side by side.
        assertEquals(left.topMargin, right.topMargin);
        assertTrue(right.leftMargin >= left.leftMargin + left.width);
        // the no-ad layout ran through (its last step hides the ad row) and moved the seek-bar row up
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ad_banner).getVisibility());
        // The seek-bar row's bottom margin is 110 dp converted to pixels for this display.
        assertEquals(DisplayUtil.dip2px(activity, 110),
                ((FrameLayout.LayoutParams) CollageEditorActivity.seekBarLayout.getLayoutParams()).bottomMargin);
        // the template panel opens once the photos are in
        assertNotNull(CollageEditorActivity.templateSelector);
    }

    @Test
    public void anotherTemplateLaysThePhotosOutAgain() {
        // Picks the second template in the open panel.
        child(CollageEditorActivity.templateSelector, 0, 1).performClick();

        FrameLayout.LayoutParams top = (FrameLayout.LayoutParams) cell(0).getLayoutParams();
        FrameLayout.LayoutParams bottom = (FrameLayout.LayoutParams) cell(1).getLayoutParams();
        assertEquals(top.leftMargin, bottom.leftMargin);
        // The second template stacks the photos: cell 1 starts at or below the bottom edge of cell
        // 0.
        assertTrue(bottom.topMargin >= top.topMargin + top.height);
        assertSame(photo(1), shown(1));
    }

    @Test
    public void saveWritesAJpegUnderPicturesAndOpensTheShareScreen() throws Exception {
        click(R.id.top_bar_save);
        waitUntil(() -> AppState.savedFilePath != null);

        // The path is the failure message, so a wrong folder shows up in the report.
        assertTrue(AppState.savedFilePath, AppState.savedFilePath.contains("Pictures/"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // Finds the saved image's row by the DATA path the editor recorded and reads its id and
        // MIME type.
        Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE},
                MediaStore.Images.Media.DATA + "=?", new String[]{AppState.savedFilePath}, null);
        assertTrue(row.moveToFirst());
        assertEquals("image/jpeg", row.getString(1));
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getString(0));
        row.close();
        InputStream in = activity.getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // The decoded header is checked too, so both the row and the bytes have to say JPEG.
        assertEquals("image/jpeg", options.outMimeType);
        // The saved image is as wide as the collage container.
        assertEquals(CollageEditorActivity.collageContainer.getWidth(), saved.getWidth());
    }

    @Test
    public void backClosesTheOpenPanelThenAsksBeforeLeaving() {
        // A dialog is already the latest one when the test starts, so the first Back is compared
        // against it.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        back();
        assertNull(CollageEditorActivity.templateSelector);
        // The first Back only closes the template selector and opens no new dialog.
        assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());

        back();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.com_back_title), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted dismiss before the dialog's state is read.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The positive button keeps the editor open.
        assertFalse(activity.isFinishing());

        // With no panel open, Back asks again in a fresh dialog, and its negative button finishes
        // the activity.
        back();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends the down and up halves of a press, then runs the tasks they posted.
     */
    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }
}
