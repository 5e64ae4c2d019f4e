/*
 * Paints a background onto a canvas. With no bitmap it fills the canvas with a flat color;
 * otherwise it copies the bitmap unscaled or tiles it over a width×height area. It also tracks a
 * canvas width and a height scaled to the width/height aspect ratio. Callers set width and height
 * before draw, since draw does nothing while either is zero or less.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class BackgroundLayer {

    public int backgroundColor;
    private Paint paint;
    public Bitmap bitmap;
    private int width;
    private int height;
    private boolean tiled = false;
    /**
     * Both sizes start at 640. The setters only raise them, and draw recomputes scaledHeight from
     * canvasWidth.
     */
    private int scaledHeight = 640;
    private int canvasWidth = 640;

    public BackgroundLayer(Bitmap bitmap) {
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void draw(Canvas canvas) {
        if(width > 0 && height > 0) {
            // Example: width 320, height 480 and canvasWidth 640 give 640 × 1.5 = 960, computed in
            // float and truncated to int.
            scaledHeight = (int) ((float) canvasWidth * ((float) height / (float) width));

            if (bitmap == null) {
                // With no bitmap the whole canvas is filled with backgroundColor.
                canvas.drawColor(backgroundColor);
            } else {
                if (tiled) {
                    BitmapDrawable dw = new BitmapDrawable(bitmap);
                    dw.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    dw.setDither(true);
                    // Tiles repeat from the top-left over exactly width×height, not over the whole
                    // canvas.
                    dw.setBounds(new Rect(0, 0, width, height));
                    dw.draw(canvas);
                } else {
                    // Source and destination rects are equal, so the bitmap's top-left region is
                    // copied without scaling.
                    canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height), paint);
                }
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int val) {
        width = val;
        // canvasWidth only grows; a later, smaller width keeps the larger value.
        if(width > canvasWidth)
            canvasWidth = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int val) {
        height = val;
        if(height > scaledHeight)
            scaledHeight = height;

    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }

    public void setTiled(boolean value) {
        tiled = value;
    }
}
