package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Panel the frame editor may hold among its tools; it is only released again.
 */
public class OverlayPanel extends FrameLayout {

    public OverlayPanel(Context context) {
        super(context);
    }

    public void release() {
        // Removes every child, so the panel holds no views after release.
        removeAllViews();
    }
}
