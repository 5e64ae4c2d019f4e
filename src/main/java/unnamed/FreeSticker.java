package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A sticker on the free editor's canvas: its bitmap, the matrix that places it and its settings.
 */
public class FreeSticker {

    /**
     * How the sticker is drawn.
     */
    public static class Settings {
        private boolean shadowEnabled = false;

        public void setShadowEnabled(boolean shadowEnabled) {
            this.shadowEnabled = shadowEnabled;
        }
    }

    public final Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    private final Settings settings = new Settings();
    /**
     * Filtering smooths the shadow when the matrix scales or rotates it; the paint's colour tints
     * the alpha mask.
     */
    private final Paint shadowPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap shadow;

    public FreeSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
        shadowPaint.setColor(Color.argb(120, 0, 0, 0));
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Draws the sticker through its matrix; with the shadow on, its outline is drawn first in
     * translucent black, shifted down and right by a thirtieth of its width.
     */
    public void draw(Canvas canvas, Paint paint) {
        if (settings.shadowEnabled) {
            // The mask is made once and reused, so it does not follow later changes to the
            // bitmap's pixels.
            if (shadow == null) {
                shadow = bitmap.extractAlpha();
            }
            // The offset is in bitmap pixels before the matrix, so it scales with the sticker: a
            // 300-pixel-wide bitmap is shifted 10 pixels right and down.
            float offset = bitmap.getWidth() / 30f;
            // save/restore keeps the concatenated matrix from affecting later drawing.
            canvas.save();
            canvas.concat(matrix);
            canvas.drawBitmap(shadow, offset, offset, shadowPaint);
            canvas.restore();
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Whether the canvas point lies on the sticker's bitmap.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, for example scaled to zero, inverse stays identity and
        // the point is tested unmapped.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Right and bottom edges are exclusive, matching pixel indexes.
        return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth()
                && point[1] < bitmap.getHeight();
    }
}
