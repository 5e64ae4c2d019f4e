/*
 * Builds two scrolling strips: tabRow holds one tab per page, and itemRow shows the cells of the
 * open page. Each page is a BaseAdapter kept in pages, and its index there equals its tab's
 * position, so tabs and pages stay paired by the order of addPage calls. showPage rebuilds itemRow
 * from the chosen adapter and sends taps to the listener. release empties itemRow, recycles each
 * page's bitmaps and empties pages.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotor.retricacamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Background panel: a row of tabs over a row of the open tab's items. The tabs are the
 * PatternBackgroundList categories ("color" opens BackgroundList's colours), BackgroundList's
 * gradients and images, and TemplateItemSource's two lists shown through CollageImageAdapter. A tapped
 * image that is not a BgRes yet is handed on as one, the type the editors take for images.
 */
public class BgPanel extends LinearLayout {

	static final int PANEL_COLOR = 0xFF2B2B2B;

	public interface BgItemListener {
		void onBgItemClick(CollageItem item, int position);
	}

	private BgItemListener listener;
	/**
	 * A page's index in this list equals its tab's child index in tabRow.
	 */
	private final List<BaseAdapter> pages = new ArrayList<BaseAdapter>();
	private final LinearLayout tabRow;
	private final LinearLayout itemRow;

	public BgPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(PANEL_COLOR);
		// A clickable panel consumes taps on its empty space instead of passing them to the views
		// beneath.
		setClickable(true);
		tabRow = addRow(this);
		itemRow = addRow(this);

		// Cell side in pixels for the ItemAdapter pages: 56 dp converted for the screen density.
		int size = DisplayUtil.dip2px(context, 56);
		// Used here for its category names; the first name labels a page of BackgroundList type 1
		// items rather than this list's own items.
		PatternBackgroundList categories = new PatternBackgroundList(context, 0xff00);
		addPage(categories.getItem(0).getName(),
				new ItemAdapter(context, new BackgroundList(context, 1, null), size));
		addPage(context.getString(R.string.panel_bg_gradient),
				new ItemAdapter(context, new BackgroundList(context, 0, null), size));
		addPage(context.getString(R.string.panel_bg_image),
				new ItemAdapter(context, new BackgroundList(context, 2, null), size));
		// Keys 0 and 1 select CollageImageAdapter's two lists, which are sized through setItemSize
		// rather than by size.
		for (int key = 0; key < 2; key++) {
			CollageImageAdapter adapter = new CollageImageAdapter(context, key);
			adapter.setItemSize(56, 56, 4);
			addPage(context.getString(key == 0 ? R.string.panel_bg_palette : R.string.panel_bg_base),
					adapter);
		}
		// The other categories are numbered on from the category list's own code 0xff00.
		for (int i = 1; i < categories.getCount(); i++) {
			// Starts at 1 because category 0 already heads the tab row; e.g. category 2 gets a
			// list of code 0xff00 + 2 = 0xff02.
			addPage(categories.getItem(i).getName(),
					new ItemAdapter(context, new PatternBackgroundList(context, 0xff00 + i), size));
		}
		// itemRow starts with the first page's cells and its tab marked selected.
		showPage(0);
	}

	public void setOnNewBgItemClickListener(BgItemListener listener) {
		this.listener = listener;
	}

	public void release() {
		itemRow.removeAllViews();
		for (BaseAdapter page : pages) {
			// Pages are only ItemAdapter or CollageImageAdapter, as added in the constructor, so
			// the else branch casts to the latter.
			if (page instanceof ItemAdapter) {
				((ItemAdapter) page).release();
			} else {
				((CollageImageAdapter) page).recycleItems();
			}
		}
		pages.clear();
	}

	private void addPage(String title, BaseAdapter adapter) {
		// Read before the add, so index is the page's slot in pages and matches the new tab's
		// position in tabRow.
		final int index = pages.size();
		pages.add(adapter);
		addButton(tabRow, title).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(index);
			}
		});
	}

	private void showPage(int index) {
		for (int i = 0; i < tabRow.getChildCount(); i++) {
			// Clears the selected state of every other tab.
			tabRow.getChildAt(i).setSelected(i == index);
		}
		final BaseAdapter adapter = pages.get(index);
		fill(itemRow, adapter, new OnIndexSelectedListener() {
			@Override
			public void onIndexSelected(int position) {
				// CollageImageAdapter pages pass through this cast too, so their getItem must
				// return a CollageItem.
				CollageItem item = (CollageItem) adapter.getItem(position);
				// A plain BackgroundItem is copied into a new BgRes; a BgRes or any other item
				// type is passed on as it is.
				if (item instanceof BackgroundItem && !(item instanceof BgRes)) {
					item = toBgRes((BackgroundItem) item);
				}
				if (listener != null) {
					listener.onBgItemClick(item, position);
				}
			}
		});
	}

	/**
	 * Carries over the context, name, icon source, image source and tiling category; fields not
	 * copied here keep the defaults of a new BgRes.
	 */
	private static BgRes toBgRes(BackgroundItem item) {
		BgRes res = new BgRes();
		res.setContext(item.getContext());
		res.setName(item.getName());
		res.setIconFileName(item.getIconFileName());
		res.setIconType(item.getIconType());
		res.setImageFileName(item.getImageFileName());
		res.setImageType(item.getImageType());
		res.setCategory(item.getCategory());
		return res;
	}

	/**
	 * Adds a horizontally scrolling strip to parent and returns the row that holds its cells.
	 */
	static LinearLayout addRow(ViewGroup parent) {
		HorizontalScrollView scroll = new HorizontalScrollView(parent.getContext());
		scroll.setHorizontalScrollBarEnabled(false);
		LinearLayout row = new LinearLayout(parent.getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		scroll.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The strip takes the full width, and the inner row wraps its cells, so it can grow wider
		// than the screen and scroll.
		parent.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	/**
	 * Adds a tab or button with a word on it to row.
	 */
	static TextView addButton(LinearLayout row, String text) {
		Context context = row.getContext();
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.panel_tab);
		int padding = DisplayUtil.dip2px(context, 10);
		button.setPadding(padding, padding, padding, padding);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, not dp.
		params.setMargins(2, 2, 2, 2);
		row.addView(button, params);
		return button;
	}

	/**
	 * Puts one cell per adapter item into row; a tap on a cell reports its position.
	 */
	static void fill(LinearLayout row, BaseAdapter adapter, final OnIndexSelectedListener listener) {
		// Each cell is built fresh with a null convertView and all are added at once, so the whole
		// list is created, not only the visible part.
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View cell = adapter.getView(i, null, row);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the loop's own copy, so each cell reports its own index.
					listener.onIndexSelected(position);
				}
			});
			row.addView(cell);
		}
	}

	/**
	 * Shows each item of a provider as a square cell: its colour, its gradient or its icon. Icons
	 * are decoded once and recycled by release().
	 */
	static class ItemAdapter extends BaseAdapter {

		private final Context context;
		private final ItemProvider provider;
		private final int size;
		/**
		 * One decoded icon per position, filled lazily by getView; sized from the provider's count
		 * at construction.
		 */
		private final Bitmap[] icons;

		ItemAdapter(Context context, ItemProvider provider, int size) {
			this.context = context;
			this.provider = provider;
			this.size = size;
			this.icons = new Bitmap[provider.getCount()];
		}

		@Override
		public int getCount() {
			return provider.getCount();
		}

		@Override
		public CollageItem getItem(int position) {
			return provider.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = (ImageView) convertView;
			if (view == null) {
				view = new ImageView(context);
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// About a 4 dp inset on a 56 dp cell; e.g. a 168 px cell gets 168 / 14 = 12 px of
				// padding.
				int padding = size / 14;
				view.setPadding(padding, padding, padding, padding);
			}
			CollageItem item = getItem(position);
			// Colours and gradients are shown as drawables and need no decoding; every other item
			// shows its icon bitmap.
			if (item instanceof ColorItem) {
				view.setImageDrawable(new ColorDrawable(((ColorItem) item).getColor()));
			} else if (item instanceof GradientItem) {
				view.setImageDrawable(((GradientItem) item).getGradient());
			} else {
				// Decoded once per position, so rebuilding the row on tab switches reuses the
				// bitmap.
				if (icons[position] == null) {
					icons[position] = item.getIconBitmap();
				}
				view.setImageBitmap(icons[position]);
			}
			return view;
		}

		void release() {
			// Nulls each slot as well, so a later getView decodes again instead of showing a
			// recycled bitmap.
			for (int i = 0; i < icons.length; i++) {
				if (icons[i] != null && !icons[i].isRecycled()) {
					icons[i].recycle();
				}
				icons[i] = null;
			}
		}
	}
}
