/*
 * Builds a grid collage as a FrameLayout whose children are, bottom to top, one PictureView per
 * template cell, a frame ImageView and a StickerCanvasView. setTemplate sizes the cell list to the
 * template, and layoutCells asks the template for each cell's rectangle, so border widths, tilt
 * and collage size all go through it. dispatchDraw paints the background layer and cell shadows
 * beneath the children. Selection and edit results live in static fields with
 * AppState.selectedIndex naming the chosen cell; rotate and mirror replace the selected photo in
 * bitmapList, while contrast, blur, sharpness and blend only show a new editedBitmap in the cell.
 */
package com.dravotor.retricacamera.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppState;
import unnamed.BackgroundItem;
import unnamed.BackgroundLayer;
import unnamed.BlurProcessor;
import unnamed.FrameRes;
import unnamed.TemplateItem;
import unnamed.TextStickerView;
import unnamed.ToolHolder;

/**
 * The grid collage: the photos laid out in the cells of a template, with borders, rounded
 * corners, tilt and shadow, a background, a frame over the photos and a sticker surface on top.
 * The selected cell's photo can be edited; each tool leaves its result in editedBitmap and shows it.
 */
public class TemplateView extends FrameLayout {

    public interface FilterBarListener {
        void addFilterBar(RelativeLayout filterBar);

        void removeFilterBar(RelativeLayout filterBar);
    }

    public interface HideMessageListener {
        void onHideMessage(View view, String message);
    }

    public interface ExchangeListener {
        void onExchange(View view, int from, String message);
    }

    /**
     * Static selection state shared beyond this view: selectImage sets selectedImageView and
     * selectedBitmap, the editing tools set editedBitmap, and clearImages nulls all four.
     */
    public static Bitmap selectedBitmap;
    public static Bitmap editedBitmap;
    public static PictureView selectedImageView;
    public static ToolHolder filterBar;

    public Context context;
    public List<Bitmap> bitmapList;
    public int imageCount;
    public StickerCanvasView sfcView;
    public FilterBarListener filterBarListener;
    public HideMessageListener hideMessageListener;
    public ExchangeListener exchangeListener;

    /**
     * cells.get(i) is also child i of this layout, because setTemplate inserts each new cell at
     * its list position, ahead of the frame and sticker views; that keeps the photos under the
     * frame.
     */
    private final List<PictureView> cells = new ArrayList<PictureView>();
    private final ImageView frameView;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TemplateItem template;
    private TextStickerView textStickerView;
    private int collageWidth;
    private int collageHeight;
    /**
     * outerValue and innerValue keep the slider values returned by the getters, while outerWidth
     * and innerWidth are the widths handed to the template when cells are laid out.
     */
    private int outerValue = 3;
    private int innerValue = 3;
    private int outerWidth = 6;
    private int innerWidth = 6;
    private int cornerRadius;
    private int rotationDegree;
    private boolean shadow;
    private int shadowValue = 10;
    private BackgroundLayer backgroundLayer;
    private Bitmap backgroundImage;
    private boolean backgroundTiled;
    /**
     * Index of the cell an exchange started from, or -1 when no exchange is pending.
     */
    private int exchangeFrom = -1;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundColor(Color.WHITE);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sfcView = new StickerCanvasView(context);
        addView(sfcView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shadowPaint.setColor(Color.BLACK);
    }

    /**
     * Lays out the template's cells in a width x height collage; a null template keeps the current
     * one at the new size.
     */
    public void setTemplate(TemplateItem item, int height, int width) {
        // For example, setTemplate(null, 800, 600) relays out the current template at the new
        // size; before any template is set, it only records the size.
        if (item != null)
            template = item;
        collageWidth = width;
        collageHeight = height;
        if (template == null)
            return;
        // Cells are added or removed only at the end, so existing cells keep their positions and
        // imageIndex values. A new cell starts with imageIndex equal to its position.
        while (cells.size() < template.getCellCount()) {
            PictureView cell = new PictureView(context, cells.size());
            addView(cell, cells.size());
            cells.add(cell);
        }
        while (cells.size() > template.getCellCount()) {
            removeView(cells.remove(cells.size() - 1));
        }
        layoutCells();
        // Photos are reapplied without resetting order, so swaps survive a template or size
        // change.
        if (bitmapList != null)
            setImages(bitmapList, false);
    }

    private void layoutCells() {
        if (template == null)
            return;
        for (int i = 0; i < cells.size(); i++) {
            // The template turns index, collage size and the two border widths into a rect, used
            // as the cell's size and left/top margins. The tilt turns each cell about its own
            // centre, the default pivot.
            Rect r = template.getCellRect(i, collageWidth, collageHeight, outerWidth, innerWidth);
            LayoutParams lp = new LayoutParams(r.width(), r.height());
            lp.leftMargin = r.left;
            lp.topMargin = r.top;
            cells.get(i).setLayoutParams(lp);
            cells.get(i).setRotation(rotationDegree);
            cells.get(i).invalidate();
        }
        invalidate();
    }

    public void setBitmapList(List<Bitmap> list) {
        bitmapList = list;
    }

    /**
     * Shows the photos in the cells; with resetOrder each cell i shows photo i again, otherwise the
     * cells keep the photos they were given (after swaps).
     */
    public void setImages(List<Bitmap> list, boolean resetOrder) {
        for (int i = 0; i < cells.size(); i++) {
            PictureView cell = cells.get(i);
            if (resetOrder)
                cell.imageIndex = i;
            // A cell whose imageIndex is past the end gets null; for example, with three photos
            // and four cells the fourth cell is emptied.
            cell.setImageBitmapWithStatKeep(cell.imageIndex < list.size() ? list.get(cell.imageIndex) : null);
        }
    }

    public Bitmap getSelBitmap() {
        // Goes through the selected cell's imageIndex, so a swapped cell yields its current photo.
        // It returns null when nothing valid is selected or no list is set.
        if (bitmapList == null || AppState.selectedIndex < 0 || AppState.selectedIndex >= cells.size())
            return null;
        int index = cells.get(AppState.selectedIndex).imageIndex;
        return index < bitmapList.size() ? bitmapList.get(index) : null;
    }

    public void selectImage(int index) {
        // An out-of-range index leaves the selection and AppState untouched.
        if (index < 0 || index >= cells.size())
            return;
        AppState.selectedIndex = index;
        selectedImageView = cells.get(index);
        // selectedBitmap is the list entry itself, and the pixel tools always read from it. Moving
        // a slider therefore recomputes from this photo instead of stacking on the previous
        // result.
        selectedBitmap = getSelBitmap();
        for (PictureView cell : cells) {
            cell.selected = cell == selectedImageView;
            cell.invalidate();
        }
    }

    public void clearSelection() {
        for (PictureView cell : cells) {
            cell.selected = false;
            cell.invalidate();
        }
        // Cancelling a pending exchange also tells the listener to hide its prompt, passing the
        // template name.
        if (exchangeFrom >= 0) {
            exchangeFrom = -1;
            if (hideMessageListener != null)
                hideMessageListener.onHideMessage(this, getTemplateName());
        }
    }

    /**
     * Starts an exchange from the given cell: the next tap on another cell swaps the two photos.
     */
    public void swapImage(int index) {
        // The index is not checked here; onCellTapped ignores an exchangeFrom that is not below
        // the cell count.
        exchangeFrom = index;
        if (exchangeListener != null)
            exchangeListener.onExchange(this, index, getTemplateName());
    }

    private String getTemplateName() {
        return template == null ? null : template.getName();
    }

    private void onCellTapped(PictureView cell) {
        // Called from each cell's click listener, so the index is the tapped cell's position.
        int index = cells.indexOf(cell);
        // A pending exchange consumes this tap. Tapping another cell swaps the two imageIndex
        // values and redraws all cells, while tapping the start cell just ends the exchange.
        // Either way the tapped cell becomes selected and no filter bar is opened.
        if (exchangeFrom >= 0) {
            if (exchangeFrom != index && exchangeFrom < cells.size()) {
                PictureView from = cells.get(exchangeFrom);
                int image = from.imageIndex;
                from.imageIndex = cell.imageIndex;
                cell.imageIndex = image;
                setImages(bitmapList, false);
            }
            exchangeFrom = -1;
            selectImage(index);
            if (hideMessageListener != null)
                hideMessageListener.onHideMessage(this, getTemplateName());
            return;
        }
        selectImage(index);
        if (filterBarListener != null) {
            // The old tool holder is disposed and detached before a new one is built on the
            // freshly selected photo, so this path leaves a single one attached.
            if (filterBar != null) {
                filterBar.dispose();
                filterBarListener.removeFilterBar(filterBar);
            }
            filterBar = new ToolHolder(context, selectedBitmap);
            filterBarListener.addFilterBar(filterBar);
            // the listener clears the open panels and the selection mark with them
            selectImage(index);
        }
    }

    public void setFilterBarListener(FilterBarListener listener) {
        filterBarListener = listener;
    }

    public int getCollageWidth() {
        return collageWidth;
    }

    public int getCollageHeight() {
        return collageHeight;
    }

    /**
     * value is the slider value kept for the getters; a width of -1 is left as it is.
     */
    public void setBorderWidth(int value, int inner, int outer) {
        // For example, setBorderWidth(5, 10, -1) sets innerWidth to 10 and innerValue to 5 and
        // leaves the outer border as it was.
        if (inner >= 0) {
            innerValue = value;
            innerWidth = inner;
        }
        if (outer >= 0) {
            outerValue = value;
            outerWidth = outer;
        }
        layoutCells();
    }

    public float getOuterWidth() {
        return outerValue;
    }

    public float getInnerWidth() {
        return innerValue;
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        layoutCells();
    }

    /** The corner radius in dp, as the adjust slider gives it. */
    public float getRadius() {
        // Divides the stored radius by display density: a radius of 30 at density 3 reports 10.
        return cornerRadius / getResources().getDisplayMetrics().density;
    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }

    /** Tilts every cell by the given degrees. */
    public void setRotationDegree(int degree) {
        // Goes through layoutCells, which sets each cell's view rotation. The shadows in
        // dispatchDraw read that rotation and tilt with the cells.
        rotationDegree = degree;
        layoutCells();
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        invalidate();
    }

    public void setShadowValue(int value) {
        shadowValue = value;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Dropping the layer stops dispatchDraw from painting the image background, so the plain
        // colour or gradient shows.
        backgroundLayer = null;
        super.setBackgroundColor(color);
    }

    public void setViewGradientBackground(GradientDrawable gradient) {
        backgroundLayer = null;
        setBackground(gradient);
    }

    /** Draws the item's image as the background: tiled for TITLE, stretched for SCALE. */
    public void setBackgroundRes(int type, BackgroundItem item) {
        Bitmap bitmap = item.getFullBitmap();
        if (bitmap == null)
            return;
        backgroundImage = bitmap;
        backgroundTiled = item.getCategory() == BackgroundItem.Category.TITLE;
        backgroundLayer = new BackgroundLayer(bitmap);
        backgroundLayer.setTiled(backgroundTiled);
        // Clears any colour or gradient so that only the layer painted in dispatchDraw forms the
        // background.
        setBackground(null);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (backgroundLayer != null && getWidth() > 0 && getHeight() > 0) {
            // The layer is resized only when the view size changes. At that point a stretched
            // background gets a new scaled copy of backgroundImage, while a tiled one keeps its
            // bitmap.
            if (backgroundLayer.getWidth() != getWidth() || backgroundLayer.getHeight() != getHeight()) {
                backgroundLayer.setWidth(getWidth());
                backgroundLayer.setHeight(getHeight());
                if (!backgroundTiled)
                    backgroundLayer.bitmap = Bitmap.createScaledBitmap(backgroundImage, getWidth(), getHeight(), true);
            }
            backgroundLayer.draw(canvas);
        }
        // Each shadow is a rounded rect at the cell's bounds, rotated about the cell centre like
        // the cell. A shadowValue of 10 gives a blur radius of 10 and an offset of 5 right and
        // down.
        if (shadow) {
            shadowPaint.setShadowLayer(shadowValue, shadowValue / 2f, shadowValue / 2f, 0x99000000);
            for (PictureView cell : cells) {
                canvas.save();
                canvas.rotate(cell.getRotation(), cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
                canvas.drawRoundRect(new RectF(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom()),
                        cornerRadius, cornerRadius, shadowPaint);
                canvas.restore();
            }
        }
        // Children draw after the background and shadows, so cells cover their own shadows and the
        // frame and stickers lie on top.
        super.dispatchDraw(canvas);
    }

    /** Draws the frame's image over the photos; null or a frame without an image removes it. */
    public void setFrame(FrameRes frame) {
        // The frame view covers the collage, so its image is drawn over every cell.
        frameView.setImageBitmap(frame == null ? null : frame.getFullBitmap());
    }

    public void setFrame(FrameRes frame, int width, int height) {
        // Replaces the frame view's match-parent params with the given size before setting its
        // image.
        frameView.setLayoutParams(new LayoutParams(width, height));
        setFrame(frame);
    }

    public void refresh() {
        layoutCells();
    }

    public StickerCanvasView getStickerCanvasView() {
        return sfcView;
    }

    public void setTextStickerView(TextStickerView view) {
        textStickerView = view;
    }

    public void addSticker(Bitmap bitmap) {
        sfcView.addSticker(bitmap);
    }

    public int getStickerCount() {
        return sfcView.getStickerCount();
    }

    /**
     * Text labels go into the same sticker list as bitmaps, so getStickerCount counts them too.
     */
    public void addTextBitmap(Bitmap bitmap) {
        sfcView.addSticker(bitmap);
    }

    /** Rotates the selected photo; the result is kept as that cell's photo. */
    public void rotate(float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        transformSelected(matrix);
    }

    /** Mirrors the selected photo left to right (the activity passes a 180 degree turn). */
    public void mirror(float degrees) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        transformSelected(matrix);
    }

    private void transformSelected(Matrix matrix) {
        Bitmap source = getSelBitmap();
        if (source == null || selectedImageView == null)
            return;
        // A new bitmap is built through the matrix and written back into bitmapList at the cell's
        // imageIndex, so the turn survives setImages and later swaps. selectedBitmap follows so
        // that later tools start from the turned photo.
        editedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        bitmapList.set(selectedImageView.imageIndex, editedBitmap);
        selectedBitmap = editedBitmap;
        selectedImageView.setImageBitmapWithStatKeep(editedBitmap);
    }

    /** Contrast of the selected photo: 0 leaves it as it is, 100 doubles it. */
    public void setContrast(int progress) {
        if (selectedBitmap == null)
            return;
        // factor runs from 1 at progress 0 to 2 at 100. At factor 2, a channel of 200 becomes 272
        // and is clamped to 255, 60 becomes -8 and is clamped to 0, and 128 stays 128.
        float factor = 1 + progress / 100f;
        int[] pixels = getPixels(selectedBitmap);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), contrast(Color.red(p), factor),
                    contrast(Color.green(p), factor), contrast(Color.blue(p), factor));
        }
        showEdited(pixels, selectedBitmap);
    }

    private static int contrast(int value, float factor) {
        return clamp(Math.round((value - 128) * factor + 128));
    }

    /**
     * Blurs the bitmap the caller passes, not selectedBitmap. The radius is progress / 10 in
     * integer division, so progress 0 to 9 gives radius 0 and 95 gives 9.
     */
    public void setBlur(Bitmap source, int progress) {
        if (source == null)
            return;
        BlurProcessor processor = new BlurProcessor(source);
        processor.setRadius(progress / 10);
        editedBitmap = processor.getResult();
        showEdited();
    }

    /** Sharpens the selected photo with a 3 x 3 kernel whose strength grows with progress. */
    public void setSharpness(int progress) {
        if (selectedBitmap == null)
            return;
        // Each channel becomes c(1+4a) minus a times the four neighbours. At progress 50 (a =
        // 0.5), a value of 100 with neighbours summing to 360 becomes 300 - 180 = 120.
        float amount = progress / 100f;
        int w = selectedBitmap.getWidth();
        int h = selectedBitmap.getHeight();
        int[] in = getPixels(selectedBitmap);
        // A separate output array keeps every pixel reading the unsharpened neighbours.
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                // Neighbour coordinates are clamped to the image, so a border pixel uses itself in
                // place of a missing neighbour.
                int l = in[y * w + Math.max(x - 1, 0)];
                int r = in[y * w + Math.min(x + 1, w - 1)];
                int u = in[Math.max(y - 1, 0) * w + x];
                int d = in[Math.min(y + 1, h - 1) * w + x];
                out[y * w + x] = Color.argb(Color.alpha(c),
                        sharpen(Color.red(c), Color.red(l) + Color.red(r) + Color.red(u) + Color.red(d), amount),
                        sharpen(Color.green(c), Color.green(l) + Color.green(r) + Color.green(u) + Color.green(d), amount),
                        sharpen(Color.blue(c), Color.blue(l) + Color.blue(r) + Color.blue(u) + Color.blue(d), amount));
            }
        }
        showEdited(out, selectedBitmap);
    }

    private static int sharpen(int value, int neighbours, float amount) {
        return clamp(Math.round(value * (1 + 4 * amount) - neighbours * amount));
    }

    /** Lays the mask image, stretched to the photo, over the selected photo in screen mode. */
    public void setBlendMask(int resId) {
        if (selectedBitmap == null)
            return;
        // BitmapFactory gives null when the resource cannot be decoded, and then the photo is left
        // as it is.
        Bitmap mask = BitmapFactory.decodeResource(getResources(), resId);
        if (mask == null)
            return;
        int[] pixels = getPixels(selectedBitmap);
        int[] over = getPixels(Bitmap.createScaledBitmap(mask, selectedBitmap.getWidth(), selectedBitmap.getHeight(), true));
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int m = over[i];
            // The mask's alpha weights a screen blend, 255 - (255-b)(255-m)/255, mixing the base
            // toward it. A base of 100 under a mask value of 255 at alpha 128 ends near 178.
            float a = Color.alpha(m) / 255f;
            pixels[i] = Color.argb(Color.alpha(p), screen(Color.red(p), Color.red(m), a),
                    screen(Color.green(p), Color.green(m), a), screen(Color.blue(p), Color.blue(m), a));
        }
        showEdited(pixels, selectedBitmap);
    }

    private static int screen(int base, int blend, float alpha) {
        return clamp(Math.round(base + (255 - (255 - base) * (255 - blend) / 255f - base) * alpha));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static int[] getPixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private void showEdited(int[] pixels, Bitmap source) {
        // Always a new ARGB_8888 bitmap the size of the source. bitmapList is not changed, so
        // setImages later shows the unedited photo again.
        editedBitmap = Bitmap.createBitmap(pixels, source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        showEdited();
    }

    private void showEdited() {
        if (selectedImageView != null)
            selectedImageView.setImageBitmapWithStatKeep(editedBitmap);
    }

    /** Shows the bitmap in the selected cell as it is, without touching the list of photos. */
    public void setPictureImageBitmapNoReset(Bitmap bitmap) {
        if (selectedImageView != null)
            selectedImageView.setImageBitmapWithStatKeep(bitmap);
    }

    /** Lets go of the stickers, the frame and the background image. */
    public void release() {
        // Stickers, frame image and background layer are dropped here, but the cells' photos are
        // left to clearImages.
        sfcView.clear();
        frameView.setImageBitmap(null);
        backgroundLayer = null;
        backgroundImage = null;
        textStickerView = null;
    }

    /**
     * Empties the cells and the static selection and filter bar, whose bitmaps the activity
     * recycles next.
     */
    public void clearImages() {
        for (PictureView cell : cells)
            cell.setImageBitmapWithStatKeep(null);
        // These static fields outlive the view, so they are nulled here to stop later callers from
        // reaching bitmaps the activity is about to recycle.
        selectedImageView = null;
        selectedBitmap = null;
        editedBitmap = null;
        if (filterBar != null)
            filterBar.dispose();
        filterBar = null;
    }

    /**
     * A cell: shows its photo centre-cropped with the collage's corner radius, framed while
     * selected. A tap selects it; with long clicks enabled a long press starts an exchange.
     */
    public class PictureView extends ImageView {

        private final Paint selectPaint = new Paint();
        private final Path clip = new Path();
        /**
         * imageIndex points into bitmapList and is what exchanges swap; selected only decides
         * whether onDraw adds the frame.
         */
        int imageIndex;
        boolean selected;

        PictureView(Context context, int imageIndex) {
            super(context);
            this.imageIndex = imageIndex;
            setScaleType(ScaleType.CENTER_CROP);
            selectPaint.setStyle(Paint.Style.STROKE);
            selectPaint.setStrokeWidth(6);
            selectPaint.setColor(Color.rgb(255, 140, 0));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCellTapped(PictureView.this);
                }
            });
        }

        /** Shows the bitmap and keeps the selected state. */
        public void setImageBitmapWithStatKeep(Bitmap bitmap) {
            // Only the image is replaced, so selected and imageIndex stay as they are.
            setImageBitmap(bitmap);
        }

        public void setPictureBitmap(Bitmap bitmap, boolean selected) {
            this.selected = selected;
            setImageBitmap(bitmap);
        }

        public void setlongclickEnable(boolean enable) {
            setOnLongClickListener(enable ? new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Selects this cell and starts an exchange from it. Returning true consumes
                    // the long press, so no click follows.
                    int index = cells.indexOf(PictureView.this);
                    selectImage(index);
                    swapImage(index);
                    return true;
                }
            } : null);
            setLongClickable(enable);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            clip.reset();
            // The rounded clip is rebuilt on every draw, so size and radius changes apply at once.
            // The selection frame is drawn after restore so it is not clipped.
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
            // An inset of 3, half the 6-wide stroke, keeps the whole frame inside the cell.
            if (selected)
                canvas.drawRect(3, 3, getWidth() - 3, getHeight() - 3, selectPaint);
        }
    }

    /**
     * The sticker surface over the collage: stickers and text labels, placed in the middle at up
     * to half the width; a touch selects the sticker under it and drags it.
     */
    public static class StickerCanvasView extends View {

        /**
         * stickers and bounds are parallel lists, with index i pairing a bitmap with its rect.
         * selected indexes both, or is -1.
         */
        private final List<Bitmap> stickers = new ArrayList<Bitmap>();
        private final List<RectF> bounds = new ArrayList<RectF>();
        private final Paint selectPaint = new Paint();
        private int selected = -1;
        private float lastX;
        private float lastY;

        public StickerCanvasView(Context context) {
            super(context);
            selectPaint.setStyle(Paint.Style.STROKE);
            selectPaint.setStrokeWidth(3);
            selectPaint.setColor(Color.rgb(0, 170, 255));
        }

        public void addSticker(Bitmap bitmap) {
            // Before layout, the bitmap's own size is used as the area size. The scale caps the
            // width at half the view: a 1000 px sticker on an 800 px view gets scale 0.4 and is
            // 400 px wide, while a smaller sticker keeps its size.
            float width = getWidth() > 0 ? getWidth() : bitmap.getWidth();
            float height = getHeight() > 0 ? getHeight() : bitmap.getHeight();
            float scale = Math.min(1f, width / 2 / bitmap.getWidth());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            stickers.add(bitmap);
            bounds.add(new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2));
            // The newly added sticker becomes the selected one.
            selected = stickers.size() - 1;
            invalidate();
        }

        public int getStickerCount() {
            return stickers.size();
        }

        public void clearSelected() {
            selected = -1;
        }

        /** True while a sticker is selected (shown with its frame). */
        public boolean hasSelected() {
            return selected >= 0;
        }

        void clear() {
            stickers.clear();
            bounds.clear();
            selected = -1;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < stickers.size(); i++) {
                canvas.drawBitmap(stickers.get(i), null, bounds.get(i), null);
                if (i == selected)
                    canvas.drawRect(bounds.get(i), selectPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                selected = -1;
                // The search runs from the last added sticker, which is drawn on top, and stops at
                // the first hit, so overlapping stickers yield the visible one.
                for (int i = stickers.size() - 1; i >= 0 && selected < 0; i--) {
                    if (bounds.get(i).contains(event.getX(), event.getY()))
                        selected = i;
                }
                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && selected >= 0) {
                bounds.get(selected).offset(event.getX() - lastX, event.getY() - lastY);
                invalidate();
            }
            // The position is stored on every event, so each move offsets the sticker by the
            // change since the previous event.
            lastX = event.getX();
            lastY = event.getY();
            // Returning false on a down that hit no sticker declines the gesture, so the touch
            // goes on to the cells beneath and no drag follows.
            return selected >= 0;
        }
    }
}
