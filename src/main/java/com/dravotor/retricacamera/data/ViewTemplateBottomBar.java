/*
 * Lays out seven equal-width text cells in BottomBarItem order, with words taken from LABELS by
 * ordinal, and keeps each cell in an EnumMap keyed by its item. Taps go to the optional listener.
 * setItemSelected flips both the view's selected state and its background colour, and
 * resetSelection clears every cell. setUnShowItems takes cells out of the layout, and adjustForAd
 * enlarges all the words.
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

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom bar of the grid editors: one control with a word for each BottomBarItem. A tap reports
 * the item to the listener; the editor marks the item of the open panel as selected.
 */
public class ViewTemplateBottomBar extends LinearLayout {

    /**
     * Must stay in BottomBarItem declaration order, since the constructor looks up each word by
     * item ordinal.
     */
    private static final int[] LABELS = {R.string.grid_bar_template, R.string.grid_bar_adjust,
            R.string.grid_bar_background, R.string.grid_bar_label, R.string.grid_bar_frame,
            R.string.grid_bar_sticker, R.string.grid_bar_common};
    private static final int COLOR_NORMAL = Color.rgb(48, 48, 48);
    private static final int COLOR_SELECTED = Color.rgb(0, 120, 200);

    /**
     * EnumMap iterates in enum order, so resetSelection and adjustForAd walk the cells from left
     * to right.
     */
    private final Map<BottomBarItem, TextView> items = new EnumMap<BottomBarItem, TextView>(BottomBarItem.class);
    private OnBottomBarItemClickListener listener;

    public ViewTemplateBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (final BottomBarItem item : BottomBarItem.values()) {
            TextView view = new TextView(context);
            view.setText(LABELS[item.ordinal()]);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(COLOR_NORMAL);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored.
                    if (listener != null)
                        listener.onItemClick(item);
                }
            });
            // Zero width with weight 1 shares the bar's width evenly among the cells that take
            // part in layout.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            items.put(item, view);
        }
    }

    public void setOnTemplateBottomBarItemClickListener(OnBottomBarItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets both the view's selected flag and its colour; the other cells keep their state.
     */
    public void setItemSelected(BottomBarItem item, boolean selected) {
        TextView view = items.get(item);
        view.setSelected(selected);
        view.setBackgroundColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }

    public void resetSelection() {
        for (BottomBarItem item : items.keySet())
            setItemSelected(item, false);
    }

    /**
     * Hides the given items.
     */
    public void setUnShowItems(List<BottomBarItem> unShowItems) {
        // GONE removes the cell from layout, so the remaining weighted cells widen to fill the
        // bar; nothing in this class makes a hidden cell visible again.
        for (BottomBarItem item : unShowItems)
            items.get(item).setVisibility(View.GONE);
    }

    /**
     * Enlarges the words for the taller bar of the top-ad layout.
     */
    public void adjustForAd() {
        // setTextSize(float) takes scaled-pixel units, so 18 follows the user's font scale.
        for (TextView view : items.values())
            view.setTextSize(18);
    }

    public enum BottomBarItem {
        Template, Adjust, Background, label, Frame, Sticker, Common
    }

    public interface OnBottomBarItemClickListener {
        void onItemClick(BottomBarItem item);
    }
}
