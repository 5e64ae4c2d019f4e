/*
 * Shows a list of MediaItem photos in a three-column GridView whose cells load thumbnails on
 * demand through SelectorSession. Thumbnails are kept in a map by image id, and a pending set lets
 * each id be requested at most once while its load is in flight. A finished load is shown in
 * whichever cell is tagged with that id at that moment. setContext must come before onCreateView,
 * which builds the grid and adapter from that context. release recycles every cached bitmap and
 * empties both caches.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Grid of one album's photos. A tap on a photo is handed to the Callback.
 */
public class AlbumFragment extends Fragment {

    public interface Callback {
        void onItemSelected(MediaItem item, View view);
    }

    private Context context;
    private Callback listener;
    private List<MediaItem> items = new ArrayList<MediaItem>();
    /**
     * Image id to decoded thumbnail; kept while scrolling and emptied only by release.
     */
    private final HashMap<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
    /**
     * Ids whose load has been requested and not yet answered.
     */
    private final HashSet<String> pending = new HashSet<String>();
    private GridView gridView;
    private PhotoAdapter adapter;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Replaces the photos; with refreshNow the grid, which must exist then, shows them at once.
     */
    public void setItems(List<MediaItem> items, boolean refreshNow) {
        // The adapter reads this field directly, so the new list shows on the grid's next redraw
        // even without refreshNow.
        this.items = items;
        if (refreshNow && adapter != null) {
            adapter.notifyDataSetChanged();
            // Scrolls back to the first photo of the new list.
            gridView.setSelection(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = new GridView(context);
        gridView.setNumColumns(3);
        int spacing = DisplayUtil.dip2px(context, 2);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setBackgroundColor(Color.WHITE);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position indexes the current items list, which is the same list the adapter
                    // reads.
                    listener.onItemSelected(items.get(position), view);
                }
            }
        });
        return gridView;
    }

    /**
     * Clears the grid's images and recycles the thumbnails.
     */
    public void release() {
        if (gridView != null) {
            // Images are detached from the visible cells first, so no ImageView keeps a bitmap
            // that is recycled below.
            for (int i = 0; i < gridView.getChildCount(); i++) {
                ((ImageView) gridView.getChildAt(i)).setImageBitmap(null);
            }
        }
        for (Bitmap bitmap : thumbnails.values()) {
            bitmap.recycle();
        }
        thumbnails.clear();
        // Clearing pending lets a later getView request those ids again.
        pending.clear();
    }

    class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells arrive as convertView; only new cells get the size, the crop and the
            // grey placeholder.
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(context);
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(context, 110)));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setBackgroundColor(0xFFBDBDBD);
            }
            final String id = items.get(position).getImageId();
            // The tag ties the cell to its current photo. When the cell is reused for another
            // photo the tag changes, and a late load for the old id finds no cell.
            view.setTag(id);
            Bitmap bitmap = thumbnails.get(id);
            // A null bitmap clears whatever the reused cell showed before, leaving the grey
            // background until the load completes.
            view.setImageBitmap(bitmap);
            // pending.add returns false when the id is already in flight, so scrolling back and
            // forth starts no duplicate requests.
            if (bitmap == null && pending.add(id)) {
                SelectorSession.request(new ImageRequest(context, items.get(position), new BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap, String imagePath) {
                        // Removed even on failure, so a failed id is requested again the next time
                        // its cell is drawn.
                        pending.remove(id);
                        if (bitmap == null) {
                            return;
                        }
                        thumbnails.put(id, bitmap);
                        // Looks the cell up by tag rather than keeping a reference, since the cell
                        // may now show another photo.
                        View cell = gridView.findViewWithTag(id);
                        if (cell != null) {
                            ((ImageView) cell).setImageBitmap(bitmap);
                        }
                    }
                }));
            }
            return view;
        }
    }
}
