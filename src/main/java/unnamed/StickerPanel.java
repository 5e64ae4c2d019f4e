/*
 * The constructor builds, top to bottom, a close row, a tab row and a grid that takes the
 * remaining height. A set gets a tab only if its StickerProvider holds stickers, so a tab's
 * position in tabRow equals its provider's index in sets. showSet marks that tab and puts a new
 * adapter for the set on the grid. A grid tap passes the adapter's item to the listener.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dravotor.retricacamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sticker panel: a tab per StickerProvider set that holds stickers, a close button, and a grid of
 * the open set's stickers. A tapped sticker is reported as it is; the editors load its image.
 */
public class StickerPanel extends LinearLayout {

	public interface StickerPanelListener {
		void onStickerChosen(CollageItem item);

		void onClose();
	}

	private StickerPanelListener listener;
	private final List<StickerProvider> sets = new ArrayList<StickerProvider>();
	private final LinearLayout tabRow;
	private final GridView grid;
	private final int size;
	private BgPanel.ItemAdapter adapter;

	public StickerPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(BgPanel.PANEL_COLOR);
		setClickable(true);
		size = DisplayUtil.dip2px(context, 64);

		// The close row is added first, so it sits above the tabs in this vertical layout.
		LinearLayout bar = BgPanel.addRow(this);
		BgPanel.addButton(bar, context.getString(R.string.panel_close)).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onClose();
						}
					}
				});
		tabRow = BgPanel.addRow(this);
		// Titles are looked up by the set's ordinal, not by tab position, so the array needs an
		// entry for every StickerSet value, including the sets skipped below.
		String[] titles = context.getResources().getStringArray(R.array.panel_sticker_sets);
		for (StickerProvider.StickerSet set : StickerProvider.StickerSet.values()) {
			StickerProvider provider = new StickerProvider(context, set);
			if (provider.getCount() == 0) {
				continue;
			}
			// Read before the add, this is the new tab's position in tabRow and the provider's
			// index in sets.
			final int index = sets.size();
			sets.add(provider);
			BgPanel.addButton(tabRow, titles[set.ordinal()]).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							showSet(index);
						}
					});
		}

		grid = new GridView(context);
		grid.setNumColumns(GridView.AUTO_FIT);
		// Columns are 64dp wide; with STRETCH_SPACING the leftover width goes into the gaps
		// between columns.
		grid.setColumnWidth(size);
		grid.setStretchMode(GridView.STRETCH_SPACING);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onStickerChosen(adapter.getItem(position));
				}
			}
		});
		// Height 0 with weight 1 gives the grid whatever height the two rows leave.
		addView(grid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		showSet(0);
	}

	private void showSet(int index) {
		for (int i = 0; i < tabRow.getChildCount(); i++) {
			tabRow.getChildAt(i).setSelected(i == index);
		}
		// The new adapter is on the grid before the old one is released, so the grid never shows a
		// released adapter.
		BgPanel.ItemAdapter old = adapter;
		adapter = new BgPanel.ItemAdapter(getContext(), sets.get(index), size);
		grid.setAdapter(adapter);
		if (old != null) {
			old.release();
		}
	}

	public void setOnStickerChooseListener(StickerPanelListener listener) {
		this.listener = listener;
	}

	public void release() {
		// The grid lets go of the adapter before the adapter is released.
		grid.setAdapter(null);
		adapter.release();
	}
}
