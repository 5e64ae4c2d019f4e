package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A panel the free editor can host over its canvas; the editor releases it when its panels close.
 */
public class FilterPanel extends FrameLayout {

    public FilterPanel(Context context) {
        super(context);
    }

    /**
     * Drops its child views so the panel holds nothing once closed.
     */
    public void release() {
        removeAllViews();
    }
}
