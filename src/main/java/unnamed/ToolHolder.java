/*
 * The constructor adds the filter selector, makes one thumbnail of the photo 60dp wide, and adds
 * one filter item per FILTERS entry showing that filter applied to the thumbnail. A tap calls
 * selectFilter, which always filters the untouched source, so filters never stack. current tracks
 * which bitmap in the TemplateView list to replace on the next tap. The bar works through shared
 * statics: TemplateView's selected view, bitmaps and filterBar, and the selector's closeButton.
 * dispose recycles the thumbnails made here.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravotor.retricacamera.R;
import com.dravotor.retricacamera.data.LibCollageViewSelectorFilter;
import com.dravotor.retricacamera.data.TemplateView;

import java.util.ArrayList;
import java.util.List;

/**
 * The effect bar of the grid editors: a row of colour filters, each shown on a thumbnail of the
 * photo. A tap applies that filter to the photo the bar was opened for and keeps the result as
 * the selected cell's photo; the first filter gives the photo back as it was. The selector's
 * close control disposes the bar and takes it off the screen, so the next Effect press opens one.
 */
public class ToolHolder extends RelativeLayout {

    /**
     * Entry 0 (null) means no filter; the order here is the order of the items in the bar.
     */
    private static final ColorMatrix[] FILTERS = {null, saturation(0), sepia(), invert(),
            scale(1.15f, 1f, 0.85f), scale(0.85f, 1f, 1.15f), saturation(1.8f), fade()};

    private final Bitmap source;
    private Bitmap current;
    private final List<Bitmap> thumbnails = new ArrayList<Bitmap>();

    public ToolHolder(Context context, Bitmap bitmap) {
        super(context);
        // source is never changed, so every filter starts from the photo as it was when the bar
        // opened.
        source = bitmap;
        current = bitmap;
        LibCollageViewSelectorFilter selector = new LibCollageViewSelectorFilter(context, null);
        addView(selector, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Bitmap thumbnail = null;
        if (bitmap != null) {
            int size = DisplayUtil.dip2px(context, 60);
            // The height keeps the photo's aspect ratio: a 300 x 200 photo with a 180px size gives
            // 180 * 200 / 300 = 120. Math.max keeps the height at least 1 when integer division of
            // a very wide photo would give 0.
            thumbnail = Bitmap.createScaledBitmap(bitmap, size, Math.max(1, size * bitmap.getHeight() / bitmap.getWidth()), true);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < FILTERS.length; i++) {
            View item = inflater.inflate(R.layout.filter_item, null);
            if (thumbnail != null) {
                // For entry 0 the preview is the thumbnail itself, so the thumbnail enters the
                // list here and dispose recycles it with the rest.
                Bitmap preview = FILTERS[i] == null ? thumbnail : applyFilter(thumbnail, FILTERS[i]);
                // The photo passed in is kept off the list, so dispose never recycles it.
                if (preview != bitmap)
                    thumbnails.add(preview);
                ((ImageView) item.findViewById(R.id.imageView_filter)).setImageBitmap(preview);
            }
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFilter(index);
                }
            });
            selector.addFilter(item);
        }
        // closeButton is a static of the selector class, so its listener is the one set by the bar
        // built last.
        LibCollageViewSelectorFilter.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispose();
                if (getParent() != null)
                    ((ViewGroup) getParent()).removeView(ToolHolder.this);
                // The shared field is cleared only if it still points at this bar.
                if (TemplateView.filterBar == ToolHolder.this)
                    TemplateView.filterBar = null;
            }
        });
    }

    /**
     * Puts the filtered photo in place of the photo shown now, in the template view's list and in
     * the selected cell.
     */
    private void selectFilter(int index) {
        // Without a photo or a selected cell, a tap does nothing.
        if (source == null || TemplateView.selectedImageView == null)
            return;
        Bitmap result = FILTERS[index] == null ? source : applyFilter(source, FILTERS[index]);
        // The selected image view's parent is taken to be the TemplateView whose list holds the
        // cell photos.
        List<Bitmap> list = ((TemplateView) TemplateView.selectedImageView.getParent()).bitmapList;
        // Slots are matched by identity, and every slot holding the bitmap shown now is replaced.
        // Setting current to the result below lets the next tap find these slots again.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == current)
                list.set(i, result);
        }
        current = result;
        TemplateView.selectedBitmap = result;
        TemplateView.editedBitmap = result;
        TemplateView.selectedImageView.setImageBitmapWithStatKeep(result);
    }

    /**
     * Lets go of the filter thumbnails.
     */
    public void dispose() {
        for (Bitmap thumbnail : thumbnails) {
            if (!thumbnail.isRecycled())
                thumbnail.recycle();
        }
        thumbnails.clear();
    }

    /**
     * Applies the 4 x 5 matrix by hand to each pixel: rows m[0..4], m[5..9], m[10..14] and
     * m[15..19] give R, G, B and A, with the fifth value of each row an offset in 0 to 255 units.
     * The result is returned as a mutable ARGB_8888 copy. Worked example: invert turns r = 200
     * into -200 + 255 = 55.
     */
    private static Bitmap applyFilter(Bitmap bitmap, ColorMatrix matrix) {
        float[] m = matrix.getArray();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // An unsigned shift keeps alpha in 0 to 255 even when the top bit is set.
            int a = p >>> 24, r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            pixels[i] = (clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]) << 24)
                    | (clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]) << 16)
                    | (clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]) << 8)
                    | clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    private static int clamp(float value) {
        // The value is rounded, then held to 0 to 255: 1.15 * 240 = 276 becomes 255, and a
        // negative value becomes 0.
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * 0 gives grey, 1 leaves the colours as they are, and above 1 strengthens them.
     */
    private static ColorMatrix saturation(float value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value);
        return matrix;
    }

    private static ColorMatrix scale(float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(red, green, blue, 1);
        return matrix;
    }

    /**
     * Grey first, then a warm tint: a grey of 100 becomes r 107, g 95, b 78.
     */
    private static ColorMatrix sepia() {
        ColorMatrix matrix = saturation(0);
        matrix.postConcat(scale(1.07f, 0.95f, 0.78f));
        return matrix;
    }

    private static ColorMatrix invert() {
        return new ColorMatrix(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
    }

    /**
     * Half saturation, then each channel is scaled by 0.8 and raised by 40: black becomes 40 and
     * white 0.8 * 255 + 40 = 244, which narrows the range.
     */
    private static ColorMatrix fade() {
        ColorMatrix matrix = saturation(0.5f);
        matrix.postConcat(new ColorMatrix(new float[]{0.8f, 0, 0, 0, 40, 0, 0.8f, 0, 0, 40, 0, 0, 0.8f, 0, 40, 0, 0, 0, 1, 0}));
        return matrix;
    }
}
