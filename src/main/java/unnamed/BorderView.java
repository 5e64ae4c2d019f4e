package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Border panel slot of the grid editor; the editor only tears it down.
 */
public class BorderView extends View {

    public BorderView(Context context) {
        super(context);
    }

    /**
     * Takes the panel off the screen.
     */
    public void dispose() {
        // Does nothing when the view is not attached.
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }
}
