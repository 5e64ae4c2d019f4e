/*
 * Checks the items TemplateItemSource builds for keys 0, 1 and 2. Key 0 gives 28 palette colours
 * titled C1 to C28, each shown with a title background. Key 1 gives 30 items, with colours first
 * and pictures after, and key 2 gives none.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.dravotor.retricacamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateItemSourceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void paletteKeyGivesTitledColours() {
		TemplateItemSource source = new TemplateItemSource(context, 0);
		assertEquals(28, source.getCount());
		ColorItem first = (ColorItem) source.getItem(0);
		assertEquals(context.getColor(R.color.collage_bg_fresh1), first.getColor());
		assertEquals("C1", first.getTitleText());
		// Titles count from 1, so item 27 is C28.
		assertEquals("C28", source.getItem(27).getTitleText());
		assertTrue(first.isShowTitle());
		assertTrue(first.hasTitleBackground());
		assertEquals(context.getColor(R.color.collage_new_text_bg_color),
				first.getTitleBackgroundColor());
	}

	@Test
	public void imageKeyGivesColoursThenPictures() {
		TemplateItemSource source = new TemplateItemSource(context, 1);
		assertEquals(30, source.getCount());
		assertEquals(Color.BLACK, ((ColorItem) source.getItem(1)).getColor());
		assertEquals("C2", source.getItem(1).getTitleText());
		// Item 2 of key 1 is titled Color rather than C3. Pictures from index 3 on are titled P
		// plus their one-based position, up to P29 at index 29.
		assertEquals("Color", source.getItem(2).getTitleText());
		CacheImageItem picture = (CacheImageItem) source.getItem(3);
		assertEquals("P3", picture.getTitleText());
		// Picture items name an asset file and use the SCALE category.
		assertEquals("bck/base/base_1.png", picture.getImageFileName());
		assertEquals(BackgroundItem.Category.SCALE, picture.getCategory());
		assertEquals("P29", source.getItem(29).getTitleText());
		assertEquals(0, new TemplateItemSource(context, 2).getCount());
	}
}
