/*
 * Keeps two colours, index 0 for the top and 1 for the bottom, and shows them as a gradient
 * preview. Both colour rows share one adapter over a BackgroundList made with 1. A tap in either
 * row replaces that end's colour and redraws the preview. reset() copies the starting colours
 * back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravotor.retricacamera.R;

/**
 * A top-to-bottom gradient made from two colours: a preview, then a row of BackgroundList's
 * colours for each end. reset() goes back to the colours it was made with.
 */
public class GradientPicker extends LinearLayout {

	private final int[] initialColors;
	private final int[] colors;
	private final View preview;

	public GradientPicker(Context context, int[] colors) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(BgPanel.PANEL_COLOR);
		// Both copies leave the caller's array untouched. The array needs at least two entries,
		// because the rows write indexes 0 and 1.
		this.initialColors = colors.clone();
		this.colors = colors.clone();
		preview = new View(context);
		addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtil.dip2px(context, 120)));
		BgPanel.ItemAdapter swatches = new BgPanel.ItemAdapter(context,
				new BackgroundList(context, 1, null), DisplayUtil.dip2px(context, 40));
		addEnd(R.string.panel_gradient_start, 0, swatches);
		addEnd(R.string.panel_gradient_end, 1, swatches);
		showPreview();
	}

	private void addEnd(int title, final int end, final BgPanel.ItemAdapter swatches) {
		TextView label = new TextView(getContext());
		label.setText(title);
		label.setTextColor(Color.WHITE);
		int padding = DisplayUtil.dip2px(getContext(), 6);
		label.setPadding(padding, padding, padding, 0);
		addView(label);
		BgPanel.fill(BgPanel.addRow(this), swatches, new OnIndexSelectedListener() {
			@Override
			public void onIndexSelected(int position) {
				// Every swatch must be a ColorItem for this cast. For example, tapping the third
				// swatch in the end row writes its colour to colors[1].
				colors[end] = ((ColorItem) swatches.getItem(position)).getColor();
				showPreview();
			}
		});
	}

	private void showPreview() {
		preview.setBackground(getGradientDrawable());
	}

	public GradientDrawable getGradientDrawable() {
		// The clone keeps a drawable that has been handed out from sharing the array that later
		// taps change.
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors.clone());
	}

	public void reset() {
		System.arraycopy(initialColors, 0, colors, 0, colors.length);
		showPreview();
	}
}
