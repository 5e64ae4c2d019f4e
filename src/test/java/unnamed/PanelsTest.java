/*
 * Builds each bottom-bar panel on its own, outside the editor, and checks what its listener
 * receives when cells are tapped. row(panel, n) reaches the cell row inside the panel's n-th
 * strip, so tap(panel, strip, cell) clicks one cell. Each listener appends to the shared calls
 * list, and the assertions read that list by position. The order of the taps therefore fixes which
 * index holds which result.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravotor.retricacamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test method, so every test starts with an empty list.
	 */
	private final List<Object> calls = new ArrayList<Object>();

	/** The cell row inside the n-th horizontal strip of a panel. */
	private static LinearLayout row(ViewGroup panel, int n) {
		return (LinearLayout) ((ViewGroup) panel.getChildAt(n)).getChildAt(0);
	}

	private static void tap(ViewGroup panel, int strip, int cell) {
		// performClick returns true only when a click listener is set, so a cell without one fails
		// here.
		assertTrue(row(panel, strip).getChildAt(cell).performClick());
	}

	@Test
	public void bgPanelReportsColoursGradientsAndImagesAsTheEditorsTakeThem() {
		BgPanel panel = new BgPanel(context, null);
		panel.setOnNewBgItemClickListener(new BgPanel.BgItemListener() {
			@Override
			public void onBgItemClick(CollageItem item, int position) {
				calls.add(item);
				calls.add(position);
			}
		});

		// Strip 0 chooses the category and strip 1 its items. Category taps report nothing, and
		// each item tap adds the item and its position. The items therefore sit at indices 0, 2,
		// 4, 6 and 8.
		tap(panel, 1, 1);
		assertEquals(Color.BLACK, ((ColorItem) calls.get(0)).getColor());
		assertEquals(1, calls.get(1));

		tap(panel, 0, 1);
		tap(panel, 1, 2);
		assertEquals("gradient3", ((GradientItem) calls.get(2)).getName());

		tap(panel, 0, 2);
		tap(panel, 1, 7);
		BgRes image = (BgRes) calls.get(4);
		// Cell 7 of the third category gives bk_8.png, and its full bitmap loads.
		assertEquals("back/ground/bk_8.png", image.getImageFileName());
		assertNotNull(image.getFullBitmap());

		// The palette comes through CollageImageAdapter.
		tap(panel, 0, 3);
		tap(panel, 1, 0);
		assertEquals(context.getColor(R.color.collage_bg_fresh1), ((ColorItem) calls.get(6)).getColor());

		// A PatternBackgroundList category's plain image item is handed on as a BgRes copy.
		tap(panel, 0, 5);
		tap(panel, 1, 0);
		BgRes grid = (BgRes) calls.get(8);
		assertEquals("back/grid/03.jpg", grid.getImageFileName());
		assertEquals(CollageItem.ItemSource.ASSERT, grid.getImageType());
		assertEquals(BackgroundItem.Category.TITLE, grid.getCategory());
		assertNotNull(grid.getFullBitmap());
	}

	@Test
	public void framePanelOffersNoFrameThenFramesAndReleasesItsIcons() {
		FramePanel panel = new FramePanel(context, null);
		panel.setOnTemplateFrameSeletorListener(new FramePanel.FrameSelectListener() {
			@Override
			public void onFrameSelected(CollageItem item) {
				calls.add(item);
			}
		});
		// Cell 0 is the none entry, which has no bitmap. Cell 3 is a real frame.
		tap(panel, 0, 0);
		tap(panel, 0, 3);
		FrameRes none = (FrameRes) calls.get(0);
		assertEquals("none", none.getName());
		assertNull(none.getFullBitmap());
		Bitmap frame = ((FrameRes) calls.get(1)).getFullBitmap();
		// Drawn over the collage: an opaque edge around a clear middle.
		assertEquals(255, Color.alpha(frame.getPixel(0, frame.getHeight() / 2)));
		assertEquals(0, Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));

		ImageView cell = (ImageView) row(panel, 0).getChildAt(3);
		Bitmap icon = ((BitmapDrawable) cell.getDrawable()).getBitmap();
		// release recycles the icons shown in the cells, so a bitmap taken from a cell beforehand
		// reads as recycled afterwards.
		panel.release();
		assertTrue(icon.isRecycled());
	}

	@Test
	public void stickerPanelShowsTheOpenSetAndCloses() {
		StickerPanel panel = new StickerPanel(context, null);
		panel.setOnStickerChooseListener(new StickerPanel.StickerPanelListener() {
			@Override
			public void onStickerChosen(CollageItem item) {
				calls.add(item);
			}

			@Override
			public void onClose() {
				calls.add("close");
			}
		});
		// Every set but the empty Emoji_three gets a tab.
		assertEquals(StickerProvider.StickerSet.values().length - 1, row(panel, 1).getChildCount());
		// The sticker grid is the panel's child 2. Strip 1 holds the set tabs and strip 0 the
		// close button.
		GridView grid = (GridView) panel.getChildAt(2);

		tap(panel, 1, 2);
		// The grid is clicked at position 4 after tab 2, then at position 0 after tab 6. The first
		// click is expected to give feel_05, and the second the first Comics sticker.
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		tap(panel, 1, 6);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		tap(panel, 0, 0);

		assertEquals("feel_05", ((Sticker) calls.get(0)).getName());
		assertEquals(new StickerProvider(context, StickerProvider.StickerSet.Comics).getItem(0)
				.getName(), ((Sticker) calls.get(1)).getName());
		assertEquals("close", calls.get(2));
	}

	@Test
	public void commonPanelReportsTheActionNumber() {
		CommonPanel panel = new CommonPanel(context);
		panel.setOnCommonClickedListener(new CommonPanel.CommonClickListener() {
			@Override
			public void onCommonClicked(int id) {
				calls.add(id);
			}
		});
		tap(panel, 0, 3);
		tap(panel, 0, 6);
		// There are seven actions in one row. Cells 3 and 6 report 3 and 6, so the number passed
		// on is the cell's index.
		assertEquals(7, row(panel, 0).getChildCount());
		assertEquals(3, calls.get(0));
		assertEquals(6, calls.get(1));
	}

	@Test
	public void gradientPanelReportsTheGradientAndCloses() {
		GradientPanel panel = new GradientPanel(context, null);
		panel.setOnGradientBgChangedListener(new GradientPanel.GradientChangeListener() {
			@Override
			public void onGradientChanged(CollageItem item) {
				calls.add(item);
			}

			@Override
			public void onClose() {
				calls.add("close");
			}
		});
		// Cell 4 of the gradient strip gives gradient5. Cell 0 of strip 0 closes the panel.
		tap(panel, 1, 4);
		tap(panel, 0, 0);
		assertEquals("gradient5", ((GradientItem) calls.get(0)).getName());
		assertEquals("close", calls.get(1));
	}

	@Test
	public void gradientPickerTakesEachEndFromItsRowAndResets() {
		GradientPicker picker = new GradientPicker(context, new int[]{Color.RED, Color.BLUE});
		// Children: preview, start label, start row, end label, end row; colour 1 is black.
		tap(picker, 2, 1);
		// Each tap replaces only its own end of the gradient. reset returns to the colours given
		// to the constructor.
		assertArrayEquals(new int[]{Color.BLACK, Color.BLUE}, picker.getGradientDrawable().getColors());
		tap(picker, 4, 0);
		assertArrayEquals(new int[]{Color.BLACK, Color.WHITE}, picker.getGradientDrawable().getColors());
		picker.reset();
		assertArrayEquals(new int[]{Color.RED, Color.BLUE}, picker.getGradientDrawable().getColors());
	}
}
