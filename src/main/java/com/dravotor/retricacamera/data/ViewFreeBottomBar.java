/*
 * Builds a horizontal strip of five equal-width text cells, one per BarItem, each taking its word
 * from WORDS by the item's ordinal. A tap on a cell reports that cell's BarItem to the listener
 * given through setOnFreeBottomBarItemClickListener. setItemSelected and reset only swap a cell's
 * background between the normal and selected colours.
 */
package com.dravotor.retricacamera.data;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotor.retricacamera.R;

/**
 * The free editor's bottom bar: one worded item per panel; the open panel's item is highlighted.
 */
public class ViewFreeBottomBar extends LinearLayout {

    /**
     * Declaration order fixes the cell order from left to right and the index into WORDS and
     * items, so adding or moving a constant needs the same change in WORDS.
     */
    public enum BarItem {
        Background, label, Frame, Sticker, Common
    }

    public interface ItemClickListener {
        void onBottomBarAction(BarItem item);
    }

    /**
     * String resources in BarItem order; its length also sizes items.
     */
    private static final int[] WORDS = {R.string.free_bar_background, R.string.free_bar_label,
            R.string.free_bar_frame, R.string.free_bar_sticker, R.string.free_bar_common};
    private static final int COLOR_NORMAL = Color.rgb(48, 48, 48);
    private static final int COLOR_SELECTED = Color.rgb(0, 121, 163);

    /**
     * Cells indexed by BarItem ordinal, filled once in the constructor.
     */
    private final TextView[] items = new TextView[WORDS.length];
    private ItemClickListener listener;

    public ViewFreeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (final BarItem item : BarItem.values()) {
            TextView view = new TextView(context);
            view.setText(WORDS[item.ordinal()]);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(COLOR_NORMAL);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is the loop's own constant, captured per cell, so each cell reports its
                    // own BarItem.
                    listener.onBottomBarAction(item);
                }
            });
            // Zero width with weight 1 splits the bar's width evenly among the five cells.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            items[item.ordinal()] = view;
        }
    }

    public void setOnFreeBottomBarItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemSelected(BarItem item, boolean selected) {
        // Touches only this item's cell, so another highlighted item stays highlighted until reset
        // or an explicit false.
        items[item.ordinal()].setBackgroundColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }

    public void reset() {
        for (BarItem item : BarItem.values()) {
            setItemSelected(item, false);
        }
    }
}
