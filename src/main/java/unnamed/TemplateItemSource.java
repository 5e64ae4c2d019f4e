/*
 * Builds a fixed, ordered list of collage background items in the constructor and serves it
 * through ItemProvider's getCount and getItem. The integer passed in picks the set. 0 gives 28
 * color swatches. 1 gives white and black swatches, a color-icon bitmap item and 27 bitmap items
 * read from asset paths under bck/base. Any other value leaves the list empty. Both factory
 * methods give every item a white title on the collage_new_text_bg_color background, numbered from
 * a counter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import com.dravotor.retricacamera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackgroundItem.Category;
import unnamed.CollageItem.ItemSource;

public class TemplateItemSource implements ItemProvider {
	/**
	 * Filled only by the constructor and not changed afterwards, so getCount stays fixed for the
	 * life of the object.
	 */
	private List<CollageItem> items = new ArrayList<CollageItem>();
	private Context context;

	public TemplateItemSource(Context context, int data) {
		this.context = context;
		items.clear();
		// Counter handed to createColorItem, which titles an item "C" + (value - 1), so starting
		// at 2 makes the first swatch C1. It advances only for color items.
		int bgid = 2;
		if (data == 0) {

			// Titles follow list order, not resource names: bg_fresh1 through bg_fresh25 get C1 to
			// C25. No bg_fresh26 is added, so bg_fresh27, 28 and 29 become C26, C27 and C28.
			items.add(createColorItem("bg_fresh1",
					R.color.collage_bg_fresh1, bgid++));
			items.add(createColorItem("bg_fresh2",
					R.color.collage_bg_fresh2, bgid++));
			items.add(createColorItem("bg_fresh3",
					R.color.collage_bg_fresh3, bgid++));
			items.add(createColorItem("bg_fresh4",
					R.color.collage_bg_fresh4, bgid++));
			items.add(createColorItem("bg_fresh5",
					R.color.collage_bg_fresh5, bgid++));
			items.add(createColorItem("bg_fresh6",
					R.color.collage_bg_fresh6, bgid++));
			items.add(createColorItem("bg_fresh7",
					R.color.collage_bg_fresh7, bgid++));
			items.add(createColorItem("bg_fresh8",
					R.color.collage_bg_fresh8, bgid++));
			items.add(createColorItem("bg_fresh9",
					R.color.collage_bg_fresh9, bgid++));
			items.add(createColorItem("bg_fresh10", R.color.collage_bg_fresh10,
					bgid++));
			items.add(createColorItem("bg_fresh11", R.color.collage_bg_fresh11,
					bgid++));
			items.add(createColorItem("bg_fresh12", R.color.collage_bg_fresh12,
					bgid++));
			items.add(createColorItem("bg_fresh13", R.color.collage_bg_fresh13,
					bgid++));
			items.add(createColorItem("bg_fresh14", R.color.collage_bg_fresh14,
					bgid++));
			items.add(createColorItem("bg_fresh15", R.color.collage_bg_fresh15,
					bgid++));
			items.add(createColorItem("bg_fresh16", R.color.collage_bg_fresh16,
					bgid++));
			items.add(createColorItem("bg_fresh17", R.color.collage_bg_fresh17,
					bgid++));
			items.add(createColorItem("bg_fresh18", R.color.collage_bg_fresh18,
					bgid++));
			items.add(createColorItem("bg_fresh19", R.color.collage_bg_fresh19,
					bgid++));
			items.add(createColorItem("bg_fresh20", R.color.collage_bg_fresh20,
					bgid++));
			items.add(createColorItem("bg_fresh21", R.color.collage_bg_fresh21,
					bgid++));
			items.add(createColorItem("bg_fresh22", R.color.collage_bg_fresh22,
					bgid++));
			items.add(createColorItem("bg_fresh23", R.color.collage_bg_fresh23,
					bgid++));
			items.add(createColorItem("bg_fresh24", R.color.collage_bg_fresh24,
					bgid++));
			items.add(createColorItem("bg_fresh25", R.color.collage_bg_fresh25,
					bgid++));
			items.add(createColorItem("bg_fresh27", R.color.collage_bg_fresh27,
					bgid++));
			items.add(createColorItem("bg_fresh28", R.color.collage_bg_fresh28,
					bgid++));
			items.add(createColorItem("bg_fresh29", R.color.collage_bg_fresh29,
					bgid++));

		} else if (data == 1) {
			// bgid also starts at 2 in this branch, so white is titled C1 and black C2.
			items.add(createColorItem("bg_fresh0", R.color.white, bgid++));
			items.add(createColorItem("bg_fresh30", R.color.black, bgid++));
			// Passing -1 titles this entry Color instead of a P number.
			items.add(createBitmapItem("base_color", Category.SCALE, "bck"
					+ "/color_icon.png", "bck" + "/color_icon.png", -1));
			// Bitmap titles are "P" + (data + 1), so these entries run from P3 (data 2) to P29
			// (data 28) in list order, not in the order of the file numbers. Each entry passes a
			// base_N.png path as the image and a baseN.jpg path as the icon.
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_1.png", "bck" + "/base/base1.jpg", 2));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_26.png", "bck" + "/base/base26.jpg", 3));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_27.png", "bck" + "/base/base27.jpg", 4));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_2.png", "bck" + "/base/base2.jpg", 5));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_13.png", "bck" + "/base/base13.jpg", 6));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_12.png", "bck" + "/base/base12.jpg", 7));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_21.png", "bck" + "/base/base21.jpg", 8));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_22.png", "bck" + "/base/base22.jpg", 9));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_23.png", "bck" + "/base/base23.jpg", 10));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_24.png", "bck" + "/base/base24.jpg", 11));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_25.png", "bck" + "/base/base25.jpg", 12));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_3.png", "bck" + "/base/base3.jpg", 13));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_4.png", "bck" + "/base/base4.jpg", 14));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_5.png", "bck" + "/base/base5.jpg", 15));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_6.png", "bck" + "/base/base6.jpg", 16));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_7.png", "bck" + "/base/base7.jpg", 17));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_8.png", "bck" + "/base/base8.jpg", 18));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_9.png", "bck" + "/base/base9.jpg", 19));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_11.png", "bck" + "/base/base11.jpg", 20));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_14.png", "bck" + "/base/base14.jpg", 21));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_15.png", "bck" + "/base/base15.jpg", 22));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_16.png", "bck" + "/base/base16.jpg", 23));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_17.png", "bck" + "/base/base17.jpg", 24));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_18.png", "bck" + "/base/base18.jpg", 25));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_19.png", "bck" + "/base/base19.jpg", 26));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_20.png", "bck" + "/base/base20.jpg", 27));
			items.add(createBitmapItem("base", Category.SCALE,
					"bck" + "/base/base_10.png", "bck" + "/base/base10.jpg", 28));
		}

	}

	/**
	 * Wraps one asset-backed image as a CacheImageItem: path becomes the image file and
	 * thumbAssertPath the icon file, both flagged ItemSource.ASSERT. A data of -1 gives the title
	 * Color; any other value gives "P" + (data + 1), so 5 gives P6.
	 */
	protected CacheImageItem createBitmapItem(String id, Category category,
			String path, String thumbAssertPath, int data) {
		CacheImageItem item = new CacheImageItem();
		item.setContext(context);
		item.setName(id);
		item.setImageFileName(path);
		item.setImageType(ItemSource.ASSERT);
		item.setIconFileName(thumbAssertPath);
		item.setIconType(ItemSource.ASSERT);

		item.setCategory(category);
		if (data == -1) {
			item.setTitleText("Color");
		} else {
			item.setTitleText("P" + (data + 1));
		}
		item.setShowTitle(true);
		item.setTitleColor(Color.WHITE);
		// The title background color is looked up from resources again for each item created.
		item.setTitleBackgroundColor(context.getResources().getColor(R.color.collage_new_text_bg_color));

		return item;
	}

	/**
	 * Wraps one swatch as a ColorItem and stores the color argument as given; the callers here
	 * pass R.color resource identifiers. The title is "C" + (data - 1), so data 2 gives C1 and
	 * data 29 gives C28.
	 */
	protected ColorItem createColorItem(String id, int color, int data) {
		ColorItem item = new ColorItem();
		item.setContext(context);
		item.setName(id);
		item.setColor(color);
		item.setTitleText("C" + (data - 1));
		item.setShowTitle(true);
		item.setTitleColor(Color.WHITE);
		item.setTitleBackgroundColor(context.getResources().getColor(R.color.collage_new_text_bg_color));
		return item;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException, as List.get does.
	 */
	@Override
	public CollageItem getItem(int position) {
		return items.get(position);
	}

}
