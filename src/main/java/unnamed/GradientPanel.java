/*
 * Lays out two rows: a close button, then the items of a BackgroundList made with 0, shown through
 * BgPanel's ItemAdapter. A close tap calls onClose(). An item tap hands the adapter's item at that
 * index to onGradientChanged(). Either tap is ignored while no listener is set.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dravotor.retricacamera.R;

/**
 * Gradient panel: a close button and a row of BackgroundList's gradients.
 */
public class GradientPanel extends LinearLayout {

	public interface GradientChangeListener {
		void onGradientChanged(CollageItem item);

		void onClose();
	}

	private GradientChangeListener listener;

	public GradientPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(BgPanel.PANEL_COLOR);
		setClickable(true);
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
		final BgPanel.ItemAdapter adapter = new BgPanel.ItemAdapter(context,
				new BackgroundList(context, 0, null), DisplayUtil.dip2px(context, 56));
		BgPanel.fill(BgPanel.addRow(this), adapter, new OnIndexSelectedListener() {
			@Override
			public void onIndexSelected(int position) {
				if (listener != null) {
					// The item goes out as the CollageItem the adapter holds; the listener decides
					// what kind of item it is.
					listener.onGradientChanged(adapter.getItem(position));
				}
			}
		});
	}

	public void setOnGradientBgChangedListener(GradientChangeListener listener) {
		this.listener = listener;
	}
}
