/*
 * Tests of the per-photo editing tools, each acting on the selected photo of the collage editor.
 * Most checks compare bitmaps by identity with assertSame and assertNotSame. A tool therefore
 * passes only if photo(i) and shown(i) end up as the very same object. Cancel or Close must also
 * bring back the exact earlier object, not an equal copy. Static fields on TemplateView,
 * CollageEditorActivity and AppState carry the bar, the layouts, the edited bitmap and the
 * selected index between the calls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravotor.retricacamera.R;
import com.dravotor.retricacamera.data.LibCollageViewSelectorFilter;
import com.dravotor.retricacamera.data.TemplateView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * The per-photo tools, on the selected photo (the first unless a cell is tapped).
 */
public class GridToolsTest extends GridEditorBase {

    @Test
    public void effectBarFiltersTheSelectedPhoto() {
        // the Effect tool opens the bar and a second press closes it
        click(R.id.effect);
        // The first Effect press attaches the static filter bar to the sub-function layout. The
        // second press clears the field.
        assertSame(CollageEditorActivity.subFunctionLayout, TemplateView.filterBar.getParent());
        click(R.id.effect);
        assertNull(TemplateView.filterBar);

        // a tap on a photo selects it and opens the bar with the tools
        cell(1).performClick();
        // Tapping cell 1 makes it the selected index in AppState and reopens the bar together with
        // the tool row.
        assertEquals(1, AppState.selectedIndex);
        ToolHolder bar = TemplateView.filterBar;
        assertSame(CollageEditorActivity.subFunctionLayout, bar.getParent());
        assertTrue(CollageEditorActivity.bottomSubFunctions.isShown());

        Bitmap before = photo(1);
        // The second filter should turn the photo grey. The red, green and blue values of a sample
        // pixel must differ by less than 3, and the pixel must no longer match COLORS[1][0].
        child(bar, 0, 1, 0, 1).performClick();
        int grey = photo(1).getPixel(10, 100);
        assertTrue(Math.abs(Color.red(grey) - Color.green(grey)) < 3 && Math.abs(Color.green(grey) - Color.blue(grey)) < 3);
        assertFalse(near(grey, COLORS[1][0]));
        assertSame(photo(1), shown(1));
        // the first filter gives the photo back as it was
        child(bar, 0, 1, 0, 0).performClick();
        assertSame(before, photo(1));

        // Pressing the static close button detaches the bar from its parent.
        LibCollageViewSelectorFilter.closeButton.performClick();
        assertNull(bar.getParent());
        // after Done the next Effect press opens the bar at once
        click(R.id.effect);
        assertSame(CollageEditorActivity.subFunctionLayout, TemplateView.filterBar.getParent());
    }

    @Test
    public void sliderToolsKeepTheirResultOnOkAndDropItOnCancel() {
        // Each row lists a tool's button, seek bar, OK id and Cancel id. The same cancel-then-OK
        // sequence then runs for contrast, blur and sharpen in turn.
        int[][] tools = {{R.id.contrast, R.id.contrast_seekbar1, R.id.ivOkcontrast, R.id.ivCancelcontrast},
                {R.id.blur, R.id.blur_seekbar1, R.id.ivOkBlur, R.id.ivCancelBlur},
                {R.id.sharpen, R.id.Sharpness_seekbar1, R.id.ivOkSharpness, R.id.ivCancelSharpness}};
        for (int[] tool : tools) {
            Bitmap before = photo(0);
            click(tool[0]);
            ((SeekBar) activity.findViewById(tool[1])).setProgress(40);
            // Moving the slider changes the displayed bitmap at once. Cancel then brings back the
            // original object in both the photo and the cell.
            assertNotSame(before, shown(0));
            click(tool[3]);
            assertSame(before, photo(0));
            assertSame(before, shown(0));
            assertFalse(activity.findViewById(tool[1]).isShown());

            click(tool[0]);
            ((SeekBar) activity.findViewById(tool[1])).setProgress(60);
            // OK commits the edit: the photo becomes TemplateView.editedBitmap. Because before is
            // re-read on each pass, each later tool starts from the previous tool's committed
            // result.
            click(tool[2]);
            assertNotSame(before, photo(0));
            assertSame(TemplateView.editedBitmap, photo(0));
            assertSame(photo(0), shown(0));
        }
        // After three committed edits, the sample pixel has moved away from photo 0's starting
        // colour.
        assertFalse(near(photo(0).getPixel(10, 100), COLORS[0][0]));
        // Dismiss keeps the open slider's edit
        click(R.id.contrast);
        ((SeekBar) activity.findViewById(R.id.contrast_seekbar1)).setProgress(20);
        Bitmap edited = TemplateView.editedBitmap;
        click(R.id.dismis);
        assertSame(edited, photo(0));
    }

    @Test
    public void blendKeepsTheMaskOnOkAndDropsItOnClose() {
        Bitmap before = photo(0);
        click(R.id.blend);
        // Blend shows its layout, and the strip's second item changes what cell 0 shows.
        assertTrue(CollageEditorActivity.blendLayout.isShown());
        child(CollageEditorActivity.blendScrollView, 0, 1).performClick();
        assertNotSame(before, shown(0));
        click(R.id.ivCloseBlend);
        assertSame(before, photo(0));
        assertSame(before, shown(0));

        click(R.id.blend);
        child(CollageEditorActivity.blendScrollView, 0, 1).performClick();
        click(R.id.ivOkBlend);
        assertNotSame(before, photo(0));
        assertSame(TemplateView.editedBitmap, photo(0));
        // Reset with the strip still open, then Close: the photo stays the original
        click(R.id.reset);
        click(R.id.dismis);
        // Reset brings back originalBitmaps entry 0, and the later Dismiss keeps that rather than
        // the committed blend.
        assertSame(CollageEditorActivity.originalBitmaps.get(0), photo(0));
    }

    @Test
    public void mirrorAndRotateTurnTheSelectedPhoto() {
        Bitmap before = photo(0);
        click(R.id.mirror);
        assertNotSame(before, photo(0));
        // Mirror returns a new bitmap that is still 300 wide. Rotate then swaps the sides to 200
        // by 300, so the photo starts at 300 by 200.
        assertEquals(300, photo(0).getWidth());
        assertSame(photo(0), shown(0));

        click(R.id.rorate);
        assertEquals(200, photo(0).getWidth());
        assertEquals(300, photo(0).getHeight());
        assertSame(photo(0), shown(0));
    }

    @Test
    public void swapExchangesTwoPhotos() {
        TextView message = (TextView) activity.findViewById(R.id.txtmessage);
        // Swap first shows the exchange-image prompt. The next cell tap picks the partner photo.
        click(R.id.swip);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.exchangeimage), message.getText().toString());

        cell(1).performClick();
        // The photos of cells 0 and 1 change places, and the prompt is hidden.
        assertSame(photo(1), shown(0));
        assertSame(photo(0), shown(1));
        assertEquals(View.INVISIBLE, message.getVisibility());
    }

    @Test
    public void resetAndChangePhotoReplaceTheSelectedPhoto() throws Exception {
        click(R.id.mirror);
        click(R.id.reset);
        assertSame(CollageEditorActivity.originalBitmaps.get(0), photo(0));
        assertSame(photo(0), shown(0));

        Bitmap before = photo(0);
        // Change Photo starts an ACTION_PICK activity for a result. Robolectric records it, and
        // receiveResult hands back the uri made by insertPhoto.
        click(R.id.changePhoto);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Intent result = new Intent().setData(insertPhoto(2, 120, 90));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertNotSame(before, photo(0));
        assertSame(photo(1), shown(1));
        // The new photo also becomes the original for cell 0, so a later Reset returns to it. Cell
        // 1 keeps its own photo.
        assertSame(photo(0), CollageEditorActivity.originalBitmaps.get(0));
        assertSame(photo(0), shown(0));
    }
}
