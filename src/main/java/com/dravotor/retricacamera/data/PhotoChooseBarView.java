/*
 * Keeps a horizontal strip of thumbnails in step with a list of chosen media items. addItem
 * appends an item and its ImageView together. A tap on a thumbnail removes both at the same index,
 * and confirm hands the uris and a copy of the items to the listener. Each thumbnail's bitmap is
 * filled in later by the ImageRequest callback, and dispose empties both lists.
 */
package com.dravotor.retricacamera.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapCallback;
import unnamed.DisplayUtil;
import unnamed.ImageRequest;
import unnamed.MediaItem;
import unnamed.SelectorSession;

/**
 * Row of the chosen photos' thumbnails, at most max of them. A tap on a thumbnail removes it.
 */
public class PhotoChooseBarView extends HorizontalScrollView {

    public interface OnChooseClickListener {
        void onChosen(List<Uri> uris);

        void onChosen(List<Uri> uris, List<MediaItem> items);

        void updateCountText();
    }

    /**
     * Holds one ImageView per entry of items, in the same order; the tap handler and dispose rely
     * on child i matching item i.
     */
    private final LinearLayout row;
    private final List<MediaItem> items = new ArrayList<MediaItem>();
    private OnChooseClickListener listener;
    /**
     * The cap defaults to 9. setMax only affects later addItem calls, so photos already in the bar
     * stay.
     */
    private int max = 9;

    public PhotoChooseBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setOnChooseClickListener(OnChooseClickListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Adds the photo unless the bar already holds max photos.
     */
    public void addItem(MediaItem item) {
        // With max 9 and nine photos held, a tenth call returns here without adding a view or
        // notifying the listener.
        if (items.size() >= max) {
            return;
        }
        items.add(item);
        final ImageView view = new ImageView(getContext());
        // size is the pixel value dip2px returns for 64. Each margin is size / 16, e.g. 12 px on
        // every side of a 192 px thumbnail.
        int size = DisplayUtil.dip2px(getContext(), 64);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 16, size / 16, size / 16, size / 16);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackgroundColor(0xFF9E9E9E);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at tap time rather than captured, because earlier
                // removals shift the children. Since row and items are kept in step, it is also
                // the item's index.
                int index = row.indexOfChild(v);
                row.removeViewAt(index);
                items.remove(index);
                if (listener != null) {
                    listener.updateCountText();
                }
            }
        });
        row.addView(view, params);
        // Until the callback delivers the bitmap, the thumbnail shows only its grey background.
        SelectorSession.request(new ImageRequest(getContext(), item, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap, String imagePath) {
                view.setImageBitmap(bitmap);
            }
        }));
    }

    /**
     * Hands the chosen photos to the listener, if there is at least one.
     */
    public void confirm() {
        // Nothing is sent when no photo is chosen or no listener is set.
        if (items.isEmpty() || listener == null) {
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        for (MediaItem item : items) {
            uris.add(item.getUri());
        }
        // Both overloads are called in turn. The second gets a fresh copy of items, so the
        // listener's list is unaffected when dispose clears the bar.
        listener.onChosen(uris);
        listener.onChosen(uris, new ArrayList<MediaItem>(items));
    }

    /**
     * Empties the bar and recycles its thumbnails.
     */
    public void dispose() {
        // The drawable is read before the image is cleared, and only a BitmapDrawable has its
        // bitmap recycled. A thumbnail whose bitmap has not arrived has no drawable and is
        // skipped.
        for (int i = 0; i < row.getChildCount(); i++) {
            ImageView view = (ImageView) row.getChildAt(i);
            Drawable drawable = view.getDrawable();
            view.setImageBitmap(null);
            if (drawable instanceof BitmapDrawable) {
                ((BitmapDrawable) drawable).getBitmap().recycle();
            }
        }
        row.removeAllViews();
        items.clear();
    }
}
