package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A collage layout: one cell per photo, each cell a rectangle given in fractions (0 to 1) of the
 * collage's width and height. Its icon is the cells drawn small.
 */
public class TemplateItem extends CollageItem {

    private static final int ICON_SIZE = 96;

    private final RectF[] cells;
    private Bitmap icon;

    public TemplateItem(String name, RectF[] cells) {
        setName(name);
        this.cells = cells;
    }

    public int getCellCount() {
        return cells.length;
    }

    /**
     * The pixel rectangle of a cell in a width x height collage. The outer border is kept free
     * along the collage's edges and the inner border between neighbouring cells (half of it on
     * each side of a cell edge that lies inside the collage).
     */
    public Rect getCellRect(int index, int width, int height, int outerBorder, int innerBorder) {
        // Example: width 612, outer 6 and inner 6 give w = 600. A cell edge at 0.5 ends at 6 + 300
        // - 3 = 303 on its left side and starts at 6 + 300 + 3 = 309 on its right side, leaving a
        // 6 px gap.
        RectF cell = cells[index];
        float w = width - 2 * outerBorder;
        float h = height - 2 * outerBorder;
        float half = innerBorder / 2f;
        // The 0.001 and 0.999 tolerances treat fractions that land just off 0 or 1, such as 12/12
        // in float, as collage edges, so they get no inner half-border.
        float left = outerBorder + cell.left * w + (cell.left > 0.001f ? half : 0);
        float top = outerBorder + cell.top * h + (cell.top > 0.001f ? half : 0);
        float right = outerBorder + cell.right * w - (cell.right < 0.999f ? half : 0);
        float bottom = outerBorder + cell.bottom * h - (cell.bottom < 0.999f ? half : 0);
        // Rounding can shift an edge by up to half a pixel.
        return new Rect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
    }

    @Override
    public Bitmap getIconBitmap() {
        // Drawn once and then cached. The cells are final, so the icon never needs redrawing.
        if (icon == null) {
            icon = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            canvas.drawColor(Color.DKGRAY);
            Paint paint = new Paint();
            paint.setColor(Color.LTGRAY);
            for (int i = 0; i < cells.length; i++) {
                // Uses 6 px outer and inner borders on the 96 px icon.
                canvas.drawRect(new RectF(getCellRect(i, ICON_SIZE, ICON_SIZE, 6, 6)), paint);
            }
        }
        return icon;
    }
}
