/*
 * Builds seven FrameRes items, a "none" entry plus frames 1 to 6 from assets/frame, and shows them
 * in one row through BgPanel's ItemAdapter. A tap passes the FrameRes at that index to the
 * listener, or is ignored while none is set. release() empties the row and releases the adapter.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame panel: a "no frame" entry, then the frame images of assets/frame, each a FrameRes that the
 * editors draw stretched over the collage.
 */
public class FramePanel extends LinearLayout {

	private static final int FRAME_COUNT = 6;

	public interface FrameSelectListener {
		void onFrameSelected(CollageItem item);
	}

	private FrameSelectListener listener;
	private final List<FrameRes> frames = new ArrayList<FrameRes>();
	private final LinearLayout row;
	private final BgPanel.ItemAdapter adapter;

	public FramePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(BgPanel.PANEL_COLOR);
		setClickable(true);
		// The "none" entry has an icon but a null image, which is how it stands for no frame.
		frames.add(createFrame("none", "frame/none.png", null));
		for (int i = 1; i <= FRAME_COUNT; i++) {
			String path = "frame/" + i + ".png";
			// Each frame uses one asset, frame/N.png, both as its icon and as its full image.
			frames.add(createFrame("frame" + i, path, path));
		}
		// The provider reads the frames list, so its size and order match the indexes the tap
		// listener receives.
		adapter = new BgPanel.ItemAdapter(context, new ItemProvider() {
			@Override
			public int getCount() {
				return frames.size();
			}

			@Override
			public CollageItem getItem(int position) {
				return frames.get(position);
			}
		}, DisplayUtil.dip2px(context, 56));
		row = BgPanel.addRow(this);
		BgPanel.fill(row, adapter, new OnIndexSelectedListener() {
			@Override
			public void onIndexSelected(int position) {
				if (listener != null) {
					listener.onFrameSelected(frames.get(position));
				}
			}
		});
	}

	private FrameRes createFrame(String name, String icon, String image) {
		FrameRes frame = new FrameRes();
		frame.setContext(getContext());
		frame.setName(name);
		frame.setIconFileName(icon);
		frame.setIconType(CollageItem.ItemSource.ASSERT);
		frame.setImageFileName(image);
		frame.setImageType(CollageItem.ItemSource.ASSERT);
		return frame;
	}

	public void setOnTemplateFrameSeletorListener(FrameSelectListener listener) {
		this.listener = listener;
	}

	public void release() {
		row.removeAllViews();
		adapter.release();
	}
}
