package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dravotor.retricacamera.R;

/**
 * Common settings panel: one button per numbered action, reported by its number (0 plain white
 * background, 1 ratio, 2 background blur, 3 gradient, 4 shadow, 5 reset, 6 sticker shadow). An
 * editor that handles only some of them names those; with none named, all are shown.
 */
public class CommonPanel extends LinearLayout {

	public interface CommonClickListener {
		void onCommonClicked(int id);
	}

	private CommonClickListener listener;

	public CommonPanel(Context context, int... ids) {
		super(context);
		setBackgroundColor(BgPanel.PANEL_COLOR);
		setClickable(true);
		LinearLayout row = BgPanel.addRow(this);
		String[] actions = context.getResources().getStringArray(R.array.panel_common_actions);
		// With ids given, only those actions appear, in the given order; with none, every entry of
		// the string array does.
		for (int i = 0; i < (ids.length > 0 ? ids.length : actions.length); i++) {
			// The reported id is the action number, not the button's position, so editors get the
			// same numbers either way; each id must index the string array.
			final int id = ids.length > 0 ? ids[i] : i;
			BgPanel.addButton(row, actions[id]).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCommonClicked(id);
					}
				}
			});
		}
	}

	public void setOnCommonClickedListener(CommonClickListener listener) {
		this.listener = listener;
	}
}
