package unnamed;

import android.content.Context;
import android.view.View;

import com.dravotor.retricacamera.data.TemplateView;

/**
 * The text view's link to the sticker canvas the text labels are placed on. A label is open for
 * editing (moving) while it is selected there.
 */
public class TextStickerView extends View {

    private TemplateView.StickerCanvasView stickerCanvas;

    public TextStickerView(Context context) {
        super(context);
    }

    public void setStickerCanvasView(TemplateView.StickerCanvasView canvasView) {
        stickerCanvas = canvasView;
    }

    /**
     * Ends the editing of the selected label, if there is one, and says whether it did.
     */
    public boolean closeEditor() {
        // With no canvas set, or no label selected, nothing changes and the result is false.
        if (stickerCanvas == null || !stickerCanvas.hasSelected()) {
            return false;
        }
        stickerCanvas.clearSelected();
        // Redraw so the cleared selection shows.
        stickerCanvas.invalidate();
        return true;
    }
}
