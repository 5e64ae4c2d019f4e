package com.dravotor.retricacamera.data;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotor.retricacamera.R;

/**
 * The filter selector: a close control followed by a scrolling row of filter thumbnails. The
 * close control of the selector made last is kept in closeButton, so the editors can close the
 * open filter bar from their other tools.
 */
public class LibCollageViewSelectorFilter extends LinearLayout {

    public static View closeButton;
    private LinearLayout row;

    public LibCollageViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.rgb(42, 42, 42));
        TextView close = new TextView(context);
        close.setText(R.string.grid_filter_done);
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setBackgroundColor(Color.rgb(0, 120, 200));
        close.setPadding(20, 0, 20, 0);
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        // Wrap width lets the row grow past the screen, so the scroll view has something to
        // scroll.
        scroll.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1: the scroll takes all the width left after the close control.
        addView(scroll, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Each new selector replaces this, so the close controls of earlier selectors are no
        // longer reachable through it.
        closeButton = close;
    }

    public void addFilter(View item) {
        row.addView(item);
    }
}
