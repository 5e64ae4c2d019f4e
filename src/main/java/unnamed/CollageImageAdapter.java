/*
 * Feeds collage background choices to an Android adapter view, one tile per item, each with an
 * optional title strip. Items come from a TemplateItemSource chosen by an integer key. loadItems
 * replaces the list. getView binds an item to an inflated or reused tile: a bitmap for
 * CacheImageItem, a ColorDrawable background for ColorItem, or a copied gradient background for
 * GradientItem. Every ViewHolder created is kept so recycleItems can release the bitmaps of all
 * tiles. setItemSize should run before tiles are first inflated, because a tile's root size is set
 * only when it is inflated.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravotor.retricacamera.R;
import com.dravotor.retricacamera.data.BorderImageView;

import java.util.ArrayList;
import java.util.List;

public class CollageImageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Grows by one each time a tile is inflated and never on reuse, so its size is the number of
	 * distinct tile views created since the last recycleItems.
	 */
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	private List<CollageItem> items = new ArrayList<CollageItem>();

	/**
	 * Pixel sizes shared by every tile. itemHeight starts at the DisplayUtil.dip2px result for 50,
	 * while itemWidth and itemSpacing stay 0 until setItemSize runs.
	 */
	int itemHeight, itemWidth, itemSpacing;

	public CollageImageAdapter(Context context, int key) {
		this.context = context;
		itemHeight = DisplayUtil.dip2px(context, 50.0F);
		loadItems(key);
	}

	/**
	 * Takes height, width and spacing in that order and passes each through DisplayUtil.dip2px
	 * before storing it. Frame and image sizes are reapplied on every bind, but the root layout
	 * params of a tile that is already inflated are not updated here.
	 */
	public void setItemSize(int itemHeight, int itemWidth, int spacing) {
		this.itemHeight = DisplayUtil.dip2px(context, itemHeight);
		this.itemWidth = DisplayUtil.dip2px(context, itemWidth);
		this.itemSpacing = DisplayUtil.dip2px(context, spacing);
	}

	/**
	 * Clears the current items and frees tile bitmaps first, then copies every item of a new
	 * TemplateItemSource in order. Keys other than 0 and 1 yield an empty list.
	 */
	public void loadItems(int key) {
		recycleItems();

		TemplateItemSource source = new TemplateItemSource(context, key);

		if (source != null) {
			int n = source.getCount();

			for (int i = 0; i < n; i++) {
				items.add(source.getItem(i));
			}
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay attached to an item across loadItems.
		return position;
	}
	
	/**
	 * Empties items, strips the image drawable and background from each tracked holder, recycles
	 * its bitmaps, and then forgets all holders.
	 */
	public void recycleItems() {
		if (items != null) {
			items.clear();
		}
		for (int i = 0; i < holders.size(); i++) {
			ViewHolder viewHolder = holders.get(i);			
			BitmapDrawable drawable = ((BitmapDrawable) viewHolder.image.getDrawable());
			if ( drawable != null ) {					
				viewHolder.image.setBackgroundResource(0);
				// Clearing the callback stops the drawable from keeping a reference back to the
				// view.
				drawable.setCallback(null);					
				Bitmap bitmap = drawable.getBitmap();
				// The drawable's bitmap and viewHolder.bitmap can be the same object, so the
				// isRecycled checks keep it from being recycled twice.
				if (bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}					
			}
			viewHolder.image.setImageBitmap(null);
			if (viewHolder.bitmap != null
					&& !viewHolder.bitmap.isRecycled()) {
				viewHolder.bitmap.recycle();
			}
			viewHolder.bitmap = null;
		}
		holders.clear();
	}	

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new tile is inflated against parent without attaching, so getLayoutParams returns
		// params of the parent's type that can be sized here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
			R.layout.collage_view_image_bg_icon_item, parent, false);

			ViewGroup.LayoutParams params = convertView.getLayoutParams();
			params.height = itemHeight;
			params.width = itemWidth;

			viewHolder = new ViewHolder();
			viewHolder.image = (BorderImageView) convertView
			.findViewById(R.id.img_icon);
			viewHolder.frame = convertView
			.findViewById(R.id.FrameLayout1);
			viewHolder.title = (TextView) convertView
			.findViewById(R.id.img_text);
			convertView.setTag(viewHolder);
			holders.add(viewHolder);
		} else {
			// A reused tile first drops the bitmap of the item it showed before, so the old image
			// does not linger under the new item.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.image.setImageBitmap(null);
			if (viewHolder.bitmap != null && !viewHolder.bitmap.isRecycled()) {
				viewHolder.bitmap.recycle();
			}
			viewHolder.bitmap = null;
		}
		CollageItem info = items.get(position);
		
		// An item without a title hides the title a reused view may still show.
		if(info.isShowTitle()){
			viewHolder.title.setVisibility(View.VISIBLE);
			viewHolder.title.setText(info.getTitleText());
			viewHolder.title.setTextColor(info.getTitleColor());
			if(info.hasTitleBackground()){				
				// Widening the container to itemWidth makes the title strip span the whole tile;
				// the container is resized and coloured only when the item asks for a background.
				convertView.findViewById(R.id.img_text_container).getLayoutParams().width = itemWidth;
				convertView.findViewById(R.id.img_text_container).setBackgroundColor(info.getTitleBackgroundColor());
			}
		} else {
			viewHolder.title.setVisibility(View.GONE);
		}			
		
		// All three branches share one layout rule: the frame is the tile width plus spacing, and
		// the image is inset by half the spacing on each side. With itemWidth 100 and itemSpacing
		// 10, the frame is 110 wide with margins of 5 and 5. An odd spacing of 11 still gives
		// margins of 5 and 5, leaving 1 pixel of the 111-wide frame empty. An item of any other
		// type skips all branches.
		if (info instanceof CacheImageItem) {
			CacheImageItem cacheItem = (CacheImageItem) info;
			if (viewHolder.bitmap != null && !viewHolder.bitmap.isRecycled()) {
				viewHolder.bitmap.recycle();
			}
			viewHolder.frame.getLayoutParams().height = itemHeight;
			viewHolder.frame.getLayoutParams().width = itemWidth + itemSpacing;

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.image
			.getLayoutParams();

			// Null params are replaced by fresh FrameLayout params of the tile size. The cast
			// requires the image to sit inside a FrameLayout.
			if (layoutParams == null) {
				layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
			} else {
				layoutParams.width = itemWidth;
				layoutParams.height = itemHeight;
			}
			layoutParams.leftMargin = itemSpacing / 2;
			layoutParams.rightMargin = itemSpacing / 2;

			viewHolder.image.setLayoutParams(layoutParams);
			viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

			viewHolder.bitmap = null;
			// The bitmap from getFullBitmap is kept in the holder so that reuse or recycleItems
			// can recycle it later.
			viewHolder.bitmap = cacheItem.getFullBitmap();
			viewHolder.image.setImageBitmap(viewHolder.bitmap);

		} else if (info instanceof ColorItem) {
			ColorItem colorItem = (ColorItem) info;
			viewHolder.image.setImageBitmap(null);
			viewHolder.frame.getLayoutParams().height = itemHeight;
			viewHolder.frame.getLayoutParams().width = itemWidth + itemSpacing;

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.image
			.getLayoutParams();

			if (layoutParams == null) {
				layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
			} else {
				layoutParams.width = itemWidth;
				layoutParams.height = itemHeight;
			}
			layoutParams.leftMargin = itemSpacing / 2;
			layoutParams.rightMargin = itemSpacing / 2;
			viewHolder.image.setLayoutParams(layoutParams);

			viewHolder.image.setImageBitmap(null);
			Drawable newDrawable = new ColorDrawable(colorItem.getColor());
			// These bounds use the view's current size, which is 0 by 0 before the first layout
			// pass; the view resets background bounds to its own size when it draws.
			newDrawable.setBounds(0, 0, viewHolder.image.getWidth(),
			viewHolder.image.getHeight());
			// Devices above API 16 use setBackground; API 16 and older fall back to
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.image.setBackground(newDrawable);
			} else {
				viewHolder.image.setBackgroundDrawable(newDrawable);
			}
			viewHolder.image.invalidate();
			// A ColorItem tile shows no bitmap, so any leftover one is freed and the holder is
			// cleared.
			if (viewHolder.bitmap != null && !viewHolder.bitmap.isRecycled()) {
				viewHolder.bitmap.recycle();
			}
			viewHolder.bitmap = null;
		} else if (info instanceof GradientItem) {
			GradientItem gradientItem = (GradientItem) info;
			if (viewHolder.bitmap != null && !viewHolder.bitmap.isRecycled()) {
				viewHolder.bitmap.recycle();
			}
			viewHolder.frame.getLayoutParams().height = itemHeight;
			viewHolder.frame.getLayoutParams().width = itemWidth + itemSpacing;

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.image
			.getLayoutParams();

			if (layoutParams == null) {
				layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
			} else {
				layoutParams.width = itemWidth;
				layoutParams.height = itemHeight;
			}
			layoutParams.leftMargin = itemSpacing / 2;
			layoutParams.rightMargin = itemSpacing / 2;
			
			viewHolder.image.setLayoutParams(layoutParams);
			viewHolder.image.setImageBitmap(null);
			
			Drawable newDrawable = gradientItem.getGradient();
			newDrawable.setBounds(0, 0, viewHolder.image.getWidth(),
			viewHolder.image.getHeight());

			// Building from the constant state gives each tile its own GradientDrawable instance
			// instead of the object the item returns. The cast requires getGradient to yield a
			// GradientDrawable.
			GradientDrawable gradientDrawable = (GradientDrawable) newDrawable.getConstantState().newDrawable();
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				viewHolder.image.setBackground(gradientDrawable);
			} else {
				viewHolder.image.setBackgroundDrawable(gradientDrawable);
			}
		}
		viewHolder.image.invalidate();
		return convertView;
	}

	/**
	 * Per-tile references cached in the view tag: the image, the frame around it, the title, and
	 * the bitmap currently shown, which the adapter recycles.
	 */
	public final class ViewHolder {
		public BorderImageView image;
		public View frame;
		public Bitmap bitmap;
		public TextView title;
	}
}
