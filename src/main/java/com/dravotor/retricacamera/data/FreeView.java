package com.dravotor.retricacamera.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BackgroundItem;
import unnamed.BackgroundLayer;
import unnamed.BlurProcessor;
import unnamed.CollageItem;
import unnamed.FrameRes;
import unnamed.FreeSticker;

/**
 * The free editor's canvas. The photos lie freely on the background: one finger moves a photo,
 * two scale and rotate it, and a tap selects it for the photo bar. The frame is stretched over
 * them and the stickers lie on top, in the sticker layer.
 */
public class FreeView extends FrameLayout {

    /**
     * A photo tap, and the end of the photo editing.
     */
    public interface ImageListener {
        void onImageSelected(Bitmap bitmap, Uri uri);

        void closePhotoEditor();
    }

    /**
     * Receives the rendered composition.
     */
    public interface ShareListener {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * The selected photo's current bitmap: the tools show their result through it, and the
     * activity's cancel puts the restore point back through it.
     */
    public static History history;
    /** The selected photo as it was loaded, before any tool changed it. */
    public static Bitmap sourceBitmap;
    /** The selected photo's restore point: the tools work from it and cancel returns to it. */
    public static Bitmap savedBitmap;

    /** The canvas edge that the activity's crop sizes are chosen for. */
    private static final int REFERENCE_SIZE = 960;
    /**
     * Tilt in degrees for each photo in loading order; the signs alternate, so neighbours lean
     * opposite ways. A tenth photo reuses the first tilt.
     */
    private static final float[] TILTS = {-6f, 5f, -3f, 7f, -5f, 4f, -7f, 3f, -4f};

    public StickerLayer stickerLayer;
    public int imageCount;

    /**
     * Drawing order: the last photo is on top, and a touched photo moves to the end.
     */
    private final List<Photo> photos = new ArrayList<Photo>();
    private Photo selected;
    /**
     * The photo the current touch began on; it keeps the whole gesture even if the finger leaves
     * it.
     */
    private Photo touched;
    private ImageListener imageListener;
    private int cropSize = REFERENCE_SIZE;
    /**
     * Set once setSize has placed the photos; setImages and reset clear it.
     */
    private boolean laidOut = false;
    private boolean showShadow = false;
    /**
     * True only while save renders, so the selection outlines stay out of the exported image.
     */
    private boolean exporting = false;
    private final Gesture gesture;

    private int backgroundColor = Color.WHITE;
    private Bitmap backgroundImage;
    private boolean backgroundTiled = false;
    private Drawable backgroundDrawable;
    private Bitmap blurredBitmap;
    private BackgroundLayer backgroundLayer;
    private Bitmap frameBitmap;
    private Runnable renderTask;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this call only the stickers would show.
        setWillNotDraw(false);
        // Static, so each new FreeView replaces the History that the tools reach.
        history = new History(this);
        gesture = new Gesture(ViewConfiguration.get(context).getScaledTouchSlop());
        shadowPaint.setColor(Color.argb(110, 0, 0, 0));
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(Color.rgb(0, 153, 204));
        stickerLayer = new StickerLayer(context);
        // As a child, the layer draws after this view's onDraw, above photos and frame. It also
        // sees each touch first; a touch it declines reaches onTouchEvent here.
        addView(stickerLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewFreePhotoEditorBarOnClickListener(ImageListener listener) {
        imageListener = listener;
    }

    /**
     * The longest edge the photos were decoded at; on a canvas of the reference size a photo is
     * shown at about that edge.
     */
    public void setCropSize(int cropSize) {
        this.cropSize = cropSize;
    }

    /**
     * Puts the photos on the canvas, each with the Uri it was loaded from (same order).
     */
    public void setImages(List<Bitmap> bitmaps, List<Uri> uris) {
        photos.clear();
        selected = null;
        for (int i = 0; i < bitmaps.size(); i++) {
            // uris must be at least as long as bitmaps. The index fixes the photo's grid cell and
            // tilt.
            photos.add(new Photo(bitmaps.get(i), uris.get(i), i));
        }
        // The new photos keep identity matrices until the next setSize places them.
        laidOut = false;
        invalidate();
    }

    /**
     * Gives the canvas size; photos not yet placed are spread over it in a grid in their loading
     * order, each a little tilted when there are several.
     */
    public void setSize(int width, int height) {
        // Placement happens once; later size changes move the photos in onSizeChanged instead.
        if (laidOut || width <= 0 || height <= 0) {
            return;
        }
        // 5 photos: cols = ceil(sqrt 5) = 3, rows = ceil(5/3) = 2. With no photos the loop below
        // does nothing.
        int cols = (int) Math.ceil(Math.sqrt(photos.size()));
        int rows = (int) Math.ceil(photos.size() / (float) cols);
        // A 1080x1440 canvas with cropSize 960 gives 1080 * 0.8 = 864 pixels for each photo's
        // longest edge.
        float edge = Math.min(width, height) * 0.8f * cropSize / REFERENCE_SIZE;
        for (Photo photo : photos) {
            int i = photo.index;
            float scale = edge / Math.max(photo.width, photo.height);
            photo.baseScale = scale;
            // The order matters: centre the photo on the origin, scale and tilt it about its
            // centre, then move the centre into its cell.
            photo.matrix.setTranslate(-photo.width / 2f, -photo.height / 2f);
            photo.matrix.postScale(scale, scale);
            // A single photo stays upright.
            if (photos.size() > 1) {
                photo.matrix.postRotate(TILTS[i % TILTS.length]);
            }
            // Cell centre: photo 4 with 3 columns is in column 1, row 1, so x = width * 1.5 / 3.
            photo.matrix.postTranslate(width * (i % cols + 0.5f) / cols, height * (i / cols + 0.5f) / rows);
        }
        laidOut = true;
        invalidate();
    }

    /**
     * Undoes the moves: the next setSize places every photo afresh.
     */
    public void reset() {
        // There is no invalidate: the photos keep their matrices until setSize runs again.
        selected = null;
        laidOut = false;
    }

    public void refresh() {
        invalidate();
        stickerLayer.invalidate();
    }

    public void clearSelection() {
        selected = null;
        invalidate();
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
    }

    /**
     * An image background; a TITLE item is tiled, a SCALE item stretched over the canvas. The
     * callers always pass mode 1, the image background.
     */
    public void setBackgroundItem(int mode, CollageItem item) {
        // item must be a BackgroundItem, or the cast throws; mode is not read.
        BackgroundItem res = (BackgroundItem) item;
        Bitmap bitmap = res.getFullBitmap();
        // A null full bitmap leaves the current background in place.
        if (bitmap != null) {
            clearBackground();
            backgroundImage = bitmap;
            backgroundTiled = res.getCategory() == BackgroundItem.Category.TITLE;
            buildBackground();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        clearBackground();
        // The colour stays stored after a later image or gradient, and is handed to each new
        // layer.
        backgroundColor = color;
        buildBackground();
    }

    public void setViewGradientBackground(GradientDrawable gradient) {
        clearBackground();
        backgroundDrawable = gradient;
        buildBackground();
    }

    /**
     * The blurred-photo background: the drawable is stretched over the canvas; the view owns the
     * bitmap it wraps and recycles it in releaseBitmaps.
     */
    public void setBlurredBackground(Drawable drawable, Bitmap bitmap) {
        clearBackground();
        backgroundDrawable = drawable;
        blurredBitmap = bitmap;
        buildBackground();
    }

    private void clearBackground() {
        backgroundImage = null;
        backgroundTiled = false;
        backgroundDrawable = null;
    }

    /**
     * Makes the BackgroundLayer for the current size: a colour, a tiled image, or a bitmap of the
     * canvas size holding the stretched image or drawable.
     */
    private void buildBackground() {
        // Before the first layout, width and height are 0 and the layer gets no bitmap;
        // onSizeChanged builds it again at the real size.
        int width = getWidth();
        int height = getHeight();
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            if (backgroundDrawable != null) {
                // The drawable is rendered once into a bitmap of the canvas size, which the layer
                // then draws.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                backgroundDrawable.setBounds(0, 0, width, height);
                backgroundDrawable.draw(new Canvas(bitmap));
            } else if (backgroundImage != null) {
                // A tiled image is passed at its own size; only a stretched image is scaled.
                bitmap = backgroundTiled ? backgroundImage
                        : Bitmap.createScaledBitmap(backgroundImage, width, height, true);
            }
        }
        backgroundLayer = new BackgroundLayer(bitmap);
        backgroundLayer.setBackgroundColor(backgroundColor);
        backgroundLayer.setTiled(backgroundTiled);
        backgroundLayer.setWidth(width);
        backgroundLayer.setHeight(height);
        invalidate();
    }

    /**
     * The frame image stretched over the whole canvas; null removes it.
     */
    public void setFrame(FrameRes frame) {
        frameBitmap = frame == null ? null : frame.getFullBitmap();
        invalidate();
    }

    /**
     * Blends the mask drawable over the selected photo's restore point in SCREEN mode, so a black
     * mask leaves the photo as it is.
     */
    public void setFilterResource(int resId) {
        Bitmap mask = BitmapFactory.decodeResource(getResources(), resId);
        // This needs a selected photo, since only select sets savedBitmap. Working from the
        // restore point makes repeated calls replace each other instead of stacking.
        Bitmap result = savedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint blend = new Paint(Paint.FILTER_BITMAP_FLAG);
        blend.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // The mask is stretched to the photo's size, whatever its own size.
        new Canvas(result).drawBitmap(mask, null,
                new Rect(0, 0, result.getWidth(), result.getHeight()), blend);
        history.setCurrent(result);
    }

    /**
     * Contrast of the selected photo from its restore point: 50 leaves it, 0 is flat grey, 100
     * doubles it.
     */
    public void setContrast(int progress) {
        // Progress 75 gives c = 1.5 and shift = -64, so 128 stays 128 and 200 becomes 236.
        float c = progress / 50f;
        float shift = 128f * (1f - c);
        ColorMatrix matrix = new ColorMatrix(new float[]{
                c, 0, 0, 0, shift,
                0, c, 0, 0, shift,
                0, 0, c, 0, shift,
                0, 0, 0, 1, 0});
        // A fresh bitmap is drawn from savedBitmap on each call, so slider moves do not compound.
        Bitmap result = Bitmap.createBitmap(savedBitmap.getWidth(), savedBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Paint filter = new Paint(Paint.FILTER_BITMAP_FLAG);
        filter.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(savedBitmap, 0, 0, filter);
        history.setCurrent(result);
    }

    /**
     * Blurs the given bitmap into the selected photo; the progress (0 to 400) over ten is the
     * radius, and a radius under 1 leaves the photo as it is.
     */
    public void applyBlur(Bitmap bitmap, int progress) {
        // Integer division: progress 9 gives radius 0 and no change, and 400 gives 40.
        int radius = progress / 10;
        if (radius < 1) {
            return;
        }
        BlurProcessor blur = new BlurProcessor(bitmap);
        blur.setRadius(radius);
        history.setCurrent(blur.getResult());
    }

    /**
     * Sharpens the selected photo from its restore point with a 3x3 Laplacian kernel; progress 0
     * leaves it, 100 subtracts twice the four neighbours' difference.
     */
    public void setSharpness(int progress) {
        int width = savedBitmap.getWidth();
        int height = savedBitmap.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        savedBitmap.getPixels(in, 0, width, 0, 0, width, height);
        // k runs from 0 to 2 over the 0 to 100 range.
        float k = progress / 50f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // Edge pixels lack four neighbours and are copied unchanged.
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    out[i] = in[i];
                    continue;
                }
                // Alpha is forced opaque, so any transparency in savedBitmap is lost.
                int color = 0xFF000000;
                // Shifts 0, 8 and 16 are blue, green and red.
                for (int shift = 0; shift <= 16; shift += 8) {
                    // With k = 1, a centre of 100 and four neighbours of 90 each: 5 * 100 - 360 =
                    // 140.
                    float sum = (1 + 4 * k) * (in[i] >> shift & 0xFF)
                            - k * ((in[i - 1] >> shift & 0xFF) + (in[i + 1] >> shift & 0xFF)
                            + (in[i - width] >> shift & 0xFF) + (in[i + width] >> shift & 0xFF));
                    // Clamped, since the kernel can overshoot in either direction.
                    color |= Math.max(0, Math.min(255, Math.round(sum))) << shift;
                }
                out[i] = color;
            }
        }
        history.setCurrent(Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888));
    }

    /**
     * Zoom of the selected photo relative to its placed size; 0 puts the placed size back.
     */
    public void setPhotoScale(float scale) {
        if (selected != null) {
            // Absolute: scale 2 on a photo placed at 0.3 gives 0.6, whatever earlier zoom there
            // was.
            float target = selected.baseScale * (scale > 0 ? scale : 1f);
            float[] center = selected.center();
            // The current scale includes gesture zoom, so this factor brings it exactly to the
            // target, about the photo's centre.
            float factor = target / selected.scale();
            selected.matrix.postScale(factor, factor, center[0], center[1]);
            invalidate();
        }
    }

    /**
     * Turns the selected photo to the given angle; 0 sets it upright.
     */
    public void rotatePhoto(float degrees) {
        if (selected != null) {
            float[] center = selected.center();
            // The turn is taken relative to the angle read from the matrix, so the result is
            // absolute.
            selected.matrix.postRotate(degrees - selected.rotation(), center[0], center[1]);
            invalidate();
        }
    }

    public void addSticker(Bitmap bitmap) {
        stickerLayer.addSticker(bitmap);
    }

    public int getStickerCount() {
        return stickerLayer.stickers.size();
    }

    /**
     * Renders the composition without selection marks, size pixels wide, and hands it on. The
     * rendering runs from the message queue; stopRendering cancels one not yet run.
     */
    public void save(final int size, final ShareListener listener) {
        renderTask = new Runnable() {
            @Override
            public void run() {
                // Cleared first, so a stopRendering after the run has nothing to cancel.
                renderTask = null;
                // Keeps the view's aspect: a 720x960 view saved at 1440 gives 1440x1920, drawn at
                // scale 2.
                float scale = (float) size / getWidth();
                Bitmap bitmap = Bitmap.createBitmap(size, Math.round(getHeight() * scale),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.scale(scale, scale);
                // Posted tasks run on the UI thread, so no onDraw can run while this flag is set.
                exporting = true;
                drawComposition(canvas);
                // Stickers are drawn into the same canvas, since the sticker layer is a separate
                // view.
                stickerLayer.drawStickers(canvas);
                exporting = false;
                listener.onBitmapReady(bitmap);
            }
        };
        post(renderTask);
    }

    public void stopRendering() {
        removeCallbacks(renderTask);
        renderTask = null;
    }

    /**
     * Recycles what is shown; afterwards the view must not draw again, because drawing a recycled
     * bitmap throws.
     */
    public void releaseBitmaps() {
        for (Photo photo : photos) {
            photo.current.recycle();
        }
        for (FreeSticker sticker : stickerLayer.stickers) {
            sticker.bitmap.recycle();
        }
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
        }
        if (backgroundLayer != null && backgroundLayer.bitmap != null) {
            backgroundLayer.bitmap.recycle();
        }
        if (frameBitmap != null) {
            frameBitmap.recycle();
        }
    }

    /**
     * Drops references without recycling. The statics are cleared too, since they outlive the
     * view.
     */
    public void clear() {
        photos.clear();
        stickerLayer.stickers.clear();
        selected = null;
        touched = null;
        backgroundLayer = null;
        frameBitmap = null;
        blurredBitmap = null;
        clearBackground();
        savedBitmap = null;
        sourceBitmap = null;
        imageListener = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new canvas ratio keeps each photo at the same relative place.
        if (oldw > 0 && oldh > 0) {
            for (Photo photo : photos) {
                float[] center = photo.center();
                // A centre at (300, 400) moves to (300, 300) when 600x800 becomes 600x600.
                photo.matrix.postTranslate(center[0] * w / oldw - center[0],
                        center[1] * h / oldh - center[1]);
            }
        }
        // The background is rebuilt at the new size; on the first layout this is its first build
        // with real dimensions.
        buildBackground();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawComposition(canvas);
    }

    private void drawComposition(Canvas canvas) {
        if (backgroundLayer != null) {
            backgroundLayer.draw(canvas);
        }
        for (Photo photo : photos) {
            // The photo's own coordinates; the concatenated matrix maps them onto the canvas.
            RectF bounds = new RectF(0, 0, photo.width, photo.height);
            canvas.save();
            canvas.concat(photo.matrix);
            if (showShadow) {
                // The offset is in photo pixels, so the shadow scales and turns with the photo: a
                // 1200-pixel-wide photo shifts by 30.
                float offset = photo.width / 40f;
                canvas.drawRect(bounds.left + offset, bounds.top + offset, bounds.right + offset,
                        bounds.bottom + offset, shadowPaint);
            }
            canvas.drawBitmap(photo.current, null, bounds, paint);
            if (photo == selected && !exporting) {
                // Divided by the scale, so the outline stays about 4 screen pixels at any zoom.
                selectPaint.setStrokeWidth(4f / photo.scale());
                canvas.drawRect(bounds, selectPaint);
            }
            canvas.restore();
        }
        if (frameBitmap != null) {
            // Drawn after the photos, so the frame covers them.
            canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }

    private void select(Photo photo) {
        selected = photo;
        // The tools' statics follow the selected photo.
        sourceBitmap = photo.source;
        savedBitmap = photo.current;
    }

    /**
     * A touch on a photo brings it to the front and selects it; while a tool waits for its OK or
     * cancel only the selected photo can be touched. A touch beside the photos is left to the
     * parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touched = null;
            // The search runs from the end of the list, so the topmost photo under the finger
            // wins.
            for (int i = photos.size() - 1; i >= 0 && touched == null; i--) {
                if (photos.get(i).contains(event.getX(), event.getY())) {
                    touched = photos.get(i);
                }
            }
            if (touched == null) {
                // Returning false on DOWN means no further events of this touch arrive here.
                return false;
            }
            if (FreeCollageActivity.confirmPending && touched != selected) {
                // While a tool waits, the touch is consumed so nothing behind gets it, but no
                // photo moves.
                touched = null;
                return true;
            }
            // Moving the photo to the end of the list draws it last, on top.
            photos.remove(touched);
            photos.add(touched);
            select(touched);
        }
        // A tap (no movement past the slop) opens the photo bar; the listener must be set before
        // any touch.
        if (touched != null && gesture.apply(touched.matrix, event)) {
            imageListener.onImageSelected(touched.current, touched.uri);
        }
        invalidate();
        return true;
    }

    /**
     * The selected photo's current bitmap.
     */
    public static class History {
        private final FreeView view;

        History(FreeView view) {
            this.view = view;
        }

        public Bitmap getCurrent() {
            // Null when no photo is selected.
            return view.selected == null ? null : view.selected.current;
        }

        public void setCurrent(Bitmap bitmap) {
            // Ignored when nothing is selected.
            if (view.selected != null) {
                view.selected.current = bitmap;
                view.invalidate();
            }
        }
    }

    /**
     * A photo on the canvas: the loaded bitmap, the one shown now (kept to the loaded size), its
     * loading position and the matrix that places it.
     */
    private static class Photo {
        final Bitmap source;
        Bitmap current;
        final Uri uri;
        final int index;
        final int width;
        final int height;
        final Matrix matrix = new Matrix();
        float baseScale = 1f;

        Photo(Bitmap bitmap, Uri uri, int index) {
            source = bitmap;
            current = bitmap;
            this.uri = uri;
            this.index = index;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] point = {x, y};
            inverse.mapPoints(point);
            // Tested in the photo's own pixels, so the hit area follows its rotation and scale.
            return point[0] >= 0 && point[1] >= 0 && point[0] < width && point[1] < height;
        }

        float[] center() {
            float[] point = {width / 2f, height / 2f};
            matrix.mapPoints(point);
            return point;
        }

        float scale() {
            float[] values = new float[9];
            matrix.getValues(values);
            // The length of the mapped x axis, which is the uniform scale whatever the rotation.
            return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        }

        float rotation() {
            float[] values = new float[9];
            matrix.getValues(values);
            // Degrees between -180 and 180.
            return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
        }
    }

    /**
     * Moves a matrix with one finger and scales and rotates it about the fingers' middle with
     * two.
     */
    private static class Gesture {
        private final int touchSlop;
        private float downX, downY, lastX, lastY, lastDistance, lastAngle;
        private boolean moved;

        Gesture(int touchSlop) {
            this.touchSlop = touchSlop;
        }

        /**
         * Applies the event to the matrix; true when the touch ends as a tap.
         */
        boolean apply(Matrix matrix, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    moved = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Once a second finger lands, the touch can no longer end as a tap.
                    moved = true;
                    lastX = (event.getX(0) + event.getX(1)) / 2;
                    lastY = (event.getY(0) + event.getY(1)) / 2;
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The remaining finger becomes the reference, so the one-finger move resumes
                    // without a jump.
                    int kept = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(kept);
                    lastY = event.getY(kept);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only the first two fingers are followed.
                    if (event.getPointerCount() >= 2) {
                        float midX = (event.getX(0) + event.getX(1)) / 2;
                        float midY = (event.getY(0) + event.getY(1)) / 2;
                        float distance = distance(event);
                        float angle = angle(event);
                        matrix.postTranslate(midX - lastX, midY - lastY);
                        // Guards against dividing by zero when both fingers start at the same
                        // point.
                        if (lastDistance > 0) {
                            matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                        }
                        matrix.postRotate(angle - lastAngle, midX, midY);
                        lastX = midX;
                        lastY = midY;
                        lastDistance = distance;
                        lastAngle = angle;
                    } else if (moved || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        moved = true;
                        // On the first move lastX is still the down point, so the photo catches up
                        // with the finger at once.
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    return !moved;
            }
            return false;
        }

        private static float distance(MotionEvent event) {
            return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        }

        private static float angle(MotionEvent event) {
            return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                    event.getX(1) - event.getX(0)));
        }
    }

    /**
     * The stickers over the photos. A touch on a sticker selects it and moves, scales or rotates
     * it, and ends the photo editing unless a photo tool waits for its OK; other touches go on to
     * the photos.
     */
    public class StickerLayer extends View {
        private final List<FreeSticker> stickers = new ArrayList<FreeSticker>();
        private final Gesture stickerGesture;
        private FreeSticker selectedSticker;

        StickerLayer(Context context) {
            super(context);
            stickerGesture = new Gesture(ViewConfiguration.get(context).getScaledTouchSlop());
        }

        public List<FreeSticker> getStickers() {
            return stickers;
        }

        public void clearSelection() {
            selectedSticker = null;
        }

        /**
         * Adds the sticker in the middle of the canvas at a third of its shorter side, selected.
         */
        void addSticker(Bitmap bitmap) {
            FreeSticker sticker = new FreeSticker(bitmap);
            // On a 1080x1440 canvas, a 500-pixel sticker gets 1080 / 3 / 500 = 0.72. The layer
            // must be laid out, since a zero size gives scale 0.
            float scale = Math.min(getWidth(), getHeight()) / 3f
                    / Math.max(bitmap.getWidth(), bitmap.getHeight());
            sticker.matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            sticker.matrix.postScale(scale, scale);
            sticker.matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
            stickers.add(sticker);
            selectedSticker = sticker;
            invalidate();
        }

        void drawStickers(Canvas canvas) {
            for (FreeSticker sticker : stickers) {
                // Shares the outer view's paints and exporting flag, so saved images leave out the
                // sticker outline too.
                sticker.draw(canvas, paint);
                if (sticker == selectedSticker && !exporting) {
                    RectF bounds = new RectF(0, 0, sticker.bitmap.getWidth(), sticker.bitmap.getHeight());
                    sticker.matrix.mapRect(bounds);
                    // Fixed at 3 pixels: the rectangle is already mapped to canvas coordinates,
                    // not drawn under the sticker's matrix.
                    selectPaint.setStrokeWidth(3f);
                    canvas.drawRect(bounds, selectPaint);
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawStickers(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Every new touch clears the sticker selection, so touching beside the stickers
                // deselects them.
                selectedSticker = null;
                for (int i = stickers.size() - 1; i >= 0 && selectedSticker == null; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        selectedSticker = stickers.get(i);
                    }
                }
                invalidate();
                if (selectedSticker == null) {
                    // Declined touches go on to FreeView's own onTouchEvent.
                    return false;
                }
                stickers.remove(selectedSticker);
                stickers.add(selectedSticker);
                // Touching a sticker ends photo editing, except while a tool waits for its OK or
                // cancel.
                if (selected != null && !FreeCollageActivity.confirmPending) {
                    FreeView.this.clearSelection();
                    imageListener.closePhotoEditor();
                }
            }
            if (selectedSticker != null) {
                // The tap result is not used; a sticker tap only selects it.
                stickerGesture.apply(selectedSticker.matrix, event);
                invalidate();
            }
            return true;
        }
    }
}
