package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Control the editors may hold in their seek-bar area; they only take it out again.
 */
public class TempOverlay extends View {

    public TempOverlay(Context context) {
        // A plain View with no drawing or state of its own.
        super(context);
    }
}
