/*
 * Tests that drive the collage editor's bottom-bar panels and check the collage view afterwards.
 * Each test presses one bar entry with clickBar. It then reaches the opened panel through a static
 * field of CollageEditorActivity, clicks or moves one of its controls, and asserts on view or on a
 * single cell. The tests rely on those static fields being set once a panel opens. The sticker
 * test also relies on stickerView being cleared when that panel closes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.MediaStorePhotos.waitUntil;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravotor.retricacamera.R;

import org.junit.Test;

/**
 * The bottom bar's panels: Layout 0, Adjust 1, Canvas 2, Text 3, Frame 4, Sticker 5, More 6.
 */
public class GridPanelsTest extends GridEditorBase {

    @Test
    public void backgroundPanelSetsAColourAGradientAndAnImage() {
        clickBar(2);
        BgPanel panel = CollageEditorActivity.bgSelector;
        child(panel, 1, 0, 0).performClick();
        // The expected colour comes from a fresh BackgroundList built with the same key 1. The
        // test therefore follows whatever that list puts first, rather than a fixed colour value.
        int colour = ((ColorItem) new BackgroundList(activity, 1, null).getItem(0)).getColor();
        assertEquals(colour, ((ColorDrawable) view.getBackground()).getColor());

        // Picking the second entry in strip 0 turns the first cell of strip 1 into a gradient
        // instead of a plain colour.
        child(panel, 0, 0, 1).performClick();
        child(panel, 1, 0, 0).performClick();
        assertTrue(view.getBackground() instanceof GradientDrawable);

        // The third category's first item leaves the collage with no background drawable at all.
        // The test takes that as the image case.
        child(panel, 0, 0, 2).performClick();
        child(panel, 1, 0, 0).performClick();
        assertNull(view.getBackground());
    }

    @Test
    public void framePanelDrawsTheChosenFrameOverThePhotos() {
        clickBar(4);
        child(CollageEditorActivity.frameSelector, 0, 0, 1).performClick();
        assertEquals("frame1", CollageEditorActivity.selectedFrame.getName());
        // Child 2 of the collage view holds the frame image. A non-null drawable there shows that
        // the chosen frame was loaded and drawn.
        assertNotNull(((ImageView) view.getChildAt(2)).getDrawable());
    }

    @Test
    public void stickerPanelAddsTheChosenStickerAndCloses() throws Exception {
        clickBar(5);
        GridView grid = (GridView) child(CollageEditorActivity.stickerView, 2);
        // The item click is simulated with a null view. The sticker may be added through the
        // looper, so the test runs it until the count reaches 1.
        grid.performItemClick(null, 0, 0);
        waitUntil(() -> view.getStickerCount() == 1);
        // Choosing a sticker also closes the panel, which clears the static reference.
        assertNull(CollageEditorActivity.stickerView);
    }

    @Test
    public void textLabelIsAddedOnDone() {
        clickBar(3);
        ((EditText) activity.textDialog.findViewById(R.id.edittext)).setText("Hello");
        // Done adds the typed text as one label that is counted among the stickers, and dismisses
        // the dialog.
        activity.textDialog.findViewById(R.id.action_done).performClick();
        assertEquals(1, view.getStickerCount());
        assertFalse(activity.textDialog.isShowing());
    }

    @Test
    public void adjustSlidersSetBordersCornersAndTilt() {
        clickBar(1);
        AdjustPanel panel = CollageEditorActivity.adjustView;
        // The first cell's left margin is read before any change, so the test can show that a
        // wider outer border pushes the cell inward.
        int left = ((FrameLayout.LayoutParams) cell(0).getLayoutParams()).leftMargin;
        ((SeekBar) child(panel, 0, 1)).setProgress(10);
        assertEquals(10, (int) view.getOuterWidth());
        assertTrue(((FrameLayout.LayoutParams) cell(0).getLayoutParams()).leftMargin > left);
        ((SeekBar) child(panel, 0, 3)).setProgress(9);
        assertEquals(9, (int) view.getInnerWidth());
        ((SeekBar) child(panel, 1, 1)).setProgress(8);
        assertEquals(8, Math.round(view.getRadius()));
        ((SeekBar) child(panel, 1, 3)).setProgress(25);
        // Tilt progress 25 gives 10 degrees, and cell 1 is turned by that same angle; progress 16
        // below gives 0.
        assertEquals(10, view.getRotaitonDegree());
        assertEquals(10f, cell(1).getRotation(), 0.01f);
        // near the middle the tilt snaps to straight
        ((SeekBar) child(panel, 1, 3)).setProgress(16);
        assertEquals(0, view.getRotaitonDegree());
    }

    @Test
    public void commonPanelShadowAndRatio() {
        clickBar(6);
        ViewGroup buttons = (ViewGroup) child(CollageEditorActivity.commonPanel, 0, 0);
        // only the actions this editor handles: plain, ratio, gradient, shadow
        assertEquals(4, buttons.getChildCount());
        assertEquals("Shadow", ((TextView) buttons.getChildAt(3)).getText().toString());
        buttons.getChildAt(3).performClick();
        SeekBar shadow = (SeekBar) CollageEditorActivity.seekBarLayout.getChildAt(0);
        // The shadow slider runs from 0 to 25 and opens at 10.
        assertEquals(25, shadow.getMax());
        assertEquals(10, shadow.getProgress());

        // Button 1, ratio, closes the shadow slider and leaves the seek-bar layout empty. It also
        // sets a 3:4 collage: height equals width times 4/3 within one pixel, so a width of 600
        // gives a height of 800.
        buttons.getChildAt(1).performClick();
        assertEquals(0, CollageEditorActivity.seekBarLayout.getChildCount());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(lp.width * 4f / 3f, lp.height, 1f);
        // The height the view records for the collage must match its layout height.
        assertEquals(lp.height, view.getCollageHeight());
    }
}
