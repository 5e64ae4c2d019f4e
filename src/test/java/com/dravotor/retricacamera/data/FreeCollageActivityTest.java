/*
 * Exercises the free-collage editor end to end: photos are inserted into MediaStore and the
 * activity is started with their Uris in the uris extra. Tests then tap, drag and click its bars,
 * checking pixels of the rendered FreeView, the editor's static fields, and the dialogs or intents
 * it produces. Much editor state is static (freeView, bitmaps, bottomBar, FreeView.history,
 * savedBitmap and the AppState and shadow flags), so setUp resets the flags and start reads the
 * view from the static field. Colours are compared with a per-channel tolerance so slightly
 * shifted colours still match.
 */
package com.dravotor.retricacamera.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.MediaStorePhotos.waitUntil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravotor.retricacamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;

import unnamed.AppState;
import unnamed.BackgroundList;
import unnamed.BackgroundItem;
import unnamed.PhotoEditorBar;
import unnamed.MediaStorePhotos;

/**
 * Native graphics makes draw produce real pixels, which every colour check needs; the 360 dp width
 * is the screen the bottom-bar line-count check assumes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class FreeCollageActivityTest {

    /**
     * One distinct fill per photo index, so a sampled colour tells which photo lies at a point;
     * photo(i) therefore needs i below 3.
     */
    private static final int[] COLORS = {Color.rgb(200, 100, 50), Color.rgb(50, 160, 90),
            Color.rgb(60, 90, 190)};

    private ActivityController<FreeCollageActivity> controller;
    private FreeCollageActivity activity;
    private FreeView view;

    @Before
    public void setUp() {
        // These statics outlive a test, so each test begins in multi-photo mode with both shadows
        // off.
        AppState.singleMode = false;
        FreeCollageActivity.showShadow = false;
        FreeCollageActivity.stickerShadowEnabled = false;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** A camera photo: one colour, with a white square in its top-left quarter. */
    private static Bitmap photo(int i) {
        // 300x200 with a 150x100 white square at the top left; pixel (250, 150) lies in the
        // coloured part and (148, 50) just inside the square's right edge, which later checks
        // sample.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(COLORS[i]);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 150, 100);
        canvas.drawColor(Color.WHITE);
        return bitmap;
    }

    /** Starts the editor with the photos, as a selector does, and waits for them to load. */
    private void start(int count) throws Exception {
        ArrayList<String> uris = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            uris.add(MediaStorePhotos.insertPhoto("free" + i + ".jpg", photo(i)).toString());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeCollageActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        controller = Robolectric.buildActivity(FreeCollageActivity.class, intent).setup();
        activity = controller.get();
        // The view is taken from the static field the activity fills during setup.
        view = FreeCollageActivity.freeView;
        // Photos load after setup returns; pixel checks are only meaningful once the static
        // bitmaps are set.
        waitUntil(() -> FreeCollageActivity.bitmaps != null);
    }

    private Bitmap render() {
        // Draws the view into a bitmap of its own size, so sample coordinates are view-relative
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Where setSize puts photo i of three: the middle of cell i of a 2x2 grid. */
    private float[] center(int i) {
        // For a 720 by 720 view, i = 2 gives (720 * 0.5 / 2, 720 * 1.5 / 2) = (180, 540), the
        // middle of the bottom-left cell.
        return new float[]{view.getWidth() * (i % 2 + 0.5f) / 2, view.getHeight() * (i / 2 + 0.5f) / 2};
    }

    private int pixelAt(float[] p) {
        return render().getPixel((int) p[0], (int) p[1]);
    }

    private int corner() {
        // Four pixels in from the bottom-right corner, a spot beside the photos, so it shows the
        // background.
        return render().getPixel(view.getWidth() - 4, view.getHeight() - 4);
    }

    private static void assertColor(int expected, int actual) {
        // Passes when red, green and blue each differ by less than 14; alpha is not compared.
        assertTrue(String.format("#%08X vs #%08X", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 14
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 14
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 14);
    }

    /** A finger down, moved by (dx, dy), and up, on the window at a point of the canvas. */
    private void touch(float[] p, float dx, float dy) {
        // Events go to the decor view and travel down the hierarchy, so the canvas point is
        // shifted by the view's offset in the window.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + p[0], y = at[1] + p[1];
        long time = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // A move is sent only for a non-zero offset, so (0, 0) is a plain tap; events are 50 ms
        // apart and the up lands at the moved point.
        if (dx != 0 || dy != 0) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Runs anything the gesture posted before the caller checks results.
        ShadowLooper.idleMainLooper();
    }

    private ViewGroup subFunction() {
        return (ViewGroup) activity.findViewById(R.id.ly_sub_function);
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so a missing listener fails
        // here.
        assertTrue(activity.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** The bottom-bar item or the photo-bar button with the given word. */
    private void clickWord(ViewGroup parent, int word) {
        String text = activity.getString(word);
        ArrayList<View> found = new ArrayList<View>();
        // Matches views by their displayed string resource and clicks the first; an empty result
        // fails with the word as message.
        parent.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        assertTrue(found.get(0).performClick());
        ShadowLooper.idleMainLooper();
    }

    private ViewGroup panel() {
        ViewGroup high = (ViewGroup) activity.findViewById(R.id.highbarlayout);
        // The high bar must hold exactly one panel, so a second open panel also fails.
        assertEquals(1, high.getChildCount());
        return (ViewGroup) high.getChildAt(0);
    }

    /** Taps cell of a strip of the panels' horizontal rows. */
    private static void tapCell(ViewGroup panel, int strip, int cell) {
        // Each strip is a child of the panel whose first child is a LinearLayout of cells.
        LinearLayout row = (LinearLayout) ((ViewGroup) panel.getChildAt(strip)).getChildAt(0);
        assertTrue(row.getChildAt(cell).performClick());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachPhotoIsShownAndATapOpensItsPhotoBar() throws Exception {
        start(3);
        assertEquals(3, view.imageCount);
        for (int i = 0; i < 3; i++) {
            assertColor(COLORS[i], pixelAt(center(i)));
        }
        for (int i = 0; i < 3; i++) {
            // Tapping a photo opens its PhotoEditorBar, hides the bottom bar and makes that
            // photo's bitmap current in history; close reverses all three.
            touch(center(i), 0, 0);
            assertEquals(1, subFunction().getChildCount());
            assertTrue(subFunction().getChildAt(0) instanceof PhotoEditorBar);
            assertEquals(View.GONE, FreeCollageActivity.bottomBar.getVisibility());
            assertColor(COLORS[i], FreeView.history.getCurrent().getPixel(250, 150));
            clickWord(subFunction(), R.string.free_tool_close);
            assertEquals(0, subFunction().getChildCount());
            assertEquals(View.VISIBLE, FreeCollageActivity.bottomBar.getVisibility());
        }

        // A drag moves a photo without opening the bar; a tap beside the photos clears it all.
        touch(center(2), 40, -30);
        assertEquals(0, subFunction().getChildCount());
        // Photo 2's colour has moved with the finger to the offset point.
        assertColor(COLORS[2], pixelAt(new float[]{center(2)[0] + 40, center(2)[1] - 30}));
        // Tapping beside the photos clears the selection and brings the bottom bar back.
        touch(new float[]{view.getWidth() - 4, view.getHeight() - 4}, 0, 0);
        assertEquals(View.VISIBLE, FreeCollageActivity.bottomBar.getVisibility());
    }

    @Test
    public void photoToolsShowTheirEffectAndKeepItOnOkOrDropItOnCancel() throws Exception {
        start(3);
        touch(center(0), 0, 0);
        ViewGroup bar = (ViewGroup) subFunction().getChildAt(0);
        // Kept to check by identity that each cancel restores this very bitmap, not a copy.
        Bitmap original = FreeView.history.getCurrent();

        // Contrast 0 turns the photo grey; cancel puts the photo back.
        clickWord(bar, R.string.free_tool_contrast);
        assertEquals(View.VISIBLE, FreeCollageActivity.contrastLayout.getVisibility());
        assertEquals(View.VISIBLE, PhotoEditorBar.barView.getVisibility());
        FreeCollageActivity.contrastSeekBar.setProgress(0);
        assertColor(Color.rgb(128, 128, 128), FreeView.history.getCurrent().getPixel(250, 150));
        click(R.id.ivCancelcontrast);
        assertSame(original, FreeView.history.getCurrent());
        assertEquals(View.GONE, FreeCollageActivity.contrastLayout.getVisibility());
        assertEquals(View.GONE, PhotoEditorBar.barView.getVisibility());

        // Blur softens the white square's edge; OK keeps it as the new restore point.
        clickWord(bar, R.string.free_tool_blur);
        FreeCollageActivity.blurSeekBar.setProgress(100);
        Bitmap blurred = FreeView.history.getCurrent();
        // Pixel (148, 50) is two pixels inside the white square, so a blur mixes the photo colour
        // in and changes it.
        assertNotEquals(original.getPixel(148, 50), blurred.getPixel(148, 50));
        click(R.id.ivOkBlur);
        // OK makes the blurred bitmap both the saved restore point and the current one, so the
        // sharpness cancel below returns to it.
        assertSame(blurred, FreeView.savedBitmap);
        assertSame(blurred, FreeView.history.getCurrent());
        assertEquals(View.GONE, FreeCollageActivity.blurLayout.getVisibility());

        // Sharpness darkens the colour beside the white square; cancel drops it.
        clickWord(bar, R.string.free_tool_sharpness);
        FreeCollageActivity.sharpnessSeekBar.setProgress(100);
        // Pixel (80, 101) sits just below the white square; sharpening pushes that edge pixel's
        // red lower.
        assertTrue(Color.red(FreeView.history.getCurrent().getPixel(80, 101))
                < Color.red(blurred.getPixel(80, 101)));
        click(R.id.ivCancelSharpness);
        assertSame(blurred, FreeView.history.getCurrent());
        clickWord(bar, R.string.free_tool_sharpness);
        FreeCollageActivity.sharpnessSeekBar.setProgress(60);
        Bitmap sharp = FreeView.history.getCurrent();
        click(R.id.ivOkSharpness);
        assertSame(sharp, FreeView.savedBitmap);

        // A blend mask from the list lightens the photo (screen); close drops it, OK keeps it.
        clickWord(bar, R.string.free_tool_blend);
        ViewGroup cells = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.blend_scrollView)).getChildAt(0);
        // There is one cell per entry in filterResIds; cell 3 changes the sample pixel while cell
        // 0 leaves it within tolerance.
        assertEquals(FreeCollageActivity.filterResIds.length, cells.getChildCount());
        assertTrue(cells.getChildAt(3).performClick());
        assertTrue(FreeView.history.getCurrent().getPixel(250, 150) != sharp.getPixel(250, 150));
        click(R.id.ivCloseBlend);
        assertSame(sharp, FreeView.history.getCurrent());
        clickWord(bar, R.string.free_tool_blend);
        assertTrue(cells.getChildAt(0).performClick());
        assertColor(sharp.getPixel(250, 150), FreeView.history.getCurrent().getPixel(250, 150));
        click(R.id.ivOkBlend);
        assertEquals(View.GONE, FreeCollageActivity.blendLayout.getVisibility());

        // The kept edit is what the canvas shows.
        assertColor(FreeView.history.getCurrent().getPixel(250, 150),
                pixelAt(new float[]{center(0)[0] + 40, center(0)[1] + 25}));
    }

    @Test
    public void zoomAndRotateResetPutThePhotoBackUpright() throws Exception {
        start(1);
        float[] middle = {view.getWidth() / 2f, view.getHeight() / 2f};
        float[] edge = {view.getWidth() * 0.95f, view.getHeight() / 2f};
        // The photo, upright, spans 36..324 x 84..276 with its white square at the top left.
        float[] inside = {40, 88};
        // Six pixels above the photo's top edge, on background.
        float[] above = {40, 78};
        // The tap selects the photo so its bar opens.
        touch(middle, 0, 0);
        // Background sampled at 95% of the width before the photo is enlarged over it.
        int background = pixelAt(edge);
        view.rotatePhoto(30);
        view.setPhotoScale(1.5f);
        assertColor(COLORS[0], pixelAt(edge));
        ViewGroup bar = (ViewGroup) subFunction().getChildAt(0);
        // Zoom and rotate in the bar reset scale and angle, so edge returns to background and the
        // corners sit where the comment above places them.
        clickWord(bar, R.string.free_tool_zoom);
        clickWord(bar, R.string.free_tool_rotate);
        assertColor(background, pixelAt(edge));
        assertColor(Color.WHITE, pixelAt(inside));
        assertColor(background, pixelAt(above));
    }

    @Test
    public void bottomBarPanelsChangeBackgroundFrameStickersAndText() throws Exception {
        start(3);
        ViewGroup bottomBar = FreeCollageActivity.bottomBar;
        // on this 360 dp screen each word of the free and grid bottom bars stays on one line
        ViewGroup gridBar = new ViewTemplateBottomBar(activity, null);
        gridBar.measure(View.MeasureSpec.makeMeasureSpec(bottomBar.getWidth(), View.MeasureSpec.EXACTLY), 0);
        gridBar.layout(0, 0, bottomBar.getWidth(), gridBar.getMeasuredHeight());
        for (ViewGroup bar : new ViewGroup[]{bottomBar, gridBar})
            for (int i = 0; i < bar.getChildCount(); i++)
                assertEquals(1, ((TextView) bar.getChildAt(i)).getLineCount());
        // Item 7 of this background list is what the editor starts with, so the corner matches its
        // bitmap's top-left pixel.
        BackgroundItem bk8 = (BackgroundItem) new BackgroundList(activity, 2, null).getItem(7);
        assertColor(bk8.getFullBitmap().getPixel(0, 0), corner());

        clickWord(bottomBar, R.string.free_bar_background);
        ViewGroup bg = panel();
        tapCell(bg, 1, 1);
        assertColor(Color.BLACK, corner());
        // A cell in strip 0 changes what strip 1's cells set: after strip 0 cell 1, strip 1 cell 0
        // gives a non-black colour; after cell 2, strip 1 cell 3 gives yet another.
        tapCell(bg, 0, 1);
        tapCell(bg, 1, 0);
        int gradient = corner();
        assertNotEquals(Color.BLACK, gradient);
        tapCell(bg, 0, 2);
        tapCell(bg, 1, 3);
        assertNotEquals(gradient, corner());
        // Clicking the open panel's word again closes it.
        clickWord(bottomBar, R.string.free_bar_background);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.highbarlayout)).getChildCount());

        clickWord(bottomBar, R.string.free_bar_frame);
        tapCell(panel(), 0, 1);
        // Frame cell 1 paints white at the edge; cell 0 removes it again.
        assertColor(Color.WHITE, render().getPixel(1, 1));
        tapCell(panel(), 0, 0);
        assertNotEquals(Color.WHITE, render().getPixel(1, 1));

        clickWord(bottomBar, R.string.free_bar_sticker);
        GridView grid = null;
        // The sticker grid's index among the panel's children is not fixed, so it is searched for.
        for (int i = 0; grid == null; i++) {
            if (panel().getChildAt(i) instanceof GridView) {
                grid = (GridView) panel().getChildAt(i);
            }
        }
        // Laid out by hand at 360 by 600 pixels before item 0 is clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), 0);
        grid.layout(0, 0, 360, 600);
        grid.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // Picking a sticker adds one and closes the panel.
        assertEquals(1, view.getStickerCount());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.highbarlayout)).getChildCount());

        clickWord(bottomBar, R.string.free_bar_label);
        // The label dialog's done button adds the typed text as a second sticker and dismisses the
        // dialog.
        AlertDialog text = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.edittext)).setText("Hello");
        assertTrue(text.findViewById(R.id.action_done).performClick());
        assertEquals(2, view.getStickerCount());
        assertFalse(text.isShowing());
    }

    @Test
    public void commonActionsZeroToSix() throws Exception {
        start(3);
        clickWord(FreeCollageActivity.bottomBar, R.string.free_bar_common);
        ViewGroup common = panel();
        tapCell(common, 0, 0);
        // Common cell 0 sets a white background.
        assertColor(Color.WHITE, corner());

        // Ratio: square, then 3:4, then 4:3, then square again.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        tapCell(common, 0, 1);
        assertEquals(4 / 3f, lp.height / (float) lp.width, 0.01f);
        tapCell(common, 0, 1);
        assertEquals(3 / 4f, lp.height / (float) lp.width, 0.01f);
        tapCell(common, 0, 1);
        assertEquals(lp.width, lp.height);
        ShadowLooper.idleMainLooper();

        // Blur: the slider's release blurs the first photo into the background.
        tapCell(common, 0, 2);
        // Down and up at the slider's middle; release applies the blur, and the corner then shows
        // photo 0's colour as background.
        SeekBar slider = (SeekBar) ((ViewGroup) activity.findViewById(R.id.seekbarlayout)).getChildAt(0);
        long time = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, slider.getWidth() / 2f, 5, 0));
        assertTrue(slider.getProgress() > 100);
        assertColor(COLORS[0], corner());

        tapCell(common, 0, 3);
        AlertDialog gradient = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the gradient dialog paints the corner with gradient_end_color.
        gradient.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertColor(activity.getColor(R.color.gradient_end_color), corner());

        // Shadow: a drop shadow appears beside the photos, and goes again.
        Bitmap before = render();
        // Cell 4 toggles the photo shadow; the first tap turns it on and changes the render.
        tapCell(common, 0, 4);
        assertTrue(FreeCollageActivity.showShadow);
        assertFalse(before.sameAs(render()));

        // Reset puts a dragged photo back.
        tapCell(common, 0, 4);
        // With the shadow off again, photo 1 is dragged 70 pixels down; the panel is then reopened
        // so cell 5 can reset its position.
        touch(center(1), 0, 70);
        FreeCollageActivity.clearPanels();
        clickWord(FreeCollageActivity.bottomBar, R.string.free_bar_common);
        common = panel();
        assertNotEquals(COLORS[1], pixelAt(center(1)));
        tapCell(common, 0, 5);
        assertColor(COLORS[1], pixelAt(center(1)));

        // Sticker shadow.
        Bitmap sticker = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        view.addSticker(sticker);
        before = render();
        tapCell(common, 0, 6);
        assertFalse(before.sameAs(render()));
    }

    @Test
    public void singleModeShowsTheBlurredPhotoBehindIt() throws Exception {
        AppState.singleMode = true;
        start(1);
        // In single mode the corner shows the photo's colour, its blurred copy lying behind it.
        assertColor(COLORS[0], corner());

        // start replaces controller, so the first activity is destroyed here or it would stay
        // alive.
        controller.pause().stop().destroy();
        start(0);
        waitUntil(() -> "Image is not exist!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void saveWritesAJpegAndOpensShareActivity() throws Exception {
        start(3);
        assertTrue(activity.findViewById(R.id.top_bar_save).performClick());
        // Saving finishes after the click returns, so poll for the started activity.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Uri uri = Uri.parse(share.getStringExtra("uri"));
        InputStream in = activity.getContentResolver().openInputStream(uri);
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
        assertNotNull(AppState.savedFilePath);
        // The saved collage bitmap is 960 pixels wide.
        assertEquals(960, AppState.collageBitmap.getWidth());
    }

    @Test
    public void backClosesAPanelThenAsksBeforeLeaving() throws Exception {
        start(3);
        clickWord(FreeCollageActivity.bottomBar, R.string.free_bar_frame);
        // The frame panel shows a dialog; it is kept to prove the back press below opens none.
        Dialog loading = ShadowDialog.getLatestDialog();
        // With a panel open, back closes it instead of asking to leave.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.highbarlayout)).getChildCount());
        assertSame(loading, ShadowDialog.getLatestDialog());

        // With nothing open, back asks first; the positive button dismisses and stays, while the
        // top back's negative button finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        click(R.id.vTopBack);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
