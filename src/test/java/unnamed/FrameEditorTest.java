/*
 * Drives CollageTemplateActivity under Robolectric. Before each test it starts the editor the way
 * its selector does, with the "uris" of MediaStore photos, and waits until the static
 * workingBitmaps list is filled. The tests then click the bottom bar, the panels and the tool
 * buttons. They check the activity's static fields together with the TemplateView, whose first
 * children are the photo cells in photo order. Every click helper runs the pending UI-thread tasks
 * afterwards, so posted work is finished before any assert reads state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.GridEditorBase.COLORS;
import static unnamed.GridEditorBase.child;
import static unnamed.GridEditorBase.insertPhoto;
import static unnamed.GridEditorBase.near;
import static unnamed.MediaStorePhotos.waitUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dravotor.retricacamera.R;
import com.dravotor.retricacamera.data.LibCollageViewSelectorFilter;
import com.dravotor.retricacamera.data.ShareActivity;
import com.dravotor.retricacamera.data.TemplateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The frame editor started as its selector starts it, with the "uris" of two photos in MediaStore
 * (300x200 and 200x300, each with a left and a right half of different colours).
 */
@RunWith(RobolectricTestRunner.class)
public class FrameEditorTest {

    ActivityController<CollageTemplateActivity> controller;
    CollageTemplateActivity activity;
    TemplateView view;

    @Before
    public void startEditor() throws Exception {
        // These statics outlive an activity, so they are cleared here to keep one test's
        // selection, filter bar or saved path from leaking into the next.
        TemplateView.filterBar = null;
        AppState.selectedIndex = 0;
        AppState.savedFilePath = null;
        start(insertPhoto(0, 300, 200), insertPhoto(1, 200, 300));
    }

    private void start(Uri... photos) throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        for (Uri photo : photos)
            uris.add(photo.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageTemplateActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(CollageTemplateActivity.class, intent).setup();
        activity = controller.get();
        // The photos are in place only some time after setup(), so the list is polled before
        // anything reads it.
        waitUntil(() -> CollageTemplateActivity.workingBitmaps != null);
        // Read only after the bitmaps exist, so the view it points at already holds the cells.
        view = CollageTemplateActivity.templateView;
    }

    @After
    public void closeEditor() {
        // Tears down whichever controller start() set last, including one a test replaced.
        controller.pause().stop().destroy();
    }

    @Test
    public void thePhotosAreShownAndAnotherTemplateLaysThemOutAgain() {
        assertEquals(2, CollageTemplateActivity.workingBitmaps.size());
        assertTrue(near(photo(0).getPixel(10, 100), COLORS[0][0]));
        assertTrue(near(photo(0).getPixel(290, 100), COLORS[0][1]));
        assertSame(photo(0), shown(0));
        assertSame(photo(1), shown(1));
        // The working bitmap is a separate object from the stored original, which Reset later
        // restores.
        assertNotSame(photo(0), CollageTemplateActivity.originalBitmaps.get(0));
        // The first template places cell 1 entirely to the right of cell 0.
        assertTrue(cell(1).leftMargin >= cell(0).leftMargin + cell(0).width);

        // the template panel opens with the photos; the bar's item closes and reopens it
        clickBar(0);
        // The template panel is already open, so the first click on bar item 0 closes it.
        assertNull(CollageTemplateActivity.templatePanel);
        clickBar(0);
        // Picks the second template in the panel.
        child(CollageTemplateActivity.templatePanel, 0, 1).performClick();
        assertEquals(cell(0).leftMargin, cell(1).leftMargin);
        assertTrue(cell(1).topMargin >= cell(0).topMargin + cell(0).height);
        // Relaying the cells keeps each photo in its cell.
        assertSame(photo(1), shown(1));
    }

    @Test
    public void aSinglePhotoGetsACellOfItsOwnShapeAndNoSwapHint() throws Exception {
        // Destroys the two-photo editor from @Before, then restarts with one photo; closeEditor
        // then destroys this second controller.
        controller.pause().stop().destroy();
        start(insertPhoto(0, 300, 200));
        assertEquals(1, CollageTemplateActivity.workingBitmaps.size());
        assertSame(photo(0), shown(0));
        // A 300x200 photo has a ratio of 1.5, so its cell is expected to stay clearly wider than
        // 1.3 times its height.
        assertTrue(cell(0).width > cell(0).height * 1.3f);
        // With a single photo the swap hint message stays hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtmessage).getVisibility());
    }

    @Test
    public void adjustBackgroundFrameAndCommonPanelsChangeTheCollage() {
        clickBar(1);
        AdjustPanel adjust = CollageTemplateActivity.adjustPanel;
        int left = cell(0).leftMargin;
        ((SeekBar) child(adjust, 0, 1)).setProgress(10);
        // Bar item 1 is the adjust panel: row 0 holds the outer and inner widths, row 1 the radius
        // and rotation.
        assertEquals(10, (int) view.getOuterWidth());
        // A larger outer width pushes the first cell further in from the left.
        assertTrue(cell(0).leftMargin > left);
        ((SeekBar) child(adjust, 0, 3)).setProgress(9);
        assertEquals(9, (int) view.getInnerWidth());
        ((SeekBar) child(adjust, 1, 1)).setProgress(8);
        assertEquals(8, Math.round(view.getRadius()));
        ((SeekBar) child(adjust, 1, 3)).setProgress(25);
        // The rotation is not the raw progress: 25 gives 10 degrees and 14 gives 0.
        assertEquals(10, view.getRotaitonDegree());
        ((SeekBar) child(adjust, 1, 3)).setProgress(14);
        assertEquals(0, view.getRotaitonDegree());

        clickBar(2);
        BgPanel bg = CollageTemplateActivity.backgroundPanel;
        // Opening the background panel closes the adjust panel, so only one panel is open at a
        // time.
        assertNull(CollageTemplateActivity.adjustPanel);
        child(bg, 1, 0, 0).performClick();
        // The expected colour is read from a fresh BackgroundList rather than written in, so it
        // follows whatever colour the list puts first.
        int colour = ((ColorItem) new BackgroundList(activity, 1, null).getItem(0)).getColor();
        assertEquals(colour, ((ColorDrawable) view.getBackground()).getColor());
        child(bg, 0, 0, 2).performClick();
        child(bg, 1, 0, 0).performClick();
        // the image is drawn in place of the colour
        assertNull(view.getBackground());

        clickBar(4);
        child(CollageTemplateActivity.framePanel, 0, 0, 1).performClick();
        assertEquals("frame1", CollageTemplateActivity.selectedFrame.getName());
        // The frame is drawn by the view's third child, which comes after the two photo cells.
        assertNotNull(((ImageView) view.getChildAt(2)).getDrawable());

        clickBar(6);
        View buttons = child(CollageTemplateActivity.commonPanel, 0, 0);
        // plain, ratio, gradient and shadow: the actions this editor handles
        assertEquals(4, ((ViewGroup) buttons).getChildCount());
        child(buttons, 3).performClick();
        SeekBar shadow = (SeekBar) CollageTemplateActivity.seekBarContainer.getChildAt(0);
        assertEquals(25, shadow.getMax());
        // Shadow opens a slider in seekBarContainer with a range of 0 to 25, starting at 10.
        assertEquals(10, shadow.getProgress());
        child(buttons, 1).performClick();
        // Any other action clears the slider container.
        assertEquals(0, CollageTemplateActivity.seekBarContainer.getChildCount());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // The first ratio press makes the height 4/3 of the width and the next press makes it 3/4;
        // the 1-pixel tolerance absorbs integer rounding of the layout size.
        assertEquals(lp.width * 4f / 3f, lp.height, 1f);
        // The view reports the same collage height as its layout params.
        assertEquals(lp.height, view.getCollageHeight());
        child(buttons, 1).performClick();
        assertEquals(lp.width * 3f / 4f, lp.height, 1f);
        child(buttons, 2).performClick();
        child(CollageTemplateActivity.gradientPanel, 1, 0, 0).performClick();
        // The gradient panel's first item puts a GradientDrawable on the view.
        assertTrue(view.getBackground() instanceof GradientDrawable);
        child(buttons, 0).performClick();
        // Plain resets the background to a white ColorDrawable.
        assertEquals(Color.WHITE, ((ColorDrawable) view.getBackground()).getColor());
    }

    @Test
    public void labelAndStickerPanelsAddToTheStickerLayer() throws Exception {
        // Bar item 3 opens the text dialog; Done adds the label as a sticker and closes the
        // dialog.
        clickBar(3);
        ((EditText) activity.textDialog.findViewById(R.id.edittext)).setText("Hello");
        activity.textDialog.findViewById(R.id.action_done).performClick();
        assertEquals(1, view.getStickerCount());
        assertFalse(activity.textDialog.isShowing());
        // a label over one of the text backgrounds
        clickBar(3);
        GridView backgrounds = (GridView) activity.textDialog.findViewById(R.id.gridViewBackground);
        ((BaseAdapter) backgrounds.getAdapter()).getView(1, null, backgrounds)
                .findViewById(R.id.grid_image).performClick();
        ((EditText) activity.textDialog.findViewById(R.id.edittext)).setText("Hi");
        activity.textDialog.findViewById(R.id.action_done).performClick();
        assertEquals(2, view.getStickerCount());

        clickBar(5);
        ((GridView) child(CollageTemplateActivity.stickerPanel, 2)).performItemClick(null, 0, 0);
        // The sticker arrives some time after the click, so the count is polled; taking a sticker
        // also closes the panel.
        waitUntil(() -> view.getStickerCount() == 3);
        assertNull(CollageTemplateActivity.stickerPanel);
        // an eighth sticker is the last one taken; the panel stays open with a message
        for (int i = 3; i < 8; i++) {
            clickBar(3);
            ((EditText) activity.textDialog.findViewById(R.id.edittext)).setText("L" + i);
            activity.textDialog.findViewById(R.id.action_done).performClick();
        }
        clickBar(5);
        ((GridView) child(CollageTemplateActivity.stickerPanel, 2)).performItemClick(null, 0, 0);
        String full = activity.getString(R.string.max_sticker_toast);
        // The refusal shows only as a toast, so the test waits for that toast's text.
        waitUntil(() -> full.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, view.getStickerCount());
        assertNotNull(CollageTemplateActivity.stickerPanel);
    }

    @Test
    public void sliderAndBlendToolsKeepTheEditOnOkAndDropItOnCancel() {
        // Tapping a cell selects it and shows the swipe layout and the photo submenu.
        tapCell(0);
        assertEquals(View.VISIBLE, CollageTemplateActivity.swipeLayout.getVisibility());
        assertEquals(View.VISIBLE, CollageTemplateActivity.bottomSubMenu.getVisibility());
        // Each row lists a tool's open button, OK button and Cancel button, in the same order as
        // the sliders in bars.
        int[][] tools = {{R.id.contrast, R.id.ivOkcontrast, R.id.ivCancelcontrast},
                {R.id.blur, R.id.ivOkBlur, R.id.ivCancelBlur},
                {R.id.sharpen, R.id.ivOkSharpness, R.id.ivCancelSharpness}};
        SeekBar[] bars = {CollageTemplateActivity.contrastSeekBar, CollageTemplateActivity.blurSeekBar,
                CollageTemplateActivity.sharpnessSeekBar};
        for (int i = 0; i < tools.length; i++) {
            Bitmap before = photo(0);
            click(tools[i][0]);
            bars[i].setProgress(40);
            // Moving a slider only previews: the cell shows TemplateView.editedBitmap while the
            // stored photo is unchanged.
            assertNotSame(before, shown(0));
            assertSame(TemplateView.editedBitmap, shown(0));
            click(tools[i][2]);
            // Cancel puts the earlier bitmap back in both the cell and the list.
            assertSame(before, shown(0));
            assertSame(before, photo(0));

            click(tools[i][0]);
            bars[i].setProgress(80);
            Bitmap edited = TemplateView.editedBitmap;
            // OK makes the preview the stored photo and hides the slider's row.
            click(tools[i][1]);
            assertSame(edited, photo(0));
            assertSame(edited, shown(0));
            assertEquals(View.GONE, ((View) bars[i].getParent()).getVisibility());
        }
        // After three accepted edits the left half no longer matches its starting colour.
        assertFalse(near(photo(0).getPixel(10, 100), COLORS[0][0]));
        // Dismiss keeps the open slider's edit and goes back to the bottom bar
        click(R.id.contrast);
        CollageTemplateActivity.contrastSeekBar.setProgress(20);
        Bitmap edited = TemplateView.editedBitmap;
        click(R.id.dismis);
        assertSame(edited, photo(0));
        assertEquals(View.GONE, CollageTemplateActivity.swipeLayout.getVisibility());
        assertEquals(View.VISIBLE, CollageTemplateActivity.bottomBar.getVisibility());
        // Dismiss returned to the bottom bar, so the cell is tapped again to get the photo tools
        // back.
        tapCell(0);

        Bitmap before = photo(0);
        click(R.id.blend);
        // Picks the second entry of the blend list, which previews like the sliders do.
        child(CollageTemplateActivity.blendList, 0, 1).performClick();
        assertSame(TemplateView.editedBitmap, shown(0));
        click(R.id.ivCloseBlend);
        assertSame(before, shown(0));
        assertSame(before, photo(0));
        click(R.id.blend);
        child(CollageTemplateActivity.blendList, 0, 2).performClick();
        Bitmap blended = TemplateView.editedBitmap;
        click(R.id.ivOkBlend);
        assertSame(blended, photo(0));
        // An accepted blend also becomes TemplateView.selectedBitmap.
        assertSame(blended, TemplateView.selectedBitmap);
        // Reset with the strip still open, then Close: the photo stays the original
        click(R.id.reset);
        click(R.id.dismis);
        assertSame(CollageTemplateActivity.originalBitmaps.get(0), photo(0));
    }

    @Test
    public void filterMirrorRotateResetAndSwapWorkOnTheSelectedPhoto() {
        // the cell tap opens the filter bar; its second filter turns the photo grey
        tapCell(0);
        // The filter bar is placed as the first child of subFunctionLayout.
        assertSame(TemplateView.filterBar, CollageTemplateActivity.subFunctionLayout.getChildAt(0));
        child(TemplateView.filterBar, 0, 1, 0, 1).performClick();
        int grey = photo(0).getPixel(10, 100);
        // The left half starts as 0xFF804020, whose red and blue differ, so equal red and blue
        // show the filter ran; the lower bound rules out a black result.
        assertTrue(Color.red(grey) == Color.blue(grey) && Color.red(grey) > 60);
        assertSame(photo(0), shown(0));
        // Effect closes the open bar, a second Effect opens it again
        click(R.id.effect);
        assertNull(TemplateView.filterBar);
        click(R.id.effect);
        assertSame(TemplateView.filterBar, CollageTemplateActivity.subFunctionLayout.getChildAt(0));
        // Done closes it too, and the next Effect opens it at once
        LibCollageViewSelectorFilter.closeButton.performClick();
        click(R.id.effect);
        assertSame(CollageTemplateActivity.subFunctionLayout, TemplateView.filterBar.getParent());

        // (Robolectric leaves a bitmap drawn through a matrix blank, so only the sizes are checked)
        Bitmap before = photo(0);
        click(R.id.mirror);
        // Mirror replaces the bitmap with a new one of the same size.
        assertNotSame(before, photo(0));
        assertEquals(300, photo(0).getWidth());
        click(R.id.rorate);
        // rorate turns the 300x200 photo into a 200x300 one.
        assertEquals(200, photo(0).getWidth());
        assertEquals(300, photo(0).getHeight());
        assertSame(photo(0), shown(0));
        // After the mirror and rorate steps no filter bar is left open.
        assertNull(TemplateView.filterBar);

        click(R.id.reset);
        // Reset puts back the very original object, not a copy of it.
        assertSame(CollageTemplateActivity.originalBitmaps.get(0), photo(0));
        assertSame(photo(0), shown(0));
        assertTrue(near(photo(0).getPixel(10, 100), COLORS[0][0]));

        Bitmap first = photo(0);
        // With cell 0 selected, swip followed by a tap on cell 1 exchanges the two photos.
        click(R.id.swip);
        tapCell(1);
        assertSame(first, shown(1));
        assertSame(photo(1), shown(0));
        View message = activity.findViewById(R.id.txtmessage);
        // Once the exchange is made the hint message is hidden; pressing swip again shows it.
        assertEquals(View.INVISIBLE, message.getVisibility());
        click(R.id.swip);
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    @Test
    public void changePhotoPutsTheGalleryPhotoIntoTheSelectedCell() throws Exception {
        // A third photo (40x40, grey) is inserted to be returned as the gallery pick.
        Uri picked = insertPhoto(2, 40, 40);
        tapCell(1);
        Bitmap before = photo(1);
        click(R.id.changePhoto);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(12345, request.requestCode);
        // Feeding the result back through the shadow delivers it to the activity as the pick's
        // answer.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // Robolectric's MediaStore.Images.Media.getBitmap gives a blank 100x100 bitmap
        assertNotSame(before, photo(1));
        assertEquals(100, photo(1).getWidth());
        assertSame(photo(1), shown(1));
        // The new photo also becomes that cell's original, so Reset keeps it.
        assertSame(photo(1), CollageTemplateActivity.originalBitmaps.get(1));
    }

    @Test
    public void saveWritesAJpegAndOpensTheShareScreen() throws Exception {
        click(R.id.top_bar_save);
        // The save finishes some time after the click, so the test waits until the path is set.
        waitUntil(() -> AppState.savedFilePath != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // The saved image is found through its MediaStore row, matched on the DATA path the editor
        // recorded.
        Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{AppState.savedFilePath}, null);
        assertTrue(row.moveToFirst());
        InputStream in = activity.getContentResolver().openInputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getString(0)));
        row.close();
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeStream(in, null, options);
        in.close();
        assertEquals("image/jpeg", options.outMimeType);
        // The JPEG is as wide as the collage container, so the collage is saved at its on-screen
        // size.
        assertEquals(CollageTemplateActivity.collageContainerView.getWidth(), saved.getWidth());
    }

    @Test
    public void backClosesTheOpenPanelThenAsksBeforeLeaving() {
        // A dialog is already the latest one before any key press, so the first Back is checked
        // against it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        back();
        assertNull(CollageTemplateActivity.templatePanel);
        // The first Back only closes the open template panel and shows no new dialog.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        back();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.com_back_title), shadowOf(dialog).getTitle());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // The positive button closes the question and keeps the editor open.
        assertFalse(activity.isFinishing());

        click(R.id.ly_back_container);
        // The top bar's back area asks the same question in a new dialog.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // The negative button is the one that leaves the editor.
        assertTrue(activity.isFinishing());
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the tasks the click posted, so the dismiss or finish has taken effect before the
        // asserts.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    /**
     * Sends both halves of a key press, so the activity's Back handling runs whether it acts on
     * the down or the up event.
     */
    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    private Bitmap photo(int index) {
        // The editor's current bitmap for a photo, which edits replace.
        return CollageTemplateActivity.workingBitmaps.get(index);
    }

    private Bitmap shown(int index) {
        // Only works for indexes of photo cells, whose ImageViews hold BitmapDrawables.
        return ((BitmapDrawable) ((ImageView) view.getChildAt(index)).getDrawable()).getBitmap();
    }

    private FrameLayout.LayoutParams cell(int index) {
        // Cell positions and sizes are read as FrameLayout margins and dimensions.
        return (FrameLayout.LayoutParams) view.getChildAt(index).getLayoutParams();
    }

    private void tapCell(int index) {
        // A click on a cell selects it; the posted tasks are run so the submenu is shown before
        // the next step.
        view.getChildAt(index).performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    private void clickBar(int item) {
        // Bar children by index: 0 templates, 1 adjust, 2 background, 3 label, 4 frame, 5
        // stickers, 6 common.
        child(CollageTemplateActivity.bottomBar, item).performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }
}
