/*
 * Checks how PatternBackgroundList's integer key picks which pattern items it lists. Key 0xff01
 * gives 5 items, led by grid_03 in the TITLE category with both bitmaps loaded. Key 0xff00 gives
 * 7, 0xffffffff gives 49, and 0xff07 gives none.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PatternBackgroundListTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void categoriesSelectTheirBlocks() {
		PatternBackgroundList grid = new PatternBackgroundList(context, 0xff01);
		assertEquals(5, grid.getCount());
		BackgroundItem item = (BackgroundItem) grid.getItem(0);
		assertEquals("grid_03", item.getName());
		assertEquals(BackgroundItem.Category.TITLE, item.getCategory());
		assertNotNull(item.getFullBitmap());
		assertNotNull(item.getIconBitmap());

		assertEquals(7, new PatternBackgroundList(context, 0xff00).getCount());
		assertEquals(49, new PatternBackgroundList(context, 0xffffffff).getCount());
		assertEquals(0, new PatternBackgroundList(context, 0xff07).getCount());
	}
}
