/*
 * A list adapter with one row per media bucket, showing the first item's bucket name, the item
 * count and a circular thumbnail. setLoader must run before the list asks for rows, because
 * getCount and getView read the buckets it supplies. Thumbnails missing from bitmapCache are
 * requested from BucketLoader. The callback writes them into the row found by tag when setListView
 * was called, or into the requesting holder otherwise. recycleBitmaps frees holder and cached
 * bitmaps together.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotor.retricacamera.R;
import com.dravotor.retricacamera.imageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BucketAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	
		
	private Context context;
	BucketLoader bucketLoader;
	/**
	 * Each inner list holds one bucket's items. Element 0 supplies the id and name, so every
	 * bucket must be non-empty.
	 */
	List<List<MediaItem>> buckets;
	/**
	 * Maps a bucket id to the thumbnail already shown for it, so rows scrolled back into view skip
	 * the loader.
	 */
	HashMap<String,Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private ListView listView;
	
	/**
	 * Every holder ever created is kept here so recycleBitmaps can reach bitmaps in rows that are
	 * not currently attached.
	 */
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	final class ViewHolder {
		public CircularImageView image;
		public TextView title;
		public TextView info;
		public Bitmap bitmap;
	}
	
	public BucketAdapter(Context context) {
		this.context = context;	
		inflater = LayoutInflater.from(context);
	}
	
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setLoader(BucketLoader bl) {
		this.bucketLoader = bl;
		this.buckets = bl.getBuckets();
	}
	
	@Override
	public int getCount() {
		return buckets.size();
	}

	@Override
	public Object getItem(int position) {

		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The bucket id string must parse as a long, or Long.parseLong throws
		// NumberFormatException.
		return Long.parseLong(buckets.get(position).get(0).getBucketId());
	}
	
	public String getBucketName(int position) {
		return buckets.get(position).get(0).getBucketName();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.view_list_bucket, null);
			holder.image = (CircularImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.info = (TextView) convertView.findViewById(R.id.info);

			convertView.setTag(holder);
			holders.add(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Even positions get a light grey background and odd positions get white. Both cases set a
		// colour, so a reused view never keeps the colour of its previous row.
		if(position%2==0) {
			convertView.setBackgroundColor(Color.parseColor("#ffe1e1e1"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		
		String bucketId = buckets.get(position).get(0).getBucketId();
		String bucketName = buckets.get(position).get(0).getBucketName();
		
		// The tag, for example "PhotoSelector42" for bucket "42", lets the load callback find
		// whichever ImageView currently shows that bucket, even after the row is reused.
		holder.image.setTag("PhotoSelector"+bucketId);
		holder.title.setText(bucketName);
		holder.info.setText("("+String.valueOf(buckets.get(position).size())+")");
	
		
		if(bitmapCache.containsKey(bucketId)) {
			holder.image.setImageBitmap(null);
			holder.image.setImageBitmap(bitmapCache.get(bucketId));
		} else {
			holder.image.setImageBitmap(null);
			bucketLoader.loadThumbnail(context, bucketId, new BucketLoadCallback(holder));
		}
		
		return convertView;
	}
	
	/**
	 * Clears every holder image before recycling its bitmap, then removes and recycles every cache
	 * entry whose key is non-null and non-empty. Those entries are recycled whether or not a view
	 * still displays them.
	 */
	public void recycleBitmaps() {
		for(int i = 0; i < holders.size(); i++) {
			ViewHolder holder = holders.get(i);
			
			holder.image.setImageBitmap(null);
			if(holder.bitmap != null && !holder.bitmap.isRecycled()) {
				holder.bitmap.recycle();			
			}
			holder.bitmap = null;
		}
		List<String> keys = new ArrayList<String>();
		for(String s : bitmapCache.keySet()) {
			if(s != null && s.length() != 0) {
				keys.add(s);
			}
		}
		for(int i = 0; i < keys.size(); i++) {
			Bitmap bitmap = bitmapCache.remove(keys.get(i));
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		keys.clear();
	}
	
	/**
	 * With a ListView set, the bitmap goes to the view currently tagged for that bucket and is
	 * cached only if such a view exists. Without one, it replaces and recycles the bitmap of the
	 * holder captured when the load was requested.
	 */
	class BucketLoadCallback implements BucketLoader.BucketCallback {
		final ViewHolder holder;

		BucketLoadCallback(ViewHolder h) {
			holder = h;
		}

		@Override
		public void onBitmapLoaded(Bitmap bm, MediaItem mi) {
			if(listView != null) {
				ImageView imageView = (ImageView)listView.findViewWithTag("PhotoSelector"+mi.getBucketId()); 
				if(bm != null && !bm.isRecycled() && imageView != null) {
					imageView.setImageBitmap(bm);
					bitmapCache.put(mi.getBucketId(), bm);
				}
			} else {
				holder.image.setImageBitmap(null);
				if(holder.bitmap != null && !holder.bitmap.isRecycled()) {
					holder.bitmap.recycle();				
				}
				holder.bitmap = bm;
				holder.image.setImageBitmap(holder.bitmap);
				holder.image.setImageBitmap(bm);
			}
		}

	}

}
