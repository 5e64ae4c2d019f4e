/*
 * Runs the free-form collage editor: it reads image URIs from the launching intent, decodes them
 * asynchronously through BitmapLoader, and hands the bitmaps to FreeView. A bottom bar routes to
 * background, frame, sticker, text-label and common panels; most of them first show an
 * interstitial ad when one is loaded and open the panel only after it closes. Panels, the source
 * bitmap list and the adjust sliders live in static fields, so clearPanels can tear everything
 * down from anywhere. The blur, contrast, sharpness and blend sliders edit FreeView's current
 * history bitmap: "ok" writes the result into the bitmap list, and "cancel" restores
 * FreeView.savedBitmap. Sharing renders through FreeView.save, writes a JPEG with ImageSaver and
 * then starts ShareActivity.
 */
package com.dravotor.retricacamera.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dravotor.retricacamera.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ColorChangeListener;
import unnamed.ColorOkListener;
import unnamed.ColorPicker;
import unnamed.ColorPickerStyle;
import unnamed.BitmapLoader;
import unnamed.BackgroundList;
import unnamed.BgRes;
import unnamed.BgPanel;
import unnamed.GradientPicker;
import unnamed.StickerManager;
import unnamed.AppState;
import unnamed.CollageBaseActivity;
import unnamed.FrameRes;
import unnamed.GradientItem;
import unnamed.OnItemKeyListener;
import unnamed.PicturesDir;
import unnamed.SaveCallback;
import unnamed.ImageSaver;
import unnamed.DisplayUtil;
import unnamed.StickerPanel;
import unnamed.FreeSticker;
import unnamed.StickerFactory;
import unnamed.DeviceUtil;
import unnamed.TabletUtil;
import unnamed.CommonPanel;
import unnamed.PhotoEditorBar;
import unnamed.TempOverlay;
import unnamed.FilterPanel;
import unnamed.FramePanel;
import unnamed.ColorItem;
import unnamed.BackgroundItem;
import unnamed.CollageItem;
import unnamed.BlurProcessor;

/**
 * Free-form collage editor: arranges the chosen images and lets the user add
 * backgrounds, frames, stickers and text.
 */

public class FreeCollageActivity extends CollageBaseActivity implements FreeView.ImageListener, BitmapLoader.BitmapLoadCallback, CommonPanel.CommonClickListener {
    /**
     * Only ever cleared here, by every ok and cancel handler of the adjust panels and of the blend
     * list.
     */
    public static boolean confirmPending = false;
    /**
     * Sticker-shadow toggle, flipped by common-panel action 6 and pushed to every sticker by
     * setStickerShadow.
     */
    public static boolean stickerShadowEnabled = false;
    /**
     * Static handles to the ok and cancel buttons of the blur, contrast, sharpness and blend
     * panels, assigned in initViews and wired there.
     */
    public static ImageView cancelBlurButton, cancelContrastButton;
    public static ImageView cancelSharpnessButton, blendCloseButton;
    public static ImageView okBlurButton, okBlendButton, blendCloseView;
    public static ImageView okContrastButton, okSharpnessButton;
    /**
     * bitmaps holds the decoded source images from BitmapLoader and is recycled in onDestroy;
     * bitmapCopies holds a mutable copy of each, made when loading finishes.
     */
    public static List<Bitmap> bitmaps, bitmapCopies;
    /**
     * Non-null only while the per-photo editor bar is showing; onImageSelected opens it only when
     * this is null.
     */
    public static PhotoEditorBar photoEditorBar;
    /**
     * showShadow is the photo-shadow toggle for common-panel action 4; filterApplied turns true
     * once any blend-list item is tapped.
     */
    public static boolean showShadow = false, filterApplied = false;
    /**
     * Non-null exactly while the background panel is open, which is how toggleBackgroundPanel
     * decides whether to open or close.
     */
    public static BgPanel bgSelectorView;
    public static RelativeLayout mainLayout, sharpnessLayout;
    /**
     * Consulted first by onKeyDown for the back key; a true return from it stops the default panel
     * or exit handling. clearPanels resets it to null.
     */
    static OnItemKeyListener keyHandler = null;
    /**
     * True while a panel is open, so that back closes the panel instead of asking to leave;
     * static, which is why the constructor resets it.
     */
    static boolean panelOpen = false;
    public static SeekBar sharpnessSeekBar;
    /**
     * Thumbnails for the blend list, in list order. Position 0 shows a gradient thumbnail, but
     * tapping it applies R.drawable.plain instead of the thumbnail itself.
     */
    public static final Integer[] filterResIds = {
            R.drawable.gradient1,
            R.drawable.i_mask_bokeh_1, R.drawable.i_mask_bokeh_2, R.drawable.i_mask_bokeh_3,
            R.drawable.i_mask_bokeh_4, R.drawable.i_mask_bokeh_5, R.drawable.i_mask_bokeh_6,
            R.drawable.i_mask_bokeh_7, R.drawable.i_mask_bokeh_8, R.drawable.i_mask_bokeh_9,
            R.drawable.i_mask_bokeh_10, R.drawable.i_mask_bokeh_11, R.drawable.i_mask_bokeh_12,
            R.drawable.i_mask_bokeh_13, R.drawable.i_mask_bokeh_14, R.drawable.i_mask_bokeh_15,
            R.drawable.i_mask_bokeh_16, R.drawable.i_mask_bokeh_17, R.drawable.i_mask_bokeh_18,
            R.drawable.i_mask_bokeh_19, R.drawable.i_mask_bokeh_20, R.drawable.i_mask_bokeh_21,
            R.drawable.i_mask_bokeh_22, R.drawable.i_mask_bokeh_23, R.drawable.i_mask_bokeh_24,
            R.drawable.i_mask_bokeh_25, R.drawable.i_mask_bokeh_26, R.drawable.i_mask_bokeh_27,
            R.drawable.i_mask_bokeh_28, R.drawable.i_mask_bokeh_29, R.drawable.i_mask_bokeh_30,
            R.drawable.i_mask_bokeh_31, R.drawable.i_mask_artistic_1, R.drawable.i_mask_artistic_2,
            R.drawable.i_mask_artistic_3, R.drawable.i_mask_artistic_4, R.drawable.i_mask_artistic_5,
            R.drawable.i_mask_artistic_6, R.drawable.i_mask_artistic_7, R.drawable.i_mask_artistic_8,
            R.drawable.i_mask_artistic_9, R.drawable.i_mask_artistic_10, R.drawable.i_mask_artistic_11,
            R.drawable.i_mask_artistic_12, R.drawable.i_mask_artistic_13, R.drawable.i_mask_artistic_14,
            R.drawable.i_mask_artistic_15, R.drawable.i_mask_artistic_16, R.drawable.i_mask_artistic_17,
            R.drawable.i_mask_lights_1, R.drawable.i_mask_lights_3, R.drawable.i_mask_lights_4,
            R.drawable.i_mask_lights_5, R.drawable.i_mask_lights_6, R.drawable.i_mask_lights_7,
            R.drawable.i_mask_lights_8, R.drawable.i_mask_lights_9, R.drawable.i_mask_lights_10,
            R.drawable.i_mask_lights_11, R.drawable.i_mask_lights_12, R.drawable.i_mask_lights_13,
            R.drawable.i_mask_lights_14, R.drawable.i_mask_lights_15, R.drawable.i_mask_lights_16,
            R.drawable.i_mask_lights_17, R.drawable.i_mask_lights_18, R.drawable.i_mask_lights_20,
            R.drawable.i_mask_lights_21, R.drawable.i_mask_lights_22, R.drawable.i_mask_lights_23,
            R.drawable.i_mask_lights_24, R.drawable.i_mask_lights_25, R.drawable.i_mask_lights_27,
            R.drawable.i_mask_lights_28, R.drawable.i_mask_lights_29, R.drawable.i_mask_lights_30,
            R.drawable.i_mask_lights_31, R.drawable.i_mask_lights_32, R.drawable.i_mask_lights_33,
            R.drawable.i_mask_lights_34, R.drawable.i_mask_lights_35, R.drawable.i_mask_lights_36,
            R.drawable.i_mask_lights_37, R.drawable.i_mask_lights_38};
    ImageView cancelButton;
    private int canvasWidth;
    private View topBackView;
    private boolean pendingStickerReopen;
    private boolean pendingBackgroundReopen;
    private TemplateTopBar topBar;
    private AdView adView;
    ImageView colorButton;
    GradientPicker gradientPicker;
    AlertDialog colorDialog;
    EditText textInput;
    GridView fontGrid;
    GridView backgroundGrid;
    TextView textPreview;
    /**
     * availableHeight is the pixel height left for the canvas (screen height in dp minus 240 dp);
     * screenWidth is in pixels. Both come from initViews and drive setCanvasScale.
     */
    int availableHeight, screenWidth, canvasHeight;
    ImageView textButton, fontButton, doneButton;
    public static LibCollageViewSelectorFilter filterSelector;
    AlertDialog textDialog;
    /**
     * Parsed from the intent's "uris" extra in onCreate, in the same order as the bitmaps handed
     * to FreeView.setImages.
     */
    List<Uri> imageUris;
    /**
     * Shared by every ad-gated action; each load method replaces it with a new instance, so
     * isLoaded stays false until the replacement finishes loading.
     */
    InterstitialAd adInterstitial;
    /**
     * Background chosen for the next text sticker: 0 means plain text, any other value is a
     * drawable id taken from backgroundResIds.
     */
    int selectedBgRes = 0;
    /**
     * Thumbnails for the text-background grid; picking index 0 sets selectedBgRes to 0 rather than
     * to this drawable id.
     */
    int backgroundResIds[] = {R.drawable.back, R.drawable.txtground_0, R.drawable.txtground_1,
            R.drawable.txtground_2, R.drawable.txtground_3, R.drawable.txtground_4,
            R.drawable.txtground_5, R.drawable.txtground_6, R.drawable.txtground_7,
            R.drawable.txtground_8, R.drawable.txtground_9, R.drawable.txtground_10,
            R.drawable.txtground_11, R.drawable.txtground_12, R.drawable.txtground_13,
            R.drawable.txtground_14, R.drawable.txtground_15, R.drawable.txtground_16,
            R.drawable.txtground_17, R.drawable.txtground_18, R.drawable.txtground_19,
            R.drawable.txtground_20};
    /**
     * Blend, contrast, blur and sharpness panels plus their sliders, kept static so the shared ok
     * and cancel handlers can hide all four together.
     */
    public static RelativeLayout blendLayout;
    public static HorizontalListView blendList;
    public static RelativeLayout contrastLayout, blurLayout;
    public static SeekBar contrastSeekBar, blurSeekBar;
    public static FreeView freeView;
    public static ViewFreeBottomBar bottomBar;
    public static View imageView;
    /**
     * Blur slider built on demand by common-panel action 2; nulled whenever the seek-bar container
     * is emptied.
     */
    private static SeekBar sliderSeekBar;
    private static CommonPanel commonPanel;
    private static FrameLayout highBarLayout;
    private static RelativeLayout subFunctionLayout;
    private static StickerPanel stickerPanel;
    private static FilterPanel filterPanel;
    private static FramePanel framePanel;
    private static FrameLayout seekBarLayout;
    /**
     * Extra panel slot in the seek-bar container; onCommonClicked and clearPanels remove it, and
     * both null it.
     */
    private static TempOverlay extraPanel;
    /**
     * Adapter for the horizontal blend list; it shows one filterResIds thumbnail per row, and a
     * tap sends that mask to FreeView.
     */
    private BaseAdapter filterAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return filterResIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every call, and convertView is not reused.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView_filter);
            imageView.setImageResource(filterResIds[position]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterApplied = true;
                    // The first entry is treated as "no mask" and sets the plain drawable.
                    if (position == 0) {
                        freeView.setFilterResource(R.drawable.plain);
                    } else {
                        freeView.setFilterResource(filterResIds[position]);
                    }
                }
            });
            return view;
        }
    };
    /**
     * Font asset files, loaded with Typeface.createFromAsset. AppState.fontIndex indexes this
     * array, so it must stay between 0 and 26.
     */
    String[] fontFileNames = {

            "txt1.otf", "txt2.ttf", "txt3.ttf", "txt4.ttf", "txt5.ttf", "txt6.ttf", "txt7.ttf",
            "txt8.ttf", "txt9.ttf", "txt10.ttf", "txt11.ttf", "txt12.ttf", "txt13.ttf",
            "txt14.ttf", "txt15.ttf", "txt16.ttf", "txt17.ttf", "txt18.otf", "txt19.ttf",
            "txt20.ttf", "txt21.ttf", "txt22.ttf", "txt23.ttf", "txt24.otf", "txt25.ttf",
            "txt26.ttf", "txt27.ttf"
    };

    /**
     * Passed as the first argument to getCropSize in onCreate.
     */
    int maxDimension = 960;

    int imageIndex = 0;

    Bitmap savedBitmap = null;
    FrameRes frameResource = null;
    float canvasScale = 1.0f;
    /**
     * Slide-in time in milliseconds for the background, frame and common panels.
     */
    int animDuration = 300;
    boolean isSaving = false;
    /**
     * Main-thread handler used by setCanvasScale to re-apply the frame shortly after a resize.
     */
    Handler handler = new Handler();

    /**
     * Starting position of the blur slider out of 400; applyBlurProgress divides by 10, so 20
     * gives radius 2.
     */
    int defaultProgress = 20;
    int startIndex = 0;

    int initialCount = 10;
    /**
     * frameUsage becomes "FrameUse_" plus the chosen frame's name in FrameSelectListener;
     * shareImage reads both strings.
     */
    private String frameUsage = "", templateUsage = "";
    /**
     * Request code that onActivityResult matches before adding a sticker from the returned intent.
     */
    private int stickerRequestCode = 291;

    /**
     * panelOpen is static and outlives earlier instances, so each new activity starts with no
     * panel marked open.
     */
    public FreeCollageActivity() {
        panelOpen = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle bundle) {
        // requestWindowFeature must run before setContentView adds content, or Android rejects the
        // feature request.
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_free_collage);

        // adInterstitial must be non-null before any panel or ok button can call isLoaded on it,
        // so the first ad is requested right away.
        loadInterstitialAd();

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.linerdata);

        // The banner is requested only when a network is active; otherwise its container is hidden
        // and adView stays null, which onResume, onPause and onDestroy check for.
        if (isNetworkAvailable()) {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }


        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // Get the source uris
        List<String> imageList = getIntent().getStringArrayListExtra("uris");
        // The intent must carry the "uris" string list; the loop below dereferences it with no
        // null check.
        imageUris = new ArrayList<Uri>();

        for (int index = 0; index < imageList.size(); index++) {
            Uri uri = Uri.parse(imageList.get(index));
            imageUris.add(uri);
        }


        // initViews must run before the load starts, because the load callbacks use freeView,
        // bottomBar and the panel containers it assigns.
        initViews();
        // On tablets this only forces the AsyncTask class to load, ignoring any failure; other
        // devices get the fixed bottom margins from applyDefaultBottomMargins.
        if (TabletUtil.isTablet(this)) {
            try {
                Class.forName("android.os.AsyncTask");
            } catch (Throwable ignore) {
            }
        } else {
            applyDefaultBottomMargins();
        }
        // Size depends on image count and device type; for example, three images on a non-tablet
        // give 700 and on a tablet give 500.
        int cropSize = getCropSize(maxDimension, imageUris.size());
        freeView.setCropSize(cropSize);
        // Decodes asynchronously and reports back through onLoadStart, onBitmapsLoaded or
        // onLoadError on this activity.
        BitmapLoader.load(this, imageUris, cropSize, this);

    }

    @Override
    protected void onResume() {
        // Resumes the banner only if onCreate created it, that is, if a network was available
        // then.
        if (adView != null)
            adView.resume();
        super.onResume();
        // Re-applies the last chosen frame, because FreeView may have been rebuilt or resized
        // while paused.
        if (frameResource != null) {
            freeView.setFrame(frameResource);
        }
        freeView.refresh();

        // These flags are set by onActivityResult, which Android calls before onResume when
        // returning, for result codes 256 and 257; each reopens its panel once and is then
        // cleared.
        if (pendingStickerReopen) {
            clearPanels();
            showStickerWithAd();
            pendingStickerReopen = false;
        }

        if (pendingBackgroundReopen) {
            clearPanels();
            showBackgroundWithAd();
            pendingBackgroundReopen = false;
        }


    }

    @Override
    protected void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    /**
     * Decide a suitable size for each image view.
     *
     * @param maxSize Not used.
     * @param imageCount The image count.
     * @return The suitable size.
     */
    public int getCropSize(int maxSize, int imageCount) {
        // factor is 0 on tablets and 1 otherwise, so the first value of each pair is the
        // non-tablet size.
        int factor = DeviceUtil.isTablet() ? 0 : 1;
        int cropSize = 612;
        // Counts outside 1 to 9, including 0, keep the default of 612. Example: 5 images on a
        // tablet give 340.
        switch (imageCount) {
            case 1:
                cropSize = factor != 0 ? 960 : 800;
                break;
            case 2:
                cropSize = factor != 0 ? 800 : 600;
                break;
            case 3:
                cropSize = factor != 0 ? 700 : 500;
                break;
            case 4:
                cropSize = factor != 0 ? 600 : 400;
                break;
            case 5:
                cropSize = factor != 0 ? 520 : 340;
                break;
            case 6:
                cropSize = factor != 0 ? 460 : 300;
                break;
            case 7:
                cropSize = factor != 0 ? 450 : 300;
                break;
            case 8:
                cropSize = factor != 0 ? 430 : 280;
                break;
            case 9:
                cropSize = factor != 0 ? 400 : 260;
                break;
        }
        return cropSize;
    }

    /**
     * Setup elements and events.
     */
    private void initViews() {
        // Every view handle the rest of the class depends on is looked up here; clearPanels and
        // the panel toggles assume these statics are set.
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        subFunctionLayout = (RelativeLayout) findViewById(R.id.ly_sub_function);
        seekBarLayout = (FrameLayout) findViewById(R.id.seekbarlayout);
        highBarLayout = (FrameLayout) findViewById(R.id.highbarlayout);
        bottomBar = (ViewFreeBottomBar) findViewById(R.id.viewTemplateBottomBar1);
        bottomBar.setOnFreeBottomBarItemClickListener(new BottomBarListener());
        topBar = (TemplateTopBar) findViewById(R.id.templateTopBar);
        topBar.setOnTemplateTopBarListener(new TopBarListener());
        topBackView = findViewById(R.id.vTopBack);
        topBackView.setOnClickListener(new BackClickListener());
        freeView = (FreeView) findViewById(R.id.freeView);
        freeView.setViewFreePhotoEditorBarOnClickListener(this);
        // Example: on a 640 dp tall screen the canvas gets 400 dp, converted to pixels for the
        // current density.
        int screenHeight = DisplayUtil.getScreenHeightDp(this);
        availableHeight = DisplayUtil.dip2px(this, screenHeight - 240);

        screenWidth = DisplayUtil.getScreenWidth(this);

        // The canvas starts square: as wide as the screen when that fits in the available height,
        // otherwise as tall as the available height. Example: screenWidth 1080 and availableHeight
        // 1400 give 1080 by 1080.
        if (availableHeight > (int) (screenWidth + 0.5f)) {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) freeView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth + 0.5f);
            canvasScale = 1f;
            canvasWidth = layoutParams.width;
            canvasHeight = layoutParams.height;
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) freeView
                    .getLayoutParams();
            layoutParams.width = (int) (availableHeight + 0.5f);
            layoutParams.height = availableHeight;
            canvasScale = 1f;
            canvasWidth = layoutParams.width;
            canvasHeight = layoutParams.height;
        }

        // Picks the item 11 places from the end of the background list as the default layer-1
        // background, so that list needs at least 11 entries.
        BackgroundList list = new BackgroundList(this, 2, null);
        int index = list.getCount() - 11;
        freeView.setBackgroundItem(1, list.getItem(index));
        filterSelector = (LibCollageViewSelectorFilter) findViewById(R.id.viewSelectorFilter);
        // Tapping empty space outside the canvas drops the photo and sticker selection, closes
        // panels and shows the bottom bar again.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeView.clearSelection();
                clearPanels();
                bottomBar.setVisibility(View.VISIBLE);
                freeView.stickerLayer.clearSelection();
                freeView.stickerLayer.invalidate();
            }
        });


        //Filter Selector
        blendLayout = (RelativeLayout) findViewById(R.id.blend_horizontalListView);
        blendList = (HorizontalListView) findViewById(R.id.blend_scrollView);
        blendCloseButton = (ImageView) findViewById(R.id.ivCloseBlend);
        // The blend list uses filterAdapter, so each tapped row sets a mask through
        // freeView.setFilterResource.
        blendList.setAdapter(filterAdapter);

        contrastLayout = (RelativeLayout) findViewById(R.id.contrast_seekbar);
        contrastSeekBar = (SeekBar) findViewById(R.id.contrast_seekbar1);
        blurSeekBar = (SeekBar) findViewById(R.id.blur_seekbar1);
        // Blur range is 0 to 400, the same scale the common-panel blur slider uses.
        blurSeekBar.setMax(400);
        sharpnessSeekBar = (SeekBar) findViewById(R.id.Sharpness_seekbar1);
        sharpnessLayout = (RelativeLayout) findViewById(R.id.Sharpness_seekbar);
        blurLayout = (RelativeLayout) findViewById(R.id.blur_seekbar);

        okBlurButton = (ImageView) findViewById(R.id.ivOkBlur);
        okContrastButton = (ImageView) findViewById(R.id.ivOkcontrast);
        cancelBlurButton = (ImageView) findViewById(R.id.ivCancelBlur);
        cancelContrastButton = (ImageView) findViewById(R.id.ivCancelcontrast);
        okSharpnessButton = (ImageView) findViewById(R.id.ivOkSharpness);
        cancelSharpnessButton = (ImageView) findViewById(R.id.ivCancelSharpness);
        okBlendButton = (ImageView) findViewById(R.id.ivOkBlend);
        blendCloseView = (ImageView) findViewById(R.id.ivCloseBlend);

        // Contrast is applied live on every progress change, not only when the thumb is released.
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                freeView.setContrast(progress);

            }
        });


        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Each blur change is applied to whatever bitmap FreeView's history reports as current
            // at that moment.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                freeView.applyBlur(FreeView.history.getCurrent(), progress);
            }
        });

        sharpnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                freeView.setSharpness(progress);

            }
        });

        // Commits the blur. When an interstitial is ready, the commit waits until the ad is closed
        // and then reloads the first ad unit; otherwise it commits at once. Both paths then hide
        // every adjust panel and the editor bar.
        okBlurButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmPending = false;
                if (adInterstitial.isLoaded()) {
                    adInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            // The bitmap list entry is found by identity (==), not equality. Only
                            // a slot holding the very object that history reports as current is
                            // replaced with FreeView.sourceBitmap. After that, the current bitmap
                            // becomes the new restore point in FreeView.savedBitmap.
                            for (int i = 0; i < bitmaps.size(); i++) {
                                if (bitmaps.get(i) == FreeView.history.getCurrent()) {

                                    bitmaps.set(i, FreeView.sourceBitmap);

                                }
                            }
                            FreeView.savedBitmap = FreeView.history.getCurrent();
                            blendLayout.setVisibility(View.GONE);
                            contrastLayout.setVisibility(View.GONE);
                            blurLayout.setVisibility(View.GONE);
                            sharpnessLayout.setVisibility(View.GONE);
                            PhotoEditorBar.barView.setVisibility(View.GONE);
                        }
                    });
                    adInterstitial.show();
                } else {
                    // Same commit as in the ad callback: swap the matching source bitmap, record
                    // the new restore point and hide the panels.
                    for (int i = 0; i < bitmaps.size(); i++) {
                        if (bitmaps.get(i) == FreeView.history.getCurrent()) {

                            bitmaps.set(i, FreeView.sourceBitmap);

                        }
                    }
                    FreeView.savedBitmap = FreeView.history.getCurrent();
                    blendLayout.setVisibility(View.GONE);
                    contrastLayout.setVisibility(View.GONE);
                    blurLayout.setVisibility(View.GONE);
                    sharpnessLayout.setVisibility(View.GONE);
                    PhotoEditorBar.barView.setVisibility(View.GONE);
                }

            }
        });
        // Discards the blur by making FreeView.savedBitmap current again, which is the restore
        // point set by the last commit.
        cancelBlurButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmPending = false;
                FreeView.history.setCurrent(FreeView.savedBitmap);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                PhotoEditorBar.barView.setVisibility(View.GONE);
            }
        });
        // Commits contrast with no ad check; the swap and hide steps match the blur commit.
        okContrastButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmPending = false;
                for (int i = 0; i < bitmaps.size(); i++) {
                    if (bitmaps.get(i) == FreeView.history.getCurrent()) {

                        bitmaps.set(i, FreeView.sourceBitmap);

                    }
                }
                FreeView.savedBitmap = FreeView.history.getCurrent();
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                PhotoEditorBar.barView.setVisibility(View.GONE);
            }

        });
        // Discards contrast by restoring FreeView.savedBitmap as the current history bitmap.
        cancelContrastButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmPending = false;
                FreeView.history.setCurrent(FreeView.savedBitmap);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                PhotoEditorBar.barView.setVisibility(View.GONE);
            }
        });
        // Commits sharpness the same way the contrast commit works.
        okSharpnessButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmPending = false;
                for (int i = 0; i < bitmaps.size(); i++) {
                    if (bitmaps.get(i) == FreeView.history.getCurrent()) {

                        bitmaps.set(i, FreeView.sourceBitmap);

                    }
                }
                FreeView.savedBitmap = FreeView.history.getCurrent();
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                PhotoEditorBar.barView.setVisibility(View.GONE);
            }
        });
        // Discards sharpness by restoring FreeView.savedBitmap.
        cancelSharpnessButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmPending = false;
                FreeView.history.setCurrent(FreeView.savedBitmap);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                PhotoEditorBar.barView.setVisibility(View.GONE);
            }
        });
        // Commits the blended image into the bitmap list, as the other ok buttons do.
        okBlendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmPending = false;
                for (int i = 0; i < bitmaps.size(); i++) {
                    if (bitmaps.get(i) == FreeView.history.getCurrent()) {

                        bitmaps.set(i, FreeView.sourceBitmap);

                    }
                }
                FreeView.savedBitmap = FreeView.history.getCurrent();
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                PhotoEditorBar.barView.setVisibility(View.GONE);
            }
        });
        // Closes the blend list and restores FreeView.savedBitmap, dropping the unconfirmed mask.
        blendCloseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmPending = false;
                FreeView.history.setCurrent(FreeView.savedBitmap);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                PhotoEditorBar.barView.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Sets the bottom margin of the image view in dp; both branches do the same conversion. It
     * also refreshes the static imageView that clearPanels later resets.
     */
    public void setImageBottomMargin(int margin) {
        imageView = findViewById(R.id.image);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (TabletUtil.isTablet(FreeCollageActivity.this)) {
            if (lp != null) {
                lp.bottomMargin = DisplayUtil.dip2px(this, margin);
            }
        } else {
            if (lp != null) {
                lp.bottomMargin = DisplayUtil.dip2px(this, margin);
            }
        }

        imageView.setLayoutParams(lp);
    }


    /**
     * Used only on non-tablets: it pushes the image 150 dp up, the sub-function and seek-bar
     * containers 100 dp up, and leaves the bottom bar at 0 dp.
     */
    protected void applyDefaultBottomMargins() {

        RelativeLayout.LayoutParams imageViewLayout = (RelativeLayout.LayoutParams) findViewById(R.id.image).getLayoutParams();
        if (imageViewLayout != null) {
            imageViewLayout.bottomMargin = DisplayUtil.dip2px(this, 150);
        }


        RelativeLayout.LayoutParams subfunctionLayout = (RelativeLayout.LayoutParams) findViewById(R.id.ly_sub_function).getLayoutParams();
        if (subfunctionLayout != null) {
            subfunctionLayout.bottomMargin = DisplayUtil.dip2px(this, 100);
        }

        View seekbar_slider = findViewById(R.id.seekbarlayout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) seekbar_slider.getLayoutParams();
        if (lp != null) {
            lp.bottomMargin = DisplayUtil.dip2px(this, 100);
        }
        seekbar_slider.setLayoutParams(lp);


        RelativeLayout.LayoutParams bottombar_layout = (RelativeLayout.LayoutParams) findViewById(R.id.viewTemplateBottomBar1).getLayoutParams();
        if (bottombar_layout != null) {
            bottombar_layout.bottomMargin = DisplayUtil.dip2px(this, 0);
        }
    }

    /**
     * Load the bitmap objects into the freeView.
     */
    private void loadImagesIntoView() {
        // An empty list leaves FreeView untouched; setSize uses the canvas size chosen in
        // initViews or setCanvasScale.
        if (bitmaps.size() > 0) {
            freeView.imageCount = bitmaps.size();
            freeView.setImages(bitmaps, imageUris);
            freeView.setSize(canvasWidth, canvasHeight);
        }
    }

    /**
     * Static so panels and listeners can call it without an activity reference. It empties all
     * three panel containers, releases each open panel, and clears the open flag and the key
     * handler.
     */
    public static void clearPanels() {
        seekBarLayout.removeAllViews();
        highBarLayout.removeAllViews();
        subFunctionLayout.removeAllViews();
        sliderSeekBar = null;
        extraPanel = null;

        if (filterPanel != null) {
            filterPanel.release();
            filterPanel = null;
        }

        if (framePanel != null) {
            framePanel.release();
            framePanel = null;
        }

        if (stickerPanel != null) {
            stickerPanel.release();
            stickerPanel = null;
        }
        if (bgSelectorView != null) {
            bgSelectorView.release();
            bgSelectorView = null;
        }

        // The common panel is only dropped here, with no release call.
        if (commonPanel != null) {
            commonPanel = null;
        }

        if (photoEditorBar != null) {
            photoEditorBar.release();
            photoEditorBar = null;
        }
        // Resets the bottom bar's item selection; it depends on initViews having assigned
        // bottomBar.
        bottomBar.reset();
        panelOpen = false;
        keyHandler = null;
        // 180 is set here as raw pixels, while setImageBottomMargin converts its value from dp.
        if (imageView != null) { // when clear panel then put default image margin
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            lp.bottomMargin = 180;
            imageView.setLayoutParams(lp);
        }
    }

    /**
     * Works as a toggle: an open background panel is closed and deselected; otherwise every other
     * panel is cleared and the background panel slides up from 120 dp below over animDuration.
     */
    public void toggleBackgroundPanel() {
        if (bgSelectorView != null) {
            clearPanels();
            bottomBar.setItemSelected(ViewFreeBottomBar.BarItem.Background, false);
            setImageBottomMargin(0);
        } else {
            clearPanels();
            bottomBar.setItemSelected(ViewFreeBottomBar.BarItem.Background, true);

            panelOpen = true;
            bgSelectorView = new BgPanel(this, null);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) bgSelectorView
                    .getLayoutParams();
            int defHeight = DisplayUtil.dip2px(this, 120);
            if (rlp == null) {
                rlp = new RelativeLayout.
                        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defHeight);
            }
            bgSelectorView.setLayoutParams(rlp);
            TranslateAnimation show = new TranslateAnimation(0, 0, defHeight, 0);
            show.setDuration(animDuration);
            highBarLayout.addView(bgSelectorView);
            bgSelectorView.setOnNewBgItemClickListener(new BgItemListener());
            // The image view is lifted 60 dp while the background panel is open, and dropped back
            // to 0 when it closes.
            setImageBottomMargin(60);
            bgSelectorView.startAnimation(show);
        }
    }

    /**
     * If an ad is ready, the panel toggles only after the ad is closed, and the first ad unit is
     * requested again; otherwise it toggles at once.
     */
    public void showBackgroundWithAd() {
        if (adInterstitial.isLoaded()) {
            adInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstitialAd();
                    toggleBackgroundPanel();
                }
            });
            adInterstitial.show();
        } else {
            toggleBackgroundPanel();
        }
    }

    /**
     * Always opens a new sticker panel after clearing the others; it is sized to the full display
     * height rather than the 120 dp bar.
     */
    public void openStickerPanel() {

        clearPanels();
        stickerPanel = new StickerPanel(this, null);
        stickerPanel.setOnStickerChooseListener(new StickerPanelListener());
        highBarLayout.addView(stickerPanel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil
                .getDisplayHeight(this)));
    }

    /**
     * Same ad gate as the background panel, but it reloads from the second ad unit.
     */
    public void showStickerWithAd() {
        if (adInterstitial.isLoaded()) {
            adInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadSecondInterstitialAd();
                    openStickerPanel();
                }
            });
            adInterstitial.show();
        } else {
            openStickerPanel();
        }
    }

    /**
     * Opens the text editor behind the same ad gate, reloading from the third ad unit. The label
     * item is highlighted first and cleared 500 ms later by HideLabelTask.
     */
    public void showLabelPanel() {


        if (adInterstitial.isLoaded()) {
            adInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadThirdInterstitialAd();
                    clearPanels();
                    bottomBar.setItemSelected(ViewFreeBottomBar.BarItem.label, true);
                    showTextEditor();
                    Handler handler = new Handler();
                    handler.postDelayed(new HideLabelTask(), 500);
                }
            });
            adInterstitial.show();
        } else {
            clearPanels();
            bottomBar.setItemSelected(ViewFreeBottomBar.BarItem.label, true);
            showTextEditor();
            Handler handler = new Handler();
            handler.postDelayed(new HideLabelTask(), 500);
        }

    }

    /**
     * Toggle for the frame panel, built like toggleBackgroundPanel but lifting the image view 70
     * dp.
     */
    public void toggleFramePanel() {
        if (framePanel != null) {
            clearPanels();
            bottomBar.setItemSelected(ViewFreeBottomBar.BarItem.Frame, false);
            setImageBottomMargin(0);
        } else {
            clearPanels();
            bottomBar.setItemSelected(ViewFreeBottomBar.BarItem.Frame, true);

            panelOpen = true;
            framePanel = new FramePanel(this, null);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) framePanel
                    .getLayoutParams();
            int panelHeight = DisplayUtil.dip2px(this, 120);
            if (rlp == null) {
                rlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
            }
            framePanel.setLayoutParams(rlp);
            TranslateAnimation show = new TranslateAnimation(0, 0, panelHeight,
                    0);
            show.setDuration(animDuration);
            highBarLayout.addView(framePanel);
            framePanel.setOnTemplateFrameSeletorListener(new FrameSelectListener());
            setImageBottomMargin(70);
            framePanel.startAnimation(show);
        }
    }

    /**
     * Ad gate for the frame panel; it reloads from the fourth ad unit.
     */
    public void showFrameWithAd() {
        if (adInterstitial.isLoaded()) {
            adInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadFourthInterstitialAd();
                    toggleFramePanel();
                }
            });
            adInterstitial.show();
        } else {
            toggleFramePanel();
        }
    }

    /**
     * Toggle for the common panel. After clearPanels, commonPanel is always null, so a new panel
     * is built and registered with this activity as its click listener.
     */
    private void toggleCommonPanel() {
        if (commonPanel != null) {
            clearPanels();
            commonPanel = null;
            setImageBottomMargin(0);
        } else {
            clearPanels();
            if (commonPanel == null) {
                commonPanel = new CommonPanel(this);
                commonPanel.setOnCommonClickedListener(this);
            }
            panelOpen = true;
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) commonPanel
                    .getLayoutParams();
            int panelHeight = DisplayUtil.dip2px(this, 120);
            if (rlp == null) {
                rlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, panelHeight);
            }
            commonPanel.setLayoutParams(rlp);
            TranslateAnimation show = new TranslateAnimation(0, 0, panelHeight,
                    0);
            show.setDuration(animDuration);
            // subFunctionLayout was just emptied by clearPanels, so this test passes and the panel
            // goes into highBarLayout.
            if (subFunctionLayout.indexOfChild(commonPanel) < 0) {
                highBarLayout.addView(commonPanel);
                setImageBottomMargin(70);
                commonPanel.startAnimation(show);
            }
            bottomBar.setItemSelected(ViewFreeBottomBar.BarItem.Common, true);
        }
    }


    @Override
    protected void onDestroy() {
        // Teardown order: close the editor bar, stop FreeView rendering before its bitmaps are
        // released, then recycle the saved share bitmap and every source bitmap.
        closePhotoEditor();
        if (freeView != null) {
            freeView.stopRendering();
            freeView.releaseBitmaps();
            freeView.clear();
        }
        if (savedBitmap != null) {
            if (!savedBitmap.isRecycled()) {
                savedBitmap.recycle();
            }
            savedBitmap = null;
        }
        // bitmaps is static, so it is nulled here as well as recycled; later access would
        // otherwise hit recycled bitmaps.
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if ((bitmaps.get(i) != null)
                        && !bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
        DeviceUtil.reset(null);
        clearPanels();
        super.onDestroy();

        // The banner is destroyed after super.onDestroy, and only if it was created.
        if (adView != null) {
            adView.destroy();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to keyHandler first. If that is absent or returns false, an open panel is
        // closed; with no panel open, the exit dialog appears. False is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((keyHandler == null)
                    || !keyHandler.onItemKey(keyCode, event)) {
                if (panelOpen) {

                    clearPanels();
                    bottomBar.setVisibility(View.VISIBLE);

                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                    confirmExit();
                }
            }
        }
        return false;
    }

    /**
     * The listener for loading bitmaps
     */


    @Override
    public void onLoadStart() {
        // Shows the loading indicator until onBitmapsLoaded or onLoadError dismisses it.
        showLoading();
    }

    @Override
    public void onBitmapsLoaded(List<Bitmap> list) {
        // Keeps the loader's list as the shared static source list, then makes a mutable copy of
        // each bitmap with the same config.
        bitmaps = list;
        bitmapCopies = new ArrayList<Bitmap>();
        for (int i = 0; bitmaps != null && i < bitmaps.size(); i++) {
            bitmapCopies.add(bitmaps.get(i).copy(
                    bitmaps.get(i).getConfig(), true));
        }
        if (AppState.singleMode && bitmaps != null && bitmaps.size() >= 1) {
            // When AppState.singleMode is set, a blurred background is built at load time from
            // the first image at radius 10. The same pipeline runs later in applyBlurProgress.
            BlurProcessor blurRenderer = new BlurProcessor(scaleBitmap(cropToSquare(bitmaps.get(0)), 300, 300));
            blurRenderer.setRadius(10);
            Log.i("blur", "BlurEnd");
            if (blurRenderer.getResult() != null && !blurRenderer.getResult().isRecycled()) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), (blurRenderer.getResult()));
                drawable.setDither(true);
                freeView.setBlurredBackground(drawable, blurRenderer.getResult());
            }
        }
        // With at least one bitmap, the images go into FreeView. toggleCommonPanel opens the
        // common panel and clearPanels removes it again, which leaves the bottom bar visible with
        // nothing selected. An empty or null list only shows a toast.
        if ((bitmaps != null) && (bitmaps.size() >= 1)) {
            loadImagesIntoView();
            toggleCommonPanel();
            dismissLoading();
            freeView.clearSelection();
            clearPanels();
            bottomBar.setVisibility(View.VISIBLE);
            freeView.stickerLayer.clearSelection();
            freeView.stickerLayer.invalidate();
        } else {
            Toast.makeText(this, "Image is not exist!",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoadError() {
        // On failure the indicator is dismissed and nothing else changes; FreeView keeps no
        // images.
        dismissLoading();
    }

    /**
     * Share the composition image.
     *
     */
    private void shareImage() {
        // Closes panels so none is open during the save; the two usage maps are built only when
        // their strings are set.
        clearPanels();
        if ((frameUsage != null) && (frameUsage != "")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("FrameUse", frameUsage);
        }
        if ((templateUsage != null) && (templateUsage != "")) {
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put("TemplateUse", templateUsage);
        }
        int size = TabletUtil.getSaveSize("middle");
        // Any bitmap left from an earlier share is recycled before a new render replaces it.
        if (savedBitmap != null) {
            if (!savedBitmap.isRecycled()) {
                savedBitmap.recycle();
            }
            savedBitmap = null;
        }

        // Renders at the "middle" save size and continues in ShareImageListener once the bitmap is
        // ready.
        freeView.save(size, new ShareImageListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A sticker is added only for the sticker request code with RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == stickerRequestCode) {
            addStickerFromResult(data);
        }
        // Both reopen flags are cleared on every result, then set by custom result codes 256
        // (sticker panel) or 257 (background panel) for onResume to act on.
        pendingBackgroundReopen = false;
        pendingStickerReopen = false;
        if (resultCode == 256) {
            pendingStickerReopen = true;
        }
        if (resultCode == 257) {
            pendingBackgroundReopen = true;
        }
    }

    /**
     * Reads the sticker name and numeric type from the returned intent; missing or empty extras do
     * nothing.
     */
    private void addStickerFromResult(Intent data) {
        clearPanels();
        String stickerName = data.getStringExtra("stickerResName");
        String stickerType = data.getStringExtra("stickerType");
        if (stickerName != null && stickerName.length() > 0 && stickerType != null && stickerType.length() > 0) {
            try {
                // A non-numeric type makes Integer.valueOf throw; the catch below turns that, and
                // any other failure, into a toast.
                int typeValue = Integer.valueOf(stickerType);
                // Type 0 is ignored silently. 1 maps to EMOJI, 2 to HEART and 3 to CUTE; any other
                // number shows a toast and returns. Example: "2" loads the named item from the
                // HEART manager.
                if (typeValue != 0) {
                    StickerFactory.StickerType defaultType = StickerFactory.StickerType.EMOJI;
                    StickerFactory.StickerType type;
                    if (typeValue == 1) {
                        type = StickerFactory.StickerType.EMOJI;
                    } else if (typeValue == 2) {
                        type = StickerFactory.StickerType.HEART;
                    } else {
                        if (typeValue != 3) {
                            Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
                            return;
                        }
                        type = StickerFactory.StickerType.CUTE;
                    }
                    StickerManager stickerManager = new StickerFactory(this).getManager(type);
                    if (stickerManager != null) {
                        stickerManager.setContext(this);
                        // Items must be loaded before getRes can look up the sticker by name; the
                        // bitmap then arrives asynchronously and is added to FreeView.
                        stickerManager.loadItems();
                        stickerManager.getRes(stickerName).load(this, new BackgroundItem.LoadCallback() {
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                freeView.addSticker(bitmap);
                            }

                            @Override
                            public void onLoadFailed() {
                                Toast.makeText(FreeCollageActivity.this, "Resource Load faile !",
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Toast.makeText(this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Grid of text-background thumbnails in the text editor. A tap only records the choice in
     * selectedBgRes; the background is applied when Done builds the sticker.
     */
    public class BackgroundAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return backgroundResIds.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE);
            final View grid;


            // Each call inflates a fresh grid cell, ignoring convertView.
            grid = inflater.inflate(R.layout.bglayout, null);
            ImageView imageView = (ImageView) grid
                    .findViewById(R.id.grid_image);

            imageView.setImageResource(backgroundResIds[index]);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (index == 0) {
                        selectedBgRes = 0;

                    } else {
                        selectedBgRes = backgroundResIds[index];

                    }
                    Log.e("bgselector[position]",
                            "" + backgroundResIds[index]);

                }
            });

            return grid;

        }

    }


    /**
     * Grid of font samples: each cell shows "Font" at 25 sp in its own asset typeface, created
     * anew on every getView call.
     */
    public class FontAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fontFileNames.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View grid;

            grid = inflater.inflate(R.layout.fontlayout, null);
            TextView textView = (TextView) grid.findViewById(R.id.grid_text);
            textView.setText("Font");
            textView.setTextSize(25);
            final Typeface tf = Typeface.createFromAsset(getAssets(), fontFileNames[index]);
            textView.setTypeface(tf);
            textView.setOnClickListener(new View.OnClickListener() {

                // Updates the preview and stores the index in AppState, so Done and later editor
                // sessions use the same font.
                @Override
                public void onClick(View v) {

                    textPreview.setTypeface(tf);
                    AppState.fontIndex = index;

                }
            });

            return grid;

        }

    }

    /**
     * Share renders and saves the collage; back asks for confirmation before finishing.
     */
    class TopBarListener implements TemplateTopBar.OnTopBarListener {
        @Override
        public void onTopBarAction(TemplateTopBar.TopBarAction action) {
            if (action == TemplateTopBar.TopBarAction.TOP_SHARE) {
                shareImage();
            }
            if (action == TemplateTopBar.TopBarAction.TOP_BACK) {
                confirmExit();
            }
        }
    }

    /**
     * Bottom bar listener
     */
    class BottomBarListener implements ViewFreeBottomBar.ItemClickListener {
        /**
         * Background, label, frame and sticker go through their ad gates; Common toggles its panel
         * directly, with no ad.
         */
        @Override
        public void onBottomBarAction(ViewFreeBottomBar.BarItem item) {
            if (item == ViewFreeBottomBar.BarItem.Background) {

                showBackgroundWithAd();
            } else if (item == ViewFreeBottomBar.BarItem.label) {
                showLabelPanel();
            } else if (item == ViewFreeBottomBar.BarItem.Frame) {
                showFrameWithAd();
            } else if (item == ViewFreeBottomBar.BarItem.Sticker) {

                showStickerWithAd();
            } else if (item == ViewFreeBottomBar.BarItem.Common) {
                toggleCommonPanel();
            }
        }
    }

    /**
     * Background panel item listener
     *
     */
    class BgItemListener implements BgPanel.BgItemListener {
        /**
         * Applies the tapped item by its runtime type: solid colour, gradient, or an image
         * background. Other item types are ignored.
         */
        @Override
        public void onBgItemClick(CollageItem item, int position) {
            Log.e("bgselector Clicked", "..." + position);
            if (item instanceof ColorItem) {
                Log.e("res=WBColorRes", "...");
                ColorItem colorItem = (ColorItem) item;
                freeView.setBackgroundColor(colorItem.getColor());
            } else if (item instanceof GradientItem) {
                Log.e("res=GradientRes", "...");
                GradientItem gradientItem = (GradientItem) item;
                freeView.setViewGradientBackground(gradientItem.getGradient());
            } else if (item instanceof BgRes) {
                Log.e("res=BgRes", "...");
                // For image backgrounds, a new BgRes is built from the item's file name. Only the
                // ASSERT or CACHE source and the TITLE or SCALE category are copied; other values
                // are left at the new object's defaults. It is then set on background layer 1.
                BackgroundItem itemData = (BackgroundItem) item;
                BackgroundItem bgRes = new BgRes();
                bgRes.setContext(FreeCollageActivity.this);
                bgRes.setImageFileName(itemData.getImageFileName());

                if (itemData.getImageType() == CollageItem.ItemSource.ASSERT) {
                    bgRes.setImageType(CollageItem.ItemSource.ASSERT);
                } else if (itemData.getImageType() == CollageItem.ItemSource.CACHE) {
                    bgRes.setImageType(CollageItem.ItemSource.CACHE);
                }
                if (itemData.getCategory() == BackgroundItem.Category.TITLE) {
                    bgRes.setCategory(BackgroundItem.Category.TITLE);
                } else if (itemData.getCategory() == BackgroundItem.Category.SCALE) {
                    bgRes.setCategory(BackgroundItem.Category.SCALE);
                }

                freeView.setBackgroundItem(1, bgRes);
            }
        }
    }

    /**
     * Frame panel item listener
     *
     */
    class FrameSelectListener implements FramePanel.FrameSelectListener {
        /**
         * The chosen frame is remembered in frameResource so onResume and setCanvasScale can
         * re-apply it; a null item is ignored.
         */
        @Override
        public void onFrameSelected(CollageItem item) {
            if (item != null) {
                frameResource = (FrameRes) item;
                freeView.setFrame(frameResource);
                frameUsage = "FrameUse_" + item.getName();
            }
        }
    }

    /**
     * Sticker panel item listener
     *
     */
    class StickerPanelListener implements StickerPanel.StickerPanelListener {
        /**
         * Releases and detaches the sticker panel, and clears the static field so the next open
         * builds a fresh one.
         */
        @Override
        public void onClose() {
            if (stickerPanel != null) {
                stickerPanel.release();
                highBarLayout.removeView(stickerPanel);
            }
            stickerPanel = null;
        }

        @Override
        public void onStickerChosen(CollageItem item) {
            ((BackgroundItem) item).load(FreeCollageActivity.this,
                    new StickerLoadListener());
        }

        class StickerLoadListener implements BackgroundItem.LoadCallback {

            @Override
            public void onLoaded(Bitmap bitmap) {
                // With 18 or more stickers already placed, the new one is refused with a toast and
                // the panel stays open; otherwise the sticker is added and the panel closes.
                if (freeView.getStickerCount() >= 18) {
                    Toast.makeText(
                            FreeCollageActivity.this,
                            getResources().getString(
                                    R.string.max_sticker_toast),
                            Toast.LENGTH_LONG).show();
                } else {
                    freeView.addSticker(bitmap);
                    if (stickerPanel != null) {
                        stickerPanel.release();
                        highBarLayout.removeView(stickerPanel);
                    }
                    stickerPanel = null;
                }

            }

            @Override
            public void onLoadFailed() {
                // On a failed load the panel is closed as well, after a toast.
                Toast.makeText(FreeCollageActivity.this,
                        "Resource Load faile !", Toast.LENGTH_LONG).show();
                if (stickerPanel != null) {
                    stickerPanel.release();
                    highBarLayout.removeView(stickerPanel);
                }
                stickerPanel = null;
            }

        }
    }


    /**
     * True only when the connectivity service reports an active network that is connected or
     * connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check
        // if we are connected
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {

            return true;
        }
        return false;
    }

    /**
     * Runs 500 ms after the text editor opens to clear the label highlight; any exception is
     * printed and swallowed.
     */
    class HideLabelTask implements Runnable {
        @Override
        public void run() {
            try {
                bottomBar.setItemSelected(ViewFreeBottomBar.BarItem.label, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The scale is a height-to-width ratio. Example: screenWidth 1080 and scale 4/3 want height
     * 1440; with availableHeight 1400 that does not fit, so the height becomes 1400 and the width
     * 1400 × 0.75 = 1050.
     */
    public void setCanvasScale(float scale) {
        this.canvasScale = scale;
        if (availableHeight > (int) (screenWidth * canvasScale + 0.5f)) {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) freeView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth * canvasScale + 0.5f);
            canvasWidth = layoutParams.width;
            canvasHeight = layoutParams.height;
            freeView.setLayoutParams(layoutParams);

        } else {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) freeView.getLayoutParams();
            layoutParams.width = (int) (availableHeight / canvasScale + 0.5f);
            layoutParams.height = availableHeight;
            canvasWidth = layoutParams.width;
            canvasHeight = layoutParams.height;
            freeView.setLayoutParams(layoutParams);
        }
        // The frame is re-applied 5 ms later through the handler, after the new layout params have
        // been set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                freeView.setFrame(frameResource);
            }
        }, 5);
    }

    @Override
    public void onCommonClicked(int type) {
        // Any open slider or extra panel is removed before handling the action, so actions do not
        // stack controls.
        if (sliderSeekBar != null) {
            sliderSeekBar.destroyDrawingCache();
            seekBarLayout.removeView(sliderSeekBar);
            sliderSeekBar = null;
        }
        if (extraPanel != null) {
            extraPanel.destroyDrawingCache();
            seekBarLayout.removeView(extraPanel);
            extraPanel = null;
        }
        // 0 background, 1 crop ratio, 2 blur, 3 gradient, 4 shadow, 5 reset, 6 sticker shadow
        if (type == 0) {
            resetBackground();
        }
        // Crop ratio cycles 1 → 4/3 → 0.75 → 1. The comparison works because 1f / 0.75f yields the
        // same float each time.
        if (type == 1) {
            if (canvasScale == 1f) {
                setCanvasScale(1f / 0.75f);
            } else if (canvasScale == 1f / 0.75f) {
                setCanvasScale(0.75f);
            } else {
                setCanvasScale(1f);
            }
        } else if (type == 2) {
            // The top of this method nulls sliderSeekBar, so a new blur slider is built on each
            // action 2. It starts at defaultProgress and applies blur only when the thumb is
            // released.
            if (sliderSeekBar == null) {
                sliderSeekBar = new SeekBar(this);
                sliderSeekBar.setMax(400);
                sliderSeekBar.setProgress(defaultProgress);
                sliderSeekBar.setThumb(getResources()
                        .getDrawable(R.drawable.xml_seekthumb));
                sliderSeekBar.setProgressDrawable(getResources().getDrawable(
                        R.drawable.xml_seekbar));
                sliderSeekBar
                        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                applyBlurProgress(seekBar.getProgress());
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onProgressChanged(SeekBar seekBar,
                                                          int progress, boolean fromUser) {

                            }
                        });
            }
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) sliderSeekBar
                    .getLayoutParams();
            if (rlp == null) {
                rlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (seekBarLayout.indexOfChild(sliderSeekBar) < 0) {
                seekBarLayout.addView(sliderSeekBar, rlp);
            }
        } else if (type == 3) {
            showGradientDialog();
        } else if (type == 5) {
            freeView.reset();
            freeView.setSize(canvasWidth, canvasHeight);
            freeView.invalidate();
        } else if (type == 4) {
            if (showShadow) {
                showShadow = false;
            } else {
                showShadow = true;
            }
            setStickerShadow(false);
            freeView.setShowShadow(showShadow);
        } else if (type == 6) {
            if (stickerShadowEnabled) {
                stickerShadowEnabled = false;
            } else {
                stickerShadowEnabled = true;
            }
            setStickerShadow(stickerShadowEnabled);
        }

    }

    /**
     * The parameter shadows the static field of the same name; every sticker gets the given value,
     * and the sticker layer is redrawn.
     */
    public void setStickerShadow(boolean stickerShadowEnabled) {
        freeView.setShowShadow(false);
        List<FreeSticker> stickers = FreeCollageActivity.freeView.stickerLayer.getStickers();
        for (int i = 0; i < stickers.size(); i++) {
            stickers.get(i).getSettings().setShadowEnabled(stickerShadowEnabled);

        }
        freeView.stickerLayer.invalidate();
    }

    /**
     * Rebuilds the blurred background from the first image: centre-cropped to a square, scaled to
     * 300 by 300, then blurred with radius progress / 10 using integer division. Example: 20 gives
     * 2, 399 gives 39. Nothing happens with no bitmaps.
     */
    private void applyBlurProgress(int progress) {
        if (bitmaps != null && bitmaps.size() > 0) {
            Bitmap smallerbmp = scaleBitmap(cropToSquare(bitmaps.get(0)), 300, 300);
            Log.e("Value:", "" + progress);
            BlurProcessor blurRenderer = new BlurProcessor(smallerbmp);
            blurRenderer.setRadius(progress / 10);
            Log.i("blur", "BlurEnd");
            if (blurRenderer.getResult() != null && !blurRenderer.getResult().isRecycled()) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), (blurRenderer.getResult()));
                drawable.setDither(true);
                freeView.setBlurredBackground(drawable, blurRenderer.getResult());
            }
        }

    }

    /**
     * Action 0 resets the background to plain white.
     */
    private void resetBackground() {
        freeView.setBackgroundColor(Color.WHITE);

    }

    /**
     * The gradient dialog is built once and reused; later calls reset the picker instead of
     * rebuilding it. OK applies the picked gradient, and Cancel does nothing.
     */
    protected void showGradientDialog() {
        if (colorDialog == null) {
            gradientPicker = new GradientPicker(this,
                    new int[]{
                            getResources().getColor(R.color.gradient_start_color),
                            getResources().getColor(R.color.gradient_end_color)});
            colorDialog = new AlertDialog.Builder(this)
                    .setTitle(null)
                    .setView(gradientPicker)
                    .setPositiveButton(
                            R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    freeView.setViewGradientBackground(gradientPicker
                                            .getGradientDrawable());
                                }
                            })
                    .setNegativeButton(
                            R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            }).create();
        } else {
            gradientPicker.reset();
        }
        colorDialog.show();
    }

    @Override
    public void onImageSelected(Bitmap bitmap, Uri uri) {
        // Runs only when no editor bar is open, so taps on other photos are ignored while one is
        // showing. It clears the panels the way clearPanels does, but hides the bottom bar instead
        // of leaving it visible.
        if (photoEditorBar == null) {

            bottomBar.setVisibility(View.GONE);
            subFunctionLayout.removeAllViews();
            seekBarLayout.removeAllViews();
            highBarLayout.removeAllViews();
            sliderSeekBar = null;
            extraPanel = null;

            if (filterPanel != null) {
                filterPanel.release();
                filterPanel = null;
            }

            if (framePanel != null) {
                framePanel.release();
                framePanel = null;
            }

            if (stickerPanel != null) {
                stickerPanel.release();
                stickerPanel = null;
            }
            if (bgSelectorView != null) {
                bgSelectorView.release();
                bgSelectorView = null;
            }

            if (commonPanel != null) {
                commonPanel = null;
            }

            if (photoEditorBar != null) {
                photoEditorBar.release();
                photoEditorBar = null;
            }

            bottomBar.reset();


            panelOpen = false;
            keyHandler = null;
            photoEditorBar = new PhotoEditorBar(FreeCollageActivity.this, bitmap);
            photoEditorBar.setImageUri(uri);
            photoEditorBar.setOnViewFreePhotoEditorBarListener(new PhotoEditorBar.EditorBarListener() {
                @Override
                public void onZoomReset() {
                    // Reset actions pass 0 to FreeView for scale and for rotation.
                    freeView.setPhotoScale(0.0F);
                }

                @Override
                public void onRotateReset() {
                    freeView.rotatePhoto(0.0F);
                }

                @Override
                public void onClose() {
                    clearPanels();
                    closePhotoEditor();
                }
            });
            // The bar is 120 dp tall and centred in subFunctionLayout; panelOpen lets back close
            // it.
            FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) photoEditorBar.getLayoutParams();
            if (rlp == null) {
                rlp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil
                        .dip2px(FreeCollageActivity.this, 120));
            }
            rlp.gravity = Gravity.CENTER;
            photoEditorBar.setLayoutParams(rlp);
            subFunctionLayout.addView(photoEditorBar);
            panelOpen = true;
        }
    }


    @Override
    public void closePhotoEditor() {
        // The bottom bar is shown again even when no editor bar was open.
        bottomBar.setVisibility(View.VISIBLE);
        if (photoEditorBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
            subFunctionLayout.removeView(photoEditorBar);
            photoEditorBar.release();
            photoEditorBar = null;
        }
    }


    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            confirmExit();
        }
    }

    /**
     * The positive button, labelled from com_back_canel, only dismisses; the negative button,
     * labelled from com_back_yes, dismisses and finishes the activity.
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.com_back_title));
        builder.setMessage(getResources().getString(
                R.string.com_back_message));
        builder.setPositiveButton(
                getResources().getString(R.string.com_back_canel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                getResources().getString(R.string.com_back_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();


    }

    /**
     * Builds a new full-screen text-editor dialog on each call; selectedBgRes, AppState.fontIndex
     * and AppState.textColor carry over between sessions.
     */
    public void showTextEditor() {
        textDialog = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();
        textDialog.setView(getLayoutInflater().inflate(R.layout.frag_editor_text, null));
        // show() must come before findViewById, because AlertDialog creates its content views only
        // when it is first shown.
        textDialog.show();
        RelativeLayout controlLayout = (RelativeLayout) textDialog.findViewById(R.id.fg_editor_text_control_rl);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The control area gets half the screen height and the full screen width.
        controlLayout.getLayoutParams().height = metrics.heightPixels / 2;
        controlLayout.getLayoutParams().width = metrics.widthPixels;
        textDialog.show();
        textPreview = (TextView) textDialog.findViewById(R.id.TextviewName);
        colorButton = (ImageView) textDialog.findViewById(R.id.tvcolor);
        textButton = (ImageView) textDialog.findViewById(R.id.ivtext);
        fontGrid = (GridView) textDialog.findViewById(R.id.gridViewFont);
        backgroundGrid = (GridView) textDialog.findViewById(R.id.gridViewBackground);
        textInput = (EditText) textDialog.findViewById(R.id.edittext);
        textInput.setHintTextColor(Color.WHITE);
        // The preview starts in the last chosen font and colour, with the text field and
        // background grid visible and the font grid hidden.
        textPreview.setTypeface(Typeface.createFromAsset(getAssets(), fontFileNames[AppState.fontIndex]));
        final LinearLayout editTextLayout = (LinearLayout) textDialog.findViewById(R.id.edittextlayout);
        editTextLayout.setVisibility(View.VISIBLE);
        fontGrid.setVisibility(View.GONE);
        textPreview = (TextView) textDialog.findViewById(R.id.TextviewName);
        textPreview.setHintTextColor(Color.WHITE);
        doneButton = (ImageView) textDialog.findViewById(R.id.action_done);
        cancelButton = (ImageView) textDialog.findViewById(R.id.action_cancel);
        fontButton = (ImageView) textDialog.findViewById(R.id.ivfont);
        fontGrid = (GridView) textDialog.findViewById(R.id.gridViewFont);
        backgroundGrid = (GridView) textDialog.findViewById(R.id.gridViewBackground);
        backgroundGrid.setVisibility(View.VISIBLE);
        textPreview.setTextColor(AppState.textColor);
        FontAdapter fontAdapter = new FontAdapter();
        BackgroundAdapter backgroundAdapter = new BackgroundAdapter();
        fontGrid.setAdapter(fontAdapter);
        backgroundGrid.setAdapter(backgroundAdapter);
        // The font tab hides the keyboard and replaces the text field and background grid with the
        // font grid; the text tab below reverses this.
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                backgroundGrid.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.GONE);
                fontGrid.setVisibility(View.VISIBLE);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Typeface typeface = Typeface.createFromAsset(getAssets(), fontFileNames[AppState.fontIndex]);
                if (textPreview.getText().toString().length() > 0) {
                    Log.e("background", "" + selectedBgRes);
                    Bitmap bitmap;
                    // selectedBgRes 0 means plain text at size 800. Any other value is a
                    // drawable id, decoded and used as a background behind text at size 300. An
                    // empty preview adds no sticker, but the dialog is dismissed either way.
                    if (selectedBgRes == 0) {
                        bitmap = createTextBitmap(textPreview.getText().toString(), 800.0F,
                                AppState.textColor, typeface);
                    } else {
                        Bitmap background = BitmapFactory.decodeResource(getResources(), selectedBgRes);
                        Log.e("background Bitmap", "" + background.toString());
                        bitmap = createTextBitmapWithBackground(textPreview.getText().toString(), 300.0F,
                                AppState.textColor, typeface, background);
                    }
                    freeView.addSticker(bitmap);
                }
                if (textPreview.getText().toString().length() > 0) {
                    textDialog.dismiss();
                } else {
                    textDialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });
        // The preview mirrors the text field after every edit, and Done reads the text from the
        // preview.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                textPreview.setText(textInput.getText().toString());
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontGrid.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.VISIBLE);
                backgroundGrid.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * OK stores the colour in AppState for later sessions and applies it to the preview's text and
     * hint. It also toasts each non-null colour in the list as hex, such as 0xFFFF0000 shown as
     * "#FFFF0000".
     */
    private void showColorPicker() {
        ColorPicker.with(this)
                .setTitle("Choose color")
                .initialColor(AppState.textColor)
                .wheelType(ColorPickerStyle.WheelType.FLOWER)
                .density(12)
                .setOnColorChangedListener(new ColorChangeListener() {
                    @Override
                    public void onColorChanged(int color) {
                    }
                })
                .setPositiveButton("ok", new ColorOkListener() {
                    @Override
                    public void onColorChosen(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        AppState.textColor = selectedColor;
                        textPreview.setTextColor(selectedColor);
                        textPreview.setTextColor(selectedColor);
                        textPreview.setHintTextColor(selectedColor);
                        if (allColors != null) {
                            StringBuilder builder = null;
                            for (Integer color : allColors) {
                                if (color != null) {
                                    if (builder == null) {
                                        builder = new StringBuilder("Color List:");
                                    }
                                    builder.append("\r\n#" + Integer.toHexString(color.intValue()).toUpperCase());
                                }
                            }
                            if (builder != null) {
                                Toast.makeText(getApplicationContext(), builder.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright))
                .build()
                .show();
    }

    /**
     * Text is drawn at x 0 on a baseline of minus ascent, and the bitmap adds 100 px to both the
     * measured width and the ascent-plus-descent height. Example: width 1200, ascent -742 and
     * descent 195 give 1300 by 1037.
     */
    public Bitmap createTextBitmap(String text, float textSize, int color, Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent();
        Bitmap bitmap = Bitmap.createBitmap((int) (paint.measureText(text) + 100.5F),
                (int) (paint.descent() + baseline + 100.5F), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0.0F, baseline, paint);
        return bitmap;
    }

    /**
     * Pads the text with two spaces on each side, sizes the bitmap as createTextBitmap does, and
     * stretches the background over the whole bitmap before drawing the text on top.
     */
    public Bitmap createTextBitmapWithBackground(String text, float textSize, int color, Typeface typeface,
                                                 Bitmap background) {
        String paddedText = "  " + text + "  ";
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent();
        int width = (int) (paint.measureText(paddedText) + 100.5F);
        int height = (int) (paint.descent() + baseline + 100.5F);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(scaleBitmap(background, width, height), 0.0F, 0.0F, paint);
        canvas.drawText(paddedText, 0.0F, baseline, paint);
        return bitmap;
    }

    /**
     * Scales each axis on its own, so aspect ratio is not kept. Example: 600 by 400 to 300 by 300
     * uses factors 0.5 and 0.75.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Centre-crops to the shorter side; a 1200 by 800 image becomes 800 by 800.
     */
    public static Bitmap cropToSquare(Bitmap bitmap) {
        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return ThumbnailUtils.extractThumbnail(bitmap, min, min);
    }

    /**
     * Each load method creates a new interstitial for its own ad unit string and replaces
     * adInterstitial, dropping any listener set on the old one.
     */
    private void loadInterstitialAd() {
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        adInterstitial.loadAd(adRequest);
    }

    private void loadSecondInterstitialAd() {
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(getString(R.string.interstitial_full_screen1));
        AdRequest adRequest = new AdRequest.Builder().build();
        adInterstitial.loadAd(adRequest);
    }

    private void loadThirdInterstitialAd() {
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(getString(R.string.interstitial_full_screen2));
        AdRequest adRequest = new AdRequest.Builder().build();
        adInterstitial.loadAd(adRequest);
    }

    private void loadFourthInterstitialAd() {
        adInterstitial = new InterstitialAd(this);
        adInterstitial.setAdUnitId(getString(R.string.interstitial_full_screen3));
        AdRequest adRequest = new AdRequest.Builder().build();
        adInterstitial.loadAd(adRequest);
    }

    /**
     * AppState gets a mutable copy of the render, so recycling the original after saving leaves
     * that copy intact; the original is kept in savedBitmap until the save callback.
     */
    class ShareImageListener implements FreeView.ShareListener {
        @Override
        public void onBitmapReady(final Bitmap bitmap) {
            AppState.collageBitmap = bitmap.copy(bitmap.getConfig(), true);
            savedBitmap = bitmap;
            ImageSaver.save(FreeCollageActivity.this, bitmap, PicturesDir.PICTURESAPPDIR,
                    Bitmap.CompressFormat.JPEG, new SaveResultListener());
        }
    }

    /**
     * Both outcomes recycle savedBitmap, clear the saving flag and dismiss the loading indicator.
     */
    class SaveResultListener implements SaveCallback {
        @Override
        public void onSaveError(Exception e) {
            if ((savedBitmap != null) && !savedBitmap.isRecycled()) {
                savedBitmap.recycle();
            }
            savedBitmap = null;
            isSaving = false;
            dismissLoading();
        }

        @Override
        public void onSaved(String path, Uri uri) {
            // ShareActivity opens only when the save returned a URI, with that URI passed as a
            // string extra.
            if (uri != null) {
                AppState.savedFilePath = path;
                Log.e("File Path:", path);
                Intent intent = new Intent(FreeCollageActivity.this, ShareActivity.class);
                intent.putExtra("uri", uri.toString());
                startActivity(intent);
            }
            if ((savedBitmap != null) && !savedBitmap.isRecycled()) {
                savedBitmap.recycle();
                savedBitmap = null;
            }
            savedBitmap = null;
            isSaving = false;
            dismissLoading();
        }
    }
}
