/*
 * Exercises the collage grid: TemplateManager's cell layouts for one to nine photos, and a
 * TemplateView set up with two photos in side-by-side cells. The tests cover border margins, tap
 * selection and two-cell exchange, the filter bar handed to a listener, and the per-cell image
 * tools. TemplateView keeps its selection, edited result and filter bar in static fields that
 * persist between tests. setUp resets only AppState.selectedIndex, so each test first makes the
 * selection it checks.
 */
package com.dravotor.retricacamera.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravotor.retricacamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppState;
import unnamed.TemplateItem;
import unnamed.TemplateManager;

@RunWith(RobolectricTestRunner.class)
public class TemplateViewTest {

    private TemplateView view;
    private Bitmap first;
    private Bitmap second;
    private List<Bitmap> photos;
    /**
     * Listener callbacks in the order they fire, as short strings compared against expected lists.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        AppState.selectedIndex = 0;
        // A 4x1 photo, two warm pixels then two dark ones, so sharpening and contrast show at its
        // inner edge.
        first = Bitmap.createBitmap(new int[]{Color.rgb(200, 100, 50), Color.rgb(200, 100, 50),
                Color.rgb(10, 20, 30), Color.rgb(10, 20, 30)}, 4, 1, Bitmap.Config.ARGB_8888);
        second = Bitmap.createBitmap(new int[]{Color.BLUE, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888);
        photos = new ArrayList<Bitmap>(Arrays.asList(first, second));
        view = new TemplateView(RuntimeEnvironment.getApplication(), null);
        // two cells side by side, as the editors lay them out: setTemplate, setBitmapList, setImages
        view.setTemplate(new TemplateManager(view.context, 2).getTemplate(0), 100, 200);
        view.setBitmapList(photos);
        view.setImages(photos, true);
        // Listeners are public fields set directly; each only logs its call.
        view.hideMessageListener = new TemplateView.HideMessageListener() {
            @Override
            public void onHideMessage(View v, String message) {
                calls.add("hide");
            }
        };
        view.exchangeListener = new TemplateView.ExchangeListener() {
            @Override
            public void onExchange(View v, int from, String message) {
                calls.add("exchange " + from);
            }
        };
    }

    /**
     * Cells are the view's children in template order.
     */
    private ImageView cell(int index) {
        return (ImageView) view.getChildAt(index);
    }

    private static Bitmap shown(ImageView cell) {
        return ((BitmapDrawable) cell.getDrawable()).getBitmap();
    }

    @Test
    public void everyTemplateTilesTheCollageWithOneCellPerPhoto() {
        // Each photo count from one to nine must offer at least three templates, and asking one
        // past the last gives null.
        for (int count = 1; count <= 9; count++) {
            TemplateManager manager = new TemplateManager(RuntimeEnvironment.getApplication(), count);
            assertTrue("templates for " + count, manager.getCount() >= 3);
            assertNull(manager.getTemplate(manager.getCount()));
            for (int t = 0; t < manager.getCount(); t++) {
                TemplateItem item = manager.getTemplate(t);
                assertEquals(item.getName(), count, item.getCellCount());
                int area = 0;
                for (int i = 0; i < count; i++) {
                    // Cells are laid out in a 120x120 square with no borders and checked pairwise
                    // for overlap.
                    Rect r = item.getCellRect(i, 120, 120, 0, 0);
                    area += r.width() * r.height();
                    for (int j = 0; j < i; j++) {
                        Rect other = item.getCellRect(j, 120, 120, 0, 0);
                        assertFalse(item.getName() + " cells " + i + "," + j + " overlap",
                                Rect.intersects(r, other));
                    }
                }
                // a single photo may sit in a band of the background; several photos fill it
                if (count > 1)
                    assertEquals(item.getName() + " covers the collage", 120 * 120, area);
            }
        }
        // Ten photos have no templates at all.
        assertNull(new TemplateManager(RuntimeEnvironment.getApplication(), 10).getTemplate(0));
    }

    @Test
    public void singlePhotoTemplateFollowsThePhotoProportions() {
        TemplateItem item = new TemplateManager(RuntimeEnvironment.getApplication(), 1, 400, 200).getTemplate(0);
        // A 400x200 photo is 2:1, so in a 100x100 square its cell is 100 wide and 50 high, centred
        // from y=25 to y=75.
        assertEquals(new Rect(0, 25, 100, 75), item.getCellRect(0, 100, 100, 0, 0));
    }

    @Test
    public void bordersKeepTheOuterEdgeAndSplitTheInnerGap() {
        // outer slider: setBorderWidth(v, -1, 2v) changes the outer width only
        view.setBorderWidth(5, -1, 10);
        // Inner slider: a gap of 6 splits the cells. Traced: height 100 - 2*10 = 80, width (200 -
        // 2*10 - 6) / 2 = 87, right cell at 10 + 87 + 6 = 103.
        view.setBorderWidth(3, 6, -1);
        FrameLayout.LayoutParams left = (FrameLayout.LayoutParams) cell(0).getLayoutParams();
        FrameLayout.LayoutParams right = (FrameLayout.LayoutParams) cell(1).getLayoutParams();
        assertEquals(10, left.leftMargin);
        assertEquals(10, left.topMargin);
        assertEquals(87, left.width);
        assertEquals(80, left.height);
        assertEquals(103, right.leftMargin);
        assertEquals(87, right.width);
        // The getters return the slider values, not the pixel widths they produced.
        assertEquals(5, (int) view.getOuterWidth());
        assertEquals(3, (int) view.getInnerWidth());

        // a null template keeps the cells and lays them out at the new size
        view.setTemplate(null, 200, 200);
        // 200 - 2*10 = 180, so the outer width of 10 carries over to the new size.
        assertEquals(180, ((FrameLayout.LayoutParams) cell(0).getLayoutParams()).height);
        assertSame(second, shown(cell(1)));
    }

    @Test
    public void tapSelectsACellAndAnExchangeSwapsTwoCells() {
        // A tap records the index in AppState and the photo and view in TemplateView's static
        // fields.
        cell(1).performClick();
        assertEquals(1, AppState.selectedIndex);
        assertSame(second, TemplateView.selectedBitmap);
        assertSame(cell(1), TemplateView.selectedImageView);

        // Arms an exchange from cell 1; the next tap on another cell completes it.
        view.swapImage(1);
        cell(0).performClick();
        // Arming reports the source cell, and completing reports hide, in that order.
        assertEquals(Arrays.asList("exchange 1", "hide"), calls);
        assertSame(second, shown(cell(0)));
        assertSame(first, shown(cell(1)));
        // After the swap the tapped cell 0 is selected and holds the second photo.
        assertEquals(0, AppState.selectedIndex);
        assertSame(second, view.getSelBitmap());
        // the photo list keeps its order, so Reset still finds each photo's original
        assertEquals(Arrays.asList(first, second), photos);

        // an exchange cancelled by clearSelection hides the hint, and the next tap swaps nothing
        calls.clear();
        view.swapImage(0);
        view.clearSelection();
        cell(1).performClick();
        assertEquals(Arrays.asList("exchange 0", "hide"), calls);
        // Cell 1 still shows the first photo, since the cancelled exchange swapped nothing.
        assertSame(first, shown(cell(1)));
    }

    @Test
    public void tapHandsANewFilterBarForTheTappedPhotoToTheListener() {
        view.setFilterBarListener(new TemplateView.FilterBarListener() {
            @Override
            public void addFilterBar(RelativeLayout bar) {
                // Logs whether the bar passed in is the one TemplateView currently holds.
                calls.add("add " + (bar == TemplateView.filterBar));
                // Clearing the selection inside the callback checks that the tapped cell stays
                // marked anyway.
                view.clearSelection();
            }

            @Override
            public void removeFilterBar(RelativeLayout bar) {
                calls.add("remove " + (bar == TemplateView.filterBar));
            }
        });
        cell(0).performClick();
        cell(1).performClick();
        // The second tap removes the first bar while it is still the current one, then adds a
        // fresh bar.
        assertEquals(Arrays.asList("add true", "remove true", "add true"), calls);
        assertSame(second, TemplateView.selectedBitmap);
        assertSame(cell(1), TemplateView.selectedImageView);
        assertTrue("still marked after the listener cleared the panels", TemplateView.selectedImageView.selected);

        // clearImages drops the static filter bar and selected photo.
        view.clearImages();
        assertNull(TemplateView.filterBar);
        assertNull(TemplateView.selectedBitmap);
    }

    @Test
    public void cellToolsLeaveTheirResultInEditedBitmapAndShowIt() {
        view.selectImage(0);
        assertSame(first, TemplateView.selectedBitmap);

        // Contrast turns the warm pixel 200,100,50 into 255,72,0, shown in the cell but kept out
        // of the photo list.
        view.setContrast(100);
        Bitmap contrast = TemplateView.editedBitmap;
        assertEquals(Color.rgb(255, 72, 0), contrast.getPixel(0, 0));
        assertSame(contrast, shown(cell(0)));
        assertSame(first, photos.get(0));

        // Cancel shows the selected photo again
        view.setPictureImageBitmapNoReset(TemplateView.selectedBitmap);
        assertSame(first, shown(cell(0)));

        view.setSharpness(100);
        // 200 * 5 - (200 + 10 + 200 + 200) at the edge next to the dark pixels, 10 * 5 - 230 past it
        assertEquals(255, Color.red(TemplateView.editedBitmap.getPixel(1, 0)));
        assertEquals(0, Color.red(TemplateView.editedBitmap.getPixel(2, 0)));
        assertSame(TemplateView.editedBitmap, shown(cell(0)));

        // the mask (0x722d2d) is laid over the photo in screen mode
        view.setBlendMask(R.drawable.i_mask_bokeh_1);
        // Screen mode per channel is 255 - (255 - a)(255 - b) / 255; for red, 255 - 55 * 141 / 255
        // ≈ 225.
        assertEquals(Color.rgb(225, 127, 86), TemplateView.editedBitmap.getPixel(0, 0));
        assertSame(TemplateView.editedBitmap, shown(cell(0)));

        view.setBlur(view.getSelBitmap(), 20);
        assertSame(TemplateView.editedBitmap, shown(cell(0)));
        // Blur keeps the photo's width of 4 pixels.
        assertEquals(4, TemplateView.editedBitmap.getWidth());

        // rotate has no OK button: its result becomes the cell's photo in the list
        view.rotate(90f);
        Bitmap rotated = TemplateView.editedBitmap;
        assertEquals(1, rotated.getWidth());
        assertEquals(4, rotated.getHeight());
        // Unlike the other tools, rotate writes back into the photo list and the selection; 4x1
        // turned by 90 degrees becomes 1x4.
        assertSame(rotated, photos.get(0));
        assertSame(rotated, TemplateView.selectedBitmap);
        assertSame(rotated, shown(cell(0)));
    }
}
