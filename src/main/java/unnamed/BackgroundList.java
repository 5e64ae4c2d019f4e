/*
 * Builds the ordered list of collage background choices for one mode. Mode 0 gives gradient
 * swatches, 1 gives solid colours and 2 gives bundled images. Mode 3 and above reads numbered
 * subfolders of the FolderSource at index mode - 3. The constructor fills the list once through
 * the three create methods, which each attach the shared context, and getCount and getItem then
 * expose it by position to the ItemProvider caller. The order in which items are added is the
 * order the caller sees.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.dravotor.retricacamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds a fixed list built entirely in the constructor. Nothing here adds or removes items
 * afterwards, so positions stay stable for the provider's lifetime.
 */
public class BackgroundList implements ItemProvider {

	/**
	 * Position in this list is the index getItem answers for, so the add order in the constructor
	 * defines what the user sees.
	 */
	private List<CollageItem> items = new ArrayList<CollageItem>();
	private Context context;
	/**
	 * Selects which set the constructor builds: 0, 1 or 2 pick a built-in set, and any larger
	 * value picks a folder source.
	 */
	private int mode;

	/**
	 * The context must be usable at construction when mode is 0, because createGradientItem
	 * resolves colour resources immediately. The list argument is only read for modes other than
	 * 0, 1 and 2.
	 */
	public BackgroundList(Context context, int mode, List<FolderSource> list) {
		this.context = context;
		this.items.clear();
		this.mode = mode;
		// Each gradient passes two colour ids, a drawable orientation and a type flag. Some
		// entries list the _2 colour before the _1 colour, which reverses the gradient direction,
		// and entries 5, 10 and 15 pass RADIAL_GRADIENT instead of LINEAR_GRADIENT.
		if (this.mode == 0) {
			items.add(createGradientItem("gradient1", "gradient/1.png", R.color.bg_gradient_1_1,
					R.color.bg_gradient_1_2, GradientDrawable.Orientation.TOP_BOTTOM,
					GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient2", "gradient/2.png", R.color.bg_gradient_2_1,
					R.color.bg_gradient_2_2, GradientDrawable.Orientation.LEFT_RIGHT,
					GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient3", "gradient/3.png", R.color.bg_gradient_3_2,
					R.color.bg_gradient_3_1, GradientDrawable.Orientation.TR_BL,
					GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient4", "gradient/4.png", R.color.bg_gradient_4_1,
					R.color.bg_gradient_4_2, GradientDrawable.Orientation.TL_BR,
					GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient5", "gradient/5.png", R.color.bg_gradient_5_2,
					R.color.bg_gradient_5_1, GradientDrawable.Orientation.TOP_BOTTOM,
					GradientDrawable.RADIAL_GRADIENT));
			items.add(createGradientItem("gradient6", "gradient/6.png", R.color.bg_gradient_6_1,
					R.color.bg_gradient_6_2, GradientDrawable.Orientation.TOP_BOTTOM,
					GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient7", "gradient/7.png", R.color.bg_gradient_7_1,
					R.color.bg_gradient_7_2, GradientDrawable.Orientation.LEFT_RIGHT,
					GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient8", "gradient/8.png", R.color.bg_gradient_8_2,
					R.color.bg_gradient_8_1, GradientDrawable.Orientation.TR_BL,
					GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient9", "gradient/9.png", R.color.bg_gradient_9_1,
					R.color.bg_gradient_9_2, GradientDrawable.Orientation.TL_BR,
					GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient10", "gradient/10.png",
					R.color.bg_gradient_10_2, R.color.bg_gradient_10_1,
					GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.RADIAL_GRADIENT));
			items.add(createGradientItem("gradient11", "gradient/11.png",
					R.color.bg_gradient_11_1, R.color.bg_gradient_11_2,
					GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient12", "gradient/12.png",
					R.color.bg_gradient_12_1, R.color.bg_gradient_12_2,
					GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient13", "gradient/13.png",
					R.color.bg_gradient_13_2, R.color.bg_gradient_13_1,
					GradientDrawable.Orientation.TR_BL, GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient14", "gradient/14.png",
					R.color.bg_gradient_14_1, R.color.bg_gradient_14_2,
					GradientDrawable.Orientation.TL_BR, GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient15", "gradient/15.png",
					R.color.bg_gradient_15_2, R.color.bg_gradient_15_1,
					GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.RADIAL_GRADIENT));
			items.add(createGradientItem("gradient16", "gradient/16.png",
					R.color.bg_gradient_16_1, R.color.bg_gradient_16_2,
					GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient17", "gradient/17.png",
					R.color.bg_gradient_17_1, R.color.bg_gradient_17_2,
					GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient18", "gradient/18.png",
					R.color.bg_gradient_18_1, R.color.bg_gradient_18_2,
					GradientDrawable.Orientation.BL_TR, GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient19", "gradient/19.png",
					R.color.bg_gradient_19_1, R.color.bg_gradient_19_2,
					GradientDrawable.Orientation.TL_BR, GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient20", "gradient/20.png",
					R.color.bg_gradient_20_1, R.color.bg_gradient_20_2,
					GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient21", "gradient/21.png",
					R.color.bg_gradient_21_1, R.color.bg_gradient_21_2,
					GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.LINEAR_GRADIENT));
			items.add(createGradientItem("gradient22", "gradient/22.png",
					R.color.bg_gradient_22_1, R.color.bg_gradient_22_2,
					GradientDrawable.Orientation.BL_TR, GradientDrawable.LINEAR_GRADIENT));
		} else if (this.mode == 1) {
			// White and black come first, then bg_fresh1 through bg_fresh25 and bg_fresh27 through
			// bg_fresh29, for 30 entries in total. The list skips bg_fresh26.
			items.add(createColorItem("bg_fresh0", R.color.white));
			items.add(createColorItem("bg_fresh30", R.color.black));
			items.add(createColorItem("bg_fresh1", R.color.bg_fresh1));
			items.add(createColorItem("bg_fresh2", R.color.bg_fresh2));
			items.add(createColorItem("bg_fresh3", R.color.bg_fresh3));
			items.add(createColorItem("bg_fresh4", R.color.bg_fresh4));
			items.add(createColorItem("bg_fresh5", R.color.bg_fresh5));
			items.add(createColorItem("bg_fresh6", R.color.bg_fresh6));

			items.add(createColorItem("bg_fresh7", R.color.bg_fresh7));
			items.add(createColorItem("bg_fresh8", R.color.bg_fresh8));
			items.add(createColorItem("bg_fresh9", R.color.bg_fresh9));
			items.add(createColorItem("bg_fresh10", R.color.bg_fresh10));
			items.add(createColorItem("bg_fresh11", R.color.bg_fresh11));
			items.add(createColorItem("bg_fresh12", R.color.bg_fresh12));
			items.add(createColorItem("bg_fresh13", R.color.bg_fresh13));
			items.add(createColorItem("bg_fresh14", R.color.bg_fresh14));

			items.add(createColorItem("bg_fresh15", R.color.bg_fresh15));
			items.add(createColorItem("bg_fresh16", R.color.bg_fresh16));
			items.add(createColorItem("bg_fresh17", R.color.bg_fresh17));
			items.add(createColorItem("bg_fresh18", R.color.bg_fresh18));
			items.add(createColorItem("bg_fresh19", R.color.bg_fresh19));
			items.add(createColorItem("bg_fresh20", R.color.bg_fresh20));
			items.add(createColorItem("bg_fresh21", R.color.bg_fresh21));
			items.add(createColorItem("bg_fresh22", R.color.bg_fresh22));

			items.add(createColorItem("bg_fresh23", R.color.bg_fresh23));
			items.add(createColorItem("bg_fresh24", R.color.bg_fresh24));
			items.add(createColorItem("bg_fresh25", R.color.bg_fresh25));

			items.add(createColorItem("bg_fresh27", R.color.bg_fresh27));
			items.add(createColorItem("bg_fresh28", R.color.bg_fresh28));
			items.add(createColorItem("bg_fresh29", R.color.bg_fresh29));
		} else if (this.mode == 2) {
			// Eighteen TITLE items. Each uses bkN.png as its icon and bk_N.png as its full image,
			// and both are marked as asset paths by createCacheItem.
			items.add(createCacheItem("bk_1", BackgroundItem.Category.TITLE, "back/ground/bk1.png",
					"back/ground/bk_1.png"));
			items.add(createCacheItem("bk_2", BackgroundItem.Category.TITLE, "back/ground/bk2.png",
					"back/ground/bk_2.png"));
			items.add(createCacheItem("bk_3", BackgroundItem.Category.TITLE, "back/ground/bk3.png",
					"back/ground/bk_3.png"));
			items.add(createCacheItem("bk_4", BackgroundItem.Category.TITLE, "back/ground/bk4.png",
					"back/ground/bk_4.png"));
			items.add(createCacheItem("bk_5", BackgroundItem.Category.TITLE, "back/ground/bk5.png",
					"back/ground/bk_5.png"));
			items.add(createCacheItem("bk_6", BackgroundItem.Category.TITLE, "back/ground/bk6.png",
					"back/ground/bk_6.png"));

			items.add(createCacheItem("bk_7", BackgroundItem.Category.TITLE, "back/ground/bk7.png",
					"back/ground/bk_7.png"));
			items.add(createCacheItem("bk_8", BackgroundItem.Category.TITLE, "back/ground/bk8.png",
					"back/ground/bk_8.png"));
			items.add(createCacheItem("bk_9", BackgroundItem.Category.TITLE, "back/ground/bk9.png",
					"back/ground/bk_9.png"));
			items.add(createCacheItem("bk_10", BackgroundItem.Category.TITLE,
					"back/ground/bk10.png", "back/ground/bk_10.png"));
			items.add(createCacheItem("bk_11", BackgroundItem.Category.TITLE,
					"back/ground/bk11.png", "back/ground/bk_11.png"));
			items.add(createCacheItem("bk_12", BackgroundItem.Category.TITLE,
					"back/ground/bk12.png", "back/ground/bk_12.png"));

			items.add(createCacheItem("bk_13", BackgroundItem.Category.TITLE,
					"back/ground/bk13.png", "back/ground/bk_13.png"));
			items.add(createCacheItem("bk_14", BackgroundItem.Category.TITLE,
					"back/ground/bk14.png", "back/ground/bk_14.png"));
			items.add(createCacheItem("bk_15", BackgroundItem.Category.TITLE,
					"back/ground/bk15.png", "back/ground/bk_15.png"));
			items.add(createCacheItem("bk_16", BackgroundItem.Category.TITLE,
					"back/ground/bk16.png", "back/ground/bk_16.png"));
			items.add(createCacheItem("bk_17", BackgroundItem.Category.TITLE,
					"back/ground/bk17.png", "back/ground/bk_17.png"));
			items.add(createCacheItem("bk_18", BackgroundItem.Category.TITLE,
					"back/ground/bk18.png", "back/ground/bk_18.png"));
		} else {
			// Modes from 3 up map onto list indexes from 0 up. For example, with two sources, mode
			// 3 reads list.get(0) and mode 4 reads list.get(1). Mode 5 fails the size test and
			// leaves the list empty. A null list also leaves it empty.
			if (list != null && this.mode < list.size() + 3) {
				addFolderItems(list.get(this.mode - 3));
			}
		}
	}

	/**
	 * Does nothing unless the source reports itself available. Otherwise each subfolder whose name
	 * is all digits becomes one CacheImageItem, in ascending numeric order.
	 */
	private void addFolderItems(FolderSource fs) {
		if (fs.isAvailable()) {
			String path = fs.getPath();
			File file = new File(path);
			// File.list returns null when the path is not a readable directory, and the null check
			// then skips adding anything.
			String[] names = file.list();
			List<Integer> nrs = new ArrayList<Integer>();
			if (names != null) {
				for (String name : names) {
					if (isNumeric(name)) {
						nrs.add(Integer.valueOf(name));
					}
				}
				// The names are sorted as integers, not strings, so folders "10", "2" and "1" give
				// items in the order 1, 2, 10.
				Collections.sort(nrs);
				for (Integer nr : nrs) {
					// SCALE is the default. A first extra of the string "0" keeps SCALE and "1"
					// selects TITLE. Any other value, a non-string or missing extras also leave
					// SCALE.
					BackgroundItem.Category category = BackgroundItem.Category.SCALE;
					Object[] ext = fs.getExtras();
					
					if(ext != null && ext.length>0
							&&ext[0] != null && ext[0] instanceof String
							) {
						if(isNumeric(((String)ext[0]))&&Integer.valueOf((String) ext[0]).intValue() == 0) {
							category = BackgroundItem.Category.SCALE;
						} else if(isNumeric(((String)ext[0]))&&Integer.valueOf((String) ext[0]).intValue() == 1) {
							category = BackgroundItem.Category.TITLE;
						}
					}
					
					// For a source named "a" with path "/p" and folder 3, the key is "a_name_3",
					// the icon is "/p/3/icon.pdata" and the full image is "/p/3/main.jdata".
					CacheImageItem item = createCacheItem(fs.getName() + "_name_" + nr, category, fs.getPath()
							+ "/" + nr + "/icon.pdata", fs.getPath() + "/" + nr + "/main.jdata");
					// createCacheItem marks both files as assets. These two calls override that so
					// CacheImageItem opens them as plain filesystem paths.
					item.setImageType(CollageItem.ItemSource.CACHE);
					item.setIconType(CollageItem.ItemSource.CACHE);
					items.add(item);
				}
			}
		}
	}

	/**
	 * Walks from the last character towards the first and returns false at the first non-digit.
	 * For "12", i goes 1, 0, then -1, so it returns true. For "1a", i is 1 and 'a' ends the loop
	 * with false. An empty string reaches -1 at once and returns true.
	 */
	private boolean isNumeric(String str) {
		int i = str.length();
		do {
			if (--i < 0)
				return true;
		} while (Character.isDigit(str.charAt(i)));
		return false;
	}

	/**
	 * Both the icon and the full image default to asset sources. Callers that read from disk must
	 * reset the types afterwards, as addFolderItems does.
	 */
	protected CacheImageItem createCacheItem(String key, BackgroundItem.Category category,
			String path, String mainPath) {
		CacheImageItem item = new CacheImageItem();
		item.setContext(context);
		item.setName(key);
		item.setIconFileName(path);
		item.setIconType(CollageItem.ItemSource.ASSERT);
		item.setImageFileName(mainPath);
		item.setImageType(CollageItem.ItemSource.ASSERT);
		item.setCategory(category);
		return item;
	}

	/**
	 * Passes the colour resource id through as it is. Unlike createGradientItem, it does not
	 * resolve it to an ARGB value here.
	 */
	protected ColorItem createColorItem(String key, int res) {
		ColorItem item = new ColorItem();
		item.setContext(context);
		item.setName(key);
		item.setColor(res);
		return item;
	}

	/**
	 * Resolves both colour ids to ARGB values at build time and keeps them in argument order.
	 * Swapping res1 and res2 therefore swaps which colour the gradient starts from. Only the icon
	 * source is set, since a gradient has no image file.
	 */
	protected GradientItem createGradientItem(String key, String icon, int res1, int res2,
			GradientDrawable.Orientation orientation, int type) {
		int[] colors = new int[2];
		colors[0] = context.getResources().getColor(res1);
		colors[1] = context.getResources().getColor(res2);
		GradientItem item = new GradientItem();
		item.setContext(context);
		item.setName(key);
		item.setIconFileName(icon);
		item.setIconType(CollageItem.ItemSource.ASSERT);
		item.setColors(colors);
		item.setOrientation(orientation);
		item.setGradientType(type);
		return item;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	/**
	 * pos must be in 0 to getCount() - 1, or List.get throws IndexOutOfBoundsException.
	 */
	@Override
	public CollageItem getItem(int pos) {
		return this.items.get(pos);
	}

}
