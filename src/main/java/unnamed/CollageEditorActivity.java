/*
 * Runs the collage editor: photo URIs from the launching intent are loaded at a size picked by
 * photo count, laid into a template view, then edited through bottom-bar panels and per-photo
 * tools. Each bottom-bar show method starts with clearPanels, which empties the shared
 * subFunctionLayout and releases the panels held in static fields. The per-photo tools share
 * static bitmaps. editBitmaps holds the working photos and originalBitmaps holds copies made at
 * load. The tool buttons snapshot the selected photo into TemplateView.editedBitmap so OK can
 * commit and cancel can restore. Saving draws the collage container to a JPEG and opens the share
 * screen; onDestroy recycles the static bitmaps.
 */
package unnamed;

import android.app.Activity;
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
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.dravotor.retricacamera.R;
import com.dravotor.retricacamera.data.InstaTextView;
import com.dravotor.retricacamera.data.LibCollageViewSelectorFilter;
import com.dravotor.retricacamera.data.ShareActivity;
import com.dravotor.retricacamera.data.TemplateTopBar;
import com.dravotor.retricacamera.data.TemplateView;
import com.dravotor.retricacamera.data.ViewTemplateBottomBar;
import com.dravotor.retricacamera.data.ViewTemplateBottomBar.BottomBarItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CollageEditorActivity extends CollageBaseActivity implements TemplateView.FilterBarListener, CommonPanel.CommonClickListener, TemplatePanel.TemplateChangeListener {
    /**
     * Blend masks listed by blendAdapter in this order. A tap on position 0 applies
     * R.drawable.plain rather than this array's first entry, so that entry serves only as the
     * thumbnail.
     */
    public static final Integer[] maskResIds;
    public static final Integer[] overlayResIds;
    /**
     * True while a bottom-bar panel is open. onKeyDown checks it to decide between closing panels
     * and showing the exit dialog; the show methods set it and clearPanels resets it.
     */
    public static boolean panelActive = false;
    public static TemplatePanel templateSelector;
    public static View collageContainer;
    /**
     * Working bitmaps in load order, one per photo. OK, reset and gallery replace find the
     * selected photo by comparing each entry with templateView.getSelBitmap() by reference, so an
     * entry can only be updated while it is the very object the view reports.
     */
    public static List<Bitmap> editBitmaps;
    /**
     * Mutable copies made in onBitmapsLoaded, index-aligned with editBitmaps. Reset puts an entry
     * back into editBitmaps, and the gallery replace writes the new photo into both lists at the
     * same index.
     */
    public static List<Bitmap> originalBitmaps;
    public static FramePanel frameSelector;
    public static BgPanel bgSelector;
    public static StickerPanel stickerView;
    public static ToolHolder overlayView;
    public static BorderView borderView;
    public static AdjustPanel adjustView;
    public static TemplateView templateView;
    public static ViewTemplateBottomBar bottomBar;
    public static FrameLayout seekBarLayout;
    public static TempOverlay seekView;
    /**
     * Optional Back-key handler. onKeyDown asks it after the text overlay and before panels, and
     * clearPanels sets it to null.
     */
    public static OnItemKeyListener keyHandler;
    public static CommonPanel commonPanel;
    public static RelativeLayout subFunctionLayout;
    /**
     * Frame picked in the frame panel, kept static so onResume and the delayed step in changeScale
     * can reapply it after the view is rebuilt or resized.
     */
    public static FrameRes selectedFrame;
    /**
     * Static scratch bitmap. clearPanels and onDestroy recycle it when it is set and not yet
     * recycled, then null it.
     */
    public static Bitmap tempBitmap;
    public static GradientPanel gradientPanel;
    /**
     * Tool-row buttons found in bindViews. Each gets a click handler there that commits any open
     * tool before acting on the selected photo.
     */
    public LinearLayout effectButton;
    public LinearLayout dismissButton;
    public LinearLayout contrastButton;
    public LinearLayout blendButton;
    public LinearLayout blurButton;
    public LinearLayout sharpenButton;
    public LinearLayout mirrorButton;
    public LinearLayout rotateButton;
    public LinearLayout resetButton;
    public LinearLayout swipButton;
    public LinearLayout changePhotoButton;
    public ImageView closeBlendIcon;
    int pendingCount = 0;
    /**
     * Request code for the sticker reply. onActivityResult adds a sticker from the extras only
     * when this code arrives with RESULT_OK.
     */
    private int stickerRequestCode = 291;
    /**
     * Last captured collage; onSaveError and onDestroy recycle it if it is still live.
     */
    Bitmap shareBitmap = null;
    /**
     * Drawable id chosen as the text background in the dialog. 0 means none, which makes Done call
     * renderText instead of renderTextOverBitmap.
     */
    int selectedBgRes = 0;
    /**
     * Text backgrounds shown by BackgroundAdapter. Choosing position 0 clears the preview
     * background and records 0, so its drawable appears only as the grid cell.
     */
    int bgResIds[] = {R.drawable.back,
            R.drawable.txtground_0, R.drawable.txtground_1, R.drawable.txtground_2, R.drawable.txtground_3, R.drawable.txtground_4,
            R.drawable.txtground_5, R.drawable.txtground_6, R.drawable.txtground_7, R.drawable.txtground_8, R.drawable.txtground_9,
            R.drawable.txtground_10, R.drawable.txtground_11, R.drawable.txtground_12, R.drawable.txtground_13, R.drawable.txtground_14,
            R.drawable.txtground_15, R.drawable.txtground_16, R.drawable.txtground_17, R.drawable.txtground_18,
            R.drawable.txtground_19, R.drawable.txtground_20,};
    /**
     * Canvas size in pixels. bindViews and changeScale write it together with the template view's
     * layout params, and every setTemplate call receives it so templates match the on-screen
     * canvas.
     */
    int canvasPixelHeight = 0;
    private int canvasPixelWidth;
    FrameLayout mainLayout;
    /**
     * Tool-row containers and their panels, looked up once in bindViews. The tool handlers switch
     * their visibility and press the OK buttons through performClick.
     */
    public static LinearLayout bottomSubFunctions;
    public static RelativeLayout swipLayout;
    public static HorizontalListView blendScrollView;
    public static RelativeLayout contrastSeekBarLayout;
    public static RelativeLayout blurSeekBarLayout;
    public static RelativeLayout blendLayout;
    public static RelativeLayout sharpnessSeekBarLayout;
    public static SeekBar blurSeekBar;
    public static SeekBar sharpnessSeekBar;
    public static SeekBar contrastSeekBar;
    public static ImageView okBlurButton;
    public static ImageView cancelBlurButton;
    public static ImageView okContrastButton;
    public static ImageView cancelContrastButton;
    public static ImageView okSharpnessButton;
    public static ImageView cancelSharpnessButton;
    public static ImageView okBlendButton;
    public static ImageView closeBlendButton;
    /**
     * Canvas height divided by width: 1 is square, 4/3 taller, 3/4 wider. onCommonClicked cycles
     * it with exact float comparisons, which hold because changeScale stores the very constant it
     * was given.
     */
    float scaleFactor = 1;
    int maxWidth = 960;
    int screenWidth;
    /**
     * Height in pixels left for the canvas after the reserved bar space. It is computed once in
     * bindViews and reused by changeScale.
     */
    int availableHeight;
    AlertDialog textDialog;
    ImageView cancelButton;
    EditText textEditText;
    boolean userEdited;
    ImageView fontButton;
    GridView fontGrid;
    GridView backgroundGrid;
    ImageView textIcon;
    ImageView colorButton;
    TextView textPreview;
    ImageView doneButton;
    /**
     * Photo URIs parsed from the intent's "uris" extra. Their count drives the load size, the
     * template set and whether the swap hint is shown.
     */
    List<Uri> imageUris;
    private InstaTextView instaTextView;
    private View backContainer;
    /**
     * Template source for the current photo count. bindViews creates it for several photos,
     * onBitmapsLoaded for a single photo (with that photo's pixel size when known), and
     * setupTemplateView as a last fallback.
     */
    private TemplateManager templateManager;
    private SeekBar shadowSeekBar;
    private TextView messageView;
    /**
     * One-shot flags set from the result code in onActivityResult. onResume, which runs after it,
     * reopens the sticker or background panel and clears the flag.
     */
    private boolean resumeSticker;
    private boolean resumeBackground;
    private TemplateTopBar topBar;
    // Blend mask thumbnails
    private BaseAdapter blendAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return maskResIds.length;
        }

        @Override
        public Object getItem(int p1) {
            return null;
        }

        @Override
        public long getItemId(int p1) {
            return p1;
        }

        @Override
        public View getView(final int position, View p2, ViewGroup p3) {
            // A new row is inflated on every call. The listener captures this row's position, so a
            // tap applies the matching mask to the selected photo.
            View view = LayoutInflater.from(p3.getContext()).inflate(R.layout.blend_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView_filter);

            imageView.setImageResource(maskResIds[position]);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View p1) {
                    // Position 0 maps to R.drawable.plain; every other position passes its own
                    // mask id to the template view.
                    blendSelected = true;
                    if (position == 0) {
                        templateView.setBlendMask(R.drawable.plain);
                    } else
                        templateView.setBlendMask(maskResIds[position]);
                }
            });
            return view;
        }
    };
    /**
     * Typeface asset names indexed by AppState.fontIndex. FontAdapter shows one cell per entry,
     * and the preview and Done both load the font from this list by that index.
     */
    String fontFiles[] = {"txt1.otf", "txt2.ttf", "txt3.ttf", "txt4.ttf", "txt5.ttf", "txt6.ttf", "txt7.ttf", "txt8.ttf",
            "txt9.ttf", "txt10.ttf", "txt11.ttf", "txt12.ttf", "txt13.ttf", "txt14.ttf", "txt15.ttf", "txt16.ttf",
            "txt17.ttf", "txt18.otf", "txt19.ttf", "txt20.ttf", "txt21.ttf", "txt22.ttf", "txt23.ttf", "txt24.otf",
            "txt25.ttf", "txt26.ttf", "txt27.ttf",};
    private String frameUseString = "";
    private String templateString = "";
    int animDuration = 300;
    boolean shareInProgress = false;
    private AdType adType = AdType.TopAD;
    private int bottomMargin = 50;
    int shadowBlur = 0;
    /**
     * Created with the activity on the main thread, so its delayed runnables in changeScale run on
     * the UI thread and may touch views.
     */
    Handler handler = new Handler();
    private boolean shadowEnabled = false;
    /**
     * Last shadow slider position, 0 to 25, starting at 10. Each new slider built for option 4
     * starts from it.
     */
    int shadowProgress = 10;
    int shadowStep = 20;
    int shadowValue = 0;
    public static int sharedIndex = 0;
    public static int sharedPosition = 0;
	/**
	 * True while one of the per-photo tool panels is open. The tool buttons set it, and the OK,
	 * cancel and dismiss handlers clear it.
	 */
	public static boolean subPanelVisible = false;
	/**
	 * Set by the first tap on a blend thumbnail.
	 */
	public static boolean blendSelected = false;
    static {
        // Both id arrays are built once when the class loads. Their order is the order in which
        // thumbnails appear in the strips, and both begin with the same gradient drawable.
        maskResIds = new Integer[]{R.drawable.gradient1, R.drawable.i_mask_bokeh_1,
                R.drawable.i_mask_bokeh_2, R.drawable.i_mask_bokeh_3, R.drawable.i_mask_bokeh_4, R.drawable.i_mask_bokeh_5, R.drawable.i_mask_bokeh_6,
                R.drawable.i_mask_bokeh_7, R.drawable.i_mask_bokeh_8, R.drawable.i_mask_bokeh_9, R.drawable.i_mask_bokeh_10,
                R.drawable.i_mask_bokeh_11, R.drawable.i_mask_bokeh_12, R.drawable.i_mask_bokeh_13, R.drawable.i_mask_bokeh_14,
                R.drawable.i_mask_bokeh_15, R.drawable.i_mask_bokeh_16, R.drawable.i_mask_bokeh_17, R.drawable.i_mask_bokeh_18,
                R.drawable.i_mask_bokeh_19, R.drawable.i_mask_bokeh_20, R.drawable.i_mask_bokeh_21, R.drawable.i_mask_bokeh_22,
                R.drawable.i_mask_bokeh_23, R.drawable.i_mask_bokeh_24, R.drawable.i_mask_bokeh_25, R.drawable.i_mask_bokeh_26,
                R.drawable.i_mask_bokeh_27, R.drawable.i_mask_bokeh_28, R.drawable.i_mask_bokeh_29, R.drawable.i_mask_bokeh_30,
                R.drawable.i_mask_bokeh_31,
                R.drawable.i_mask_artistic_1, R.drawable.i_mask_artistic_2, R.drawable.i_mask_artistic_3, R.drawable.i_mask_artistic_4,
                R.drawable.i_mask_artistic_5, R.drawable.i_mask_artistic_6, R.drawable.i_mask_artistic_7, R.drawable.i_mask_artistic_8,
                R.drawable.i_mask_artistic_9, R.drawable.i_mask_artistic_10, R.drawable.i_mask_artistic_11, R.drawable.i_mask_artistic_12,
                R.drawable.i_mask_artistic_13, R.drawable.i_mask_artistic_14, R.drawable.i_mask_artistic_15, R.drawable.i_mask_artistic_16,
                R.drawable.i_mask_artistic_17,
                R.drawable.i_mask_lights_1, R.drawable.i_mask_lights_3, R.drawable.i_mask_lights_4, R.drawable.i_mask_lights_5,
                R.drawable.i_mask_lights_6, R.drawable.i_mask_lights_7, R.drawable.i_mask_lights_8, R.drawable.i_mask_lights_9,
                R.drawable.i_mask_lights_10, R.drawable.i_mask_lights_11, R.drawable.i_mask_lights_12, R.drawable.i_mask_lights_13,
                R.drawable.i_mask_lights_14, R.drawable.i_mask_lights_15, R.drawable.i_mask_lights_16, R.drawable.i_mask_lights_17,
                R.drawable.i_mask_lights_18, R.drawable.i_mask_lights_20, R.drawable.i_mask_lights_21, R.drawable.i_mask_lights_22,
                R.drawable.i_mask_lights_23, R.drawable.i_mask_lights_24, R.drawable.i_mask_lights_25, R.drawable.i_mask_lights_27,
                R.drawable.i_mask_lights_28, R.drawable.i_mask_lights_29, R.drawable.i_mask_lights_30, R.drawable.i_mask_lights_31,
                R.drawable.i_mask_lights_32, R.drawable.i_mask_lights_33, R.drawable.i_mask_lights_34, R.drawable.i_mask_lights_35,
                R.drawable.i_mask_lights_36, R.drawable.i_mask_lights_37, R.drawable.i_mask_lights_38,};
        overlayResIds = new Integer[]{R.drawable.gradient1, R.drawable.overlay_01, R.drawable.overlay_02, R.drawable.overlay_03,
                R.drawable.overlay_04, R.drawable.overlay_05, R.drawable.overlay_06, R.drawable.overlay_07, R.drawable.overlay_08,
                R.drawable.overlay_09, R.drawable.overlay_10, R.drawable.overlay_11, R.drawable.overlay_12, R.drawable.overlay_13,
                R.drawable.overlay_14, R.drawable.overlay_15, R.drawable.overlay_16, R.drawable.overlay_17, R.drawable.overlay_18,
                R.drawable.overlay_19, R.drawable.overlay_20, R.drawable.overlay_21, R.drawable.overlay_22, R.drawable.overlay_23,
                R.drawable.overlay_24, R.drawable.overlay_26, R.drawable.overlay_27, R.drawable.overlay_28,};
    }

    /**
     * panelActive and selectedFrame are static, so otherwise a previous editor's open-panel state
     * or frame would reach this instance's Back handling and onResume.
     */
    public CollageEditorActivity() {
        // Shared state is reset for every new editor instance
        panelActive = false;
        selectedFrame = null;
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or the platform throws because
        // content was already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.collage_activity_template);
        if (!userEdited) {
            userEdited = true;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = this.getIntent();
        // The caller must supply a "uris" string list. Without it results is null, and the loop
        // below throws NullPointerException, ending onCreate.
        List<String> results = intent.getStringArrayListExtra("uris");

        this.imageUris = new ArrayList<Uri>();
        for (int i = 0; i < results.size(); i++) {
            this.imageUris.add(Uri.parse(results.get(i)));
        }
        // Every font the provider lists is turned into a Typeface up front and passed through
        // InstaTextView's static setter, so the text overlay can index fonts by position.
        List<Typeface> typefaces = new LinkedList<Typeface>();

        final FontProvider fontProvider = new FontProvider();
        final int fontCount = fontProvider.getCount();
        for (int i = 0; i < fontCount; i++) {
            typefaces.add(fontProvider.getFont(i).getTypeface(this));
        }
        InstaTextView.setTfList(typefaces);

        // bindViews needs imageUris already filled: it uses the count to build templateManager,
        // hide the swap hint and size the canvas.
        this.bindViews();

        LinearLayout adParent = (LinearLayout) this.findViewById(R.id.ad_banner);
        adParent.removeAllViews();

        // Loading reports back through LoadCallback, which stores editBitmaps, sets up the
        // template and opens the template panel. Until then the canvas has no photos.
        int templateSize = this.getTemplateSize(maxWidth, this.imageUris.size());
        BitmapLoader.load(this, this.imageUris, templateSize, new LoadCallback());

        instaTextView = (InstaTextView) this.findViewById(R.id.instaTextView);
        // The overlay's text view and the template view's sticker canvas are linked in both
        // directions, so text stickers live on the same canvas as image stickers.
        instaTextView.getShowTextView().setStickerCanvasView(this.templateView.getStickerCanvasView());
        this.templateView.setTextStickerView(instaTextView.getShowTextView());

        // The base getAdType returns NoAD, so the no-ad layout runs unless a subclass overrides
        // it. Only the TopAD branch asks showAdBanner to fill the emptied banner container.
        if (getAdType() == AdType.NoAD) {
            applyNoAdLayout();
        } else if (getAdType() == AdType.TopAD) {
            applyTopAdLayout();
            this.showAdBanner(adParent);
        }

        // getUnShowItems returns null in this class, which leaves every bottom-bar item visible.
        applyUnShownItems();

        adjustForPad();


    }

    /**
     * When the top-ad option is on, it grows both bars to 80dp, lifts the seek bar area to 135dp
     * and places a 100dp banner below the top bar. It also raises bottomMargin from 50 to 80, a
     * value every later panel applies to the container. isTopAdEnabled returns false here, so
     * nothing changes unless a subclass overrides it. Any exception is logged and skips the
     * remaining adjustments.
     */
    private void adjustForPad() {
        try {
            if (this.isTopAdEnabled() && getAdType() == AdType.TopAD) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.topBar.getLayoutParams();
                lp.height = DisplayUtil.dip2px(this, 80);
                this.topBar.adjustForAd();

                lp = (RelativeLayout.LayoutParams) this.bottomBar.getLayoutParams();
                lp.height = DisplayUtil.dip2px(this, 80);
                this.bottomBar.adjustForAd();

                lp = (RelativeLayout.LayoutParams) seekBarLayout.getLayoutParams();
                lp.bottomMargin = DisplayUtil.dip2px(this, 135);


                View adBanner = findViewById(R.id.ad_banner);
                lp = (RelativeLayout.LayoutParams) adBanner.getLayoutParams();
                lp.topMargin = DisplayUtil.dip2px(this, 80);
                lp.height = DisplayUtil.dip2px(this, 100);

                bottomMargin = 80;
            }


        } catch (Exception e) {
            Log.e("Erorrrrr:fitforPad()", "" + e.toString());
        }
    }

    private void applyUnShownItems() {
        List<BottomBarItem> unShownItems = this.getUnShowItems();
        if (unShownItems != null) {
            this.bottomBar.setUnShowItems(unShownItems);
        }
    }


    /**
     * Subclass hook for placing a banner in adParent. The base adds nothing and returns false, and
     * onCreate ignores the result.
     */
    public boolean showAdBanner(LinearLayout adParent) {
        return false;
    }

    /**
     * Ad layout used by onCreate and bindViews. bindViews reserves 50dp more screen height for any
     * value other than NoAD.
     */
    public AdType getAdType() {

        return AdType.NoAD;
    }

    /**
     * Checked by adjustForPad together with getAdType() == AdType.TopAD; both must hold.
     */
    public boolean isTopAdEnabled() {

        return false;
    }

    /**
     * Items a subclass wants hidden from the bottom bar; null means hide none.
     */
    public List<BottomBarItem> getUnShowItems() {
        return null;
    }


    /**
     * Reapplies the chosen frame, refreshes the view and re-sets the current rotation, then
     * reopens the sticker or background panel if onActivityResult flagged it. The rotation step is
     * skipped until photos and templates exist, which is not yet the case on the first call right
     * after onCreate. An exception anywhere is logged and skips the remaining steps.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if (selectedFrame != null) {
                templateView.setFrame(selectedFrame);
            }
            templateView.refresh();

            if (editBitmaps != null && templateManager != null && templateView != null) {
                templateView.setRotationDegree(templateView.getRotaitonDegree());
            }

            if (this.resumeSticker) {

                this.clearPanels();
                this.showStickerPanel();
                this.resumeSticker = false;
            }

            if (this.resumeBackground) {

                this.clearPanels();
                this.showBackgroundPanel();
                this.resumeBackground = false;
            }
        } catch (Exception e) {
            Log.e("..................", "...................");
        }


    }

    /**
     * Canvas edge in pixels, chosen by photo count, with a smaller value on tablets;
     * any count outside 1 to 9 gives 612.
     */
    public int getTemplateSize(int totalWidth, int count) {

        // The local maxWidth shadows the field, and the result depends only on count and device
        // type. For example, three photos give 700 on a phone and 500 on a tablet.
        boolean isPhone = !DeviceUtil.isTablet();
        int maxWidth = 0;

        switch (count) {

            case 1:
                maxWidth = isPhone ? 960 : 800;
                break;

            case 2:
                maxWidth = isPhone ? 800 : 600;
                break;

            case 3:
                maxWidth = isPhone ? 700 : 500;
                break;

            case 4:
                maxWidth = isPhone ? 600 : 400;
                break;

            case 5:
                maxWidth = isPhone ? 520 : 340;
                break;

            case 6:
                maxWidth = isPhone ? 460 : 300;
                break;

            case 7:
                maxWidth = isPhone ? 450 : 300;
                break;

            case 8:
                maxWidth = isPhone ? 430 : 280;
                break;
            case 9:
                maxWidth = isPhone ? 400 : 260;
                break;


            default:
                maxWidth = 612;
        }

        return maxWidth;
    }

	/**
	 * Finds the views, wires every click and seek listener, then sizes the template view. It reads
	 * imageUris, so onCreate fills that first, and it overwrites the static view fields left by
	 * any earlier editor instance.
	 */
	private void bindViews() {
        this.mainLayout = (FrameLayout) this.findViewById(R.id.main);
        subFunctionLayout = (RelativeLayout) this.findViewById(R.id.ly_sub_function);
        seekBarLayout = (FrameLayout) this.findViewById(R.id.seekbarlayout);

        // A single photo gets its manager later in onBitmapsLoaded, where the photo's width and
        // height are known.
        if (this.imageUris.size() > 1)
            templateManager = new TemplateManager(this, this.imageUris.size());

        bottomBar = (ViewTemplateBottomBar) this.findViewById(R.id.viewTemplateBottomBar1);
        bottomSubFunctions = (LinearLayout) this.findViewById(R.id.bottomSubFunctions);
        swipLayout = (RelativeLayout) this.findViewById(R.id.swiplayout);
        effectButton = (LinearLayout) this.findViewById(R.id.effect);
        rotateButton = (LinearLayout) this.findViewById(R.id.rorate);
        mirrorButton = (LinearLayout) this.findViewById(R.id.mirror);
        dismissButton = (LinearLayout) this.findViewById(R.id.dismis);
        contrastButton = (LinearLayout) this.findViewById(R.id.contrast);
        blendButton = (LinearLayout) this.findViewById(R.id.blend);
        resetButton = (LinearLayout) this.findViewById(R.id.reset);
        changePhotoButton = (LinearLayout) this.findViewById(R.id.changePhoto);
        swipButton = (LinearLayout) this.findViewById(R.id.swip);
        blurButton = (LinearLayout) this.findViewById(R.id.blur);
        sharpenButton = (LinearLayout) this.findViewById(R.id.sharpen);
        blendLayout = (RelativeLayout) this.findViewById(R.id.blend_horizontalListView);
        blendScrollView = (HorizontalListView) this.findViewById(R.id.blend_scrollView);
        closeBlendIcon = (ImageView) this.findViewById(R.id.ivCloseBlend);
        blendScrollView.setAdapter(blendAdapter);
        contrastSeekBarLayout = (RelativeLayout) this.findViewById(R.id.contrast_seekbar);
        contrastSeekBar = (SeekBar) this.findViewById(R.id.contrast_seekbar1);
        blurSeekBar = (SeekBar) this.findViewById(R.id.blur_seekbar1);
        // Blur runs from 0 to 400; contrast and sharpness keep the maximum from their layout.
        blurSeekBar.setMax(400);
        sharpnessSeekBar = (SeekBar) this.findViewById(R.id.Sharpness_seekbar1);
        sharpnessSeekBarLayout = (RelativeLayout) this.findViewById(R.id.Sharpness_seekbar);
        blurSeekBarLayout = (RelativeLayout) this.findViewById(R.id.blur_seekbar);
        okBlurButton = (ImageView) this.findViewById(R.id.ivOkBlur);
        okContrastButton = (ImageView) this.findViewById(R.id.ivOkcontrast);
        cancelBlurButton = (ImageView) this.findViewById(R.id.ivCancelBlur);
        cancelContrastButton = (ImageView) this.findViewById(R.id.ivCancelcontrast);
        okSharpnessButton = (ImageView) this.findViewById(R.id.ivOkSharpness);
        cancelSharpnessButton = (ImageView) this.findViewById(R.id.ivCancelSharpness);
        okBlendButton = (ImageView) this.findViewById(R.id.ivOkBlend);
        closeBlendButton = (ImageView) this.findViewById(R.id.ivCloseBlend);


        // A tap on the background clears the sticker selection and runs the dismiss handler, which
        // commits any open tool and brings back the bottom bar.
        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                templateView.sfcView.clearSelected();
                templateView.sfcView.invalidate();

                dismissButton.performClick();
            }


        });
        // Selects the photo at AppState.selectedIndex, closes tools through dismiss, snapshots the
        // selected bitmap and asks the view to start swapping from that index.
        swipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                if (!userEdited) {
                    userEdited = true;
                }
                templateView.selectImage(AppState.selectedIndex);
                dismissButton.performClick();
                // editedBitmap is nulled before copying, so a failed copy (with no selected
                // bitmap, for example) leaves null instead of a snapshot of another photo. The
                // exception itself is ignored.
                TemplateView.editedBitmap = null;
                try {
                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception e) {
                }
                Log.e("Selected:", AppState.selectedIndex + "");
                templateView.swapImage(AppState.selectedIndex);
            }
        });
        // Opens the system image picker. The pick comes back to onActivityResult under request
        // code 12345, which replaces the selected photo.
        changePhotoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 12345);
            }
        });

        // Finds the selected photo in editBitmaps by reference and puts back the copy from
        // originalBitmaps at the same index. Afterwards both lists hold the same object there, so
        // onDestroy relies on its isRecycled checks to recycle it only once.
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                for (int i = 0; i < editBitmaps.size(); i++) {
                    if (editBitmaps.get(i) == templateView.getSelBitmap()) {
                        editBitmaps.set(i, originalBitmaps.get(i));
                        TemplateView.selectedBitmap = originalBitmaps.get(i);
                    }
                }
                TemplateView.selectedBitmap = templateView.getSelBitmap();
                // A tool left open then commits the restored photo, not an earlier edit, when Close
                // presses its OK.
                TemplateView.editedBitmap = TemplateView.selectedBitmap;
                // The picture is cleared and then set to the restored bitmap, the same sequence
                // the gallery replace uses, and the view is invalidated to redraw.
                TemplateView.selectedImageView.setImageBitmapWithStatKeep(null);
                TemplateView.selectedImageView.setPictureBitmap(TemplateView.selectedBitmap, false);
                TemplateView.selectedImageView.invalidate();
            }
        });
        // Like the other tool buttons, it selects the photo, then presses OK on any visible slider
        // or blend panel and Close on an open filter strip. Pending edits are therefore committed
        // before the photo turns 90 degrees. A filter strip still present after those presses is
        // disposed and detached at the end.
        rotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {

                templateView.selectImage(AppState.selectedIndex);

                // isShown is true only when the panel and all its ancestors are visible, so a
                // panel inside a hidden parent is not committed.
                if (blurSeekBarLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (contrastSeekBarLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                // A non-null static filterBar means a filter strip is attached. Pressing the
                // selector's static close button runs that strip's own close handling.
                if (TemplateView.filterBar != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                TemplateView.editedBitmap = null;
                try {
                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception e) {
                }
                blendLayout.setVisibility(View.GONE);
                contrastSeekBarLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);

                templateView.rotate(90.0f);
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });

        // Unlike the other tools, it skips the filter Close press, so an open strip reaches the
        // toggle below. With none open, a ToolHolder is built over the selected bitmap, attached
        // through addFilterBar (which first clears bottom-bar panels) and slid up 50 px. With one
        // open, it is disposed and detached and the bottom bar is hidden. Nothing is toggled when
        // filterBarListener is null.
        effectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                templateView.selectImage(AppState.selectedIndex);

                if (blurSeekBarLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (contrastSeekBarLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                TemplateView.editedBitmap = null;
                try {
                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception e) {
                }


                subPanelVisible = true;
                bottomSubFunctions.setVisibility(View.VISIBLE);
                // Long-click on the selected photo is switched on while the tool row is showing;
                // dismiss switches it off.
                templateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);

                blendLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                contrastSeekBarLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);
                // Starts 50 px below its final place and slides up over animDuration, 300 ms.
                TranslateAnimation anim = new TranslateAnimation(
                        0.0f, 0.0f,
                        50, 0.0f);
                anim.setDuration(animDuration);

                if (templateView.filterBarListener != null) {
                    if (TemplateView.filterBar == null) {
                        TemplateView.filterBar = new ToolHolder(templateView.context, TemplateView.selectedBitmap);
                        templateView.filterBarListener.addFilterBar(TemplateView.filterBar);
                        TemplateView.filterBar.startAnimation(anim);
                    } else {
                        TemplateView.filterBar.dispose();
                        templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                        TemplateView.filterBar = null;
                        bottomBar.setVisibility(View.GONE);
                        bottomSubFunctions.setVisibility(View.VISIBLE);
                        templateView.selectedImageView.setlongclickEnable(true);
                        swipLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The common close path, also reached by tapping the main layout. It commits visible tools
        // with their OK buttons, closes an open filter strip, re-snapshots the selected photo,
        // then hides the tool and swap rows and shows the bottom bar. The snapshot and the
        // long-click switch are guarded by null checks, so they are skipped when nothing is
        // selected.
        dismissButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View p1) {			
				if (blurSeekBarLayout.isShown()) {
						okBlurButton.performClick();
						Log.e("ivOkBlur.clicked", "..............");
					}

					if (contrastSeekBarLayout.isShown()) {
						okContrastButton.performClick();
						Log.e("ivOkContrast.clicked", "..............");
					}
					
					if (sharpnessSeekBarLayout.isShown()) {
						okSharpnessButton.performClick();
						Log.e("ivOkSharpen.clicked", "..............");
					}
					if (blendLayout.isShown()) {
						okBlendButton.performClick();
						Log.e("ivOkBlend.clicked", "..............");
					}
					if (TemplateView.filterBar != null) {
						LibCollageViewSelectorFilter.closeButton.performClick();
						Log.e("ivCloseEffect.clicked", "..............");
					}
				if (TemplateView.selectedBitmap != null) {
					TemplateView.editedBitmap = null;
					try {
						TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
					} catch (Exception e) {
					}
				}
			
				subPanelVisible = false;
				blendLayout.setVisibility(View.GONE);
				contrastSeekBarLayout.setVisibility(View.GONE);
				blurSeekBarLayout.setVisibility(View.GONE);
				sharpnessSeekBarLayout.setVisibility(View.GONE);
				bottomBar.setVisibility(View.VISIBLE);
				bottomSubFunctions.setVisibility(View.GONE);
				if(templateView.selectedImageView!=null)
				templateView.selectedImageView.setlongclickEnable(false);
				swipLayout.setVisibility(View.GONE);
				if (TemplateView.filterBar != null) {
					TemplateView.filterBar.dispose();
					templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
					TemplateView.filterBar = null;
				}
			}


		});
        // Same commit-and-snapshot preamble as rotate, then mirrors the selected photo with an
        // angle of 180 through the template view.
        mirrorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                if (!userEdited) {
                    userEdited = true;
                }
                templateView.selectImage(AppState.selectedIndex);

                if (blurSeekBarLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (contrastSeekBarLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                if (TemplateView.filterBar != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                TemplateView.editedBitmap = null;
                try {
                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception e) {
                }
                blendLayout.setVisibility(View.GONE);
                contrastSeekBarLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);

                templateView.mirror(180.0f);
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }

            }
        });
        // Opens the contrast slider after committing other tools and taking a fresh snapshot. If
        // the slider is already open, its own OK runs first, so a second press commits the current
        // contrast and reopens the slider.
        contrastButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {

                templateView.selectImage(AppState.selectedIndex);

                if (blurSeekBarLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (contrastSeekBarLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                if (TemplateView.filterBar != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                TemplateView.editedBitmap = null;
                try {
                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception e) {
                }

                subPanelVisible = true;
                bottomSubFunctions.setVisibility(View.VISIBLE);
                templateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);

                TranslateAnimation anim = new TranslateAnimation(
                        0.0f, 0.0f,
                        50, 0.0f);
                anim.setDuration(animDuration);
                contrastSeekBarLayout.startAnimation(anim);
                blendLayout.setVisibility(View.GONE);
                contrastSeekBarLayout.setVisibility(View.VISIBLE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);

                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });
        // Same flow as contrast, showing the blur slider; its range was set to 400 in bindViews.
        blurButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {

                templateView.selectImage(AppState.selectedIndex);

                if (blurSeekBarLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (contrastSeekBarLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                if (TemplateView.filterBar != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                TemplateView.editedBitmap = null;
                try {
                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception e) {
                }

                subPanelVisible = true;


                TranslateAnimation anim = new TranslateAnimation(
                        0.0f, 0.0f,
                        50, 0.0f);
                anim.setDuration(animDuration);
                blurSeekBarLayout.startAnimation(anim);
                bottomSubFunctions.setVisibility(View.VISIBLE);
                templateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastSeekBarLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.VISIBLE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);

                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });
        // Same flow as contrast, showing the blend thumbnail strip instead of a slider.
        blendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                templateView.selectImage(AppState.selectedIndex);

                if (blurSeekBarLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (contrastSeekBarLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                if (TemplateView.filterBar != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                TemplateView.editedBitmap = null;
                try {
                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception e) {
                }

                subPanelVisible = true;
                TranslateAnimation anim = new TranslateAnimation(
                        0.0f, 0.0f,
                        50, 0.0f);
                anim.setDuration(animDuration);
                blendLayout.startAnimation(anim);
                bottomSubFunctions.setVisibility(View.VISIBLE);
                templateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.VISIBLE);
                contrastSeekBarLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);


                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });
        // Same flow as contrast, showing the sharpness slider.
        sharpenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                if (!userEdited) {
                    userEdited = true;
                }
                templateView.selectImage(AppState.selectedIndex);

                if (blurSeekBarLayout.isShown()) {
                    okBlurButton.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (contrastSeekBarLayout.isShown()) {
                    okContrastButton.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }

                if (sharpnessSeekBarLayout.isShown()) {
                    okSharpnessButton.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendButton.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                if (TemplateView.filterBar != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                TemplateView.editedBitmap = null;
                try {
                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(TemplateView.selectedBitmap.getConfig(), true);
                } catch (Exception e) {
                }

                subPanelVisible = true;
                TranslateAnimation anim = new TranslateAnimation(
                        0.0f, 0.0f,
                        50, 0.0f);
                anim.setDuration(animDuration);
                sharpnessSeekBarLayout.startAnimation(anim);
                bottomSubFunctions.setVisibility(View.VISIBLE);
                templateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastSeekBarLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.VISIBLE);
                blurSeekBarLayout.setVisibility(View.GONE);


                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }


        });
        contrastSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar p1, int p2, boolean p3) {
                // Fires on every change, including programmatic ones where p3 is false, and passes
                // the raw progress to setContrast.
                templateView.setContrast(p2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar p1) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar p1) {
            }


        });
        blurSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar p1, int p2, boolean p3) {
                // Passes the view's current selected bitmap with the raw progress, 0 to 400.
                templateView.setBlur(templateView.getSelBitmap(), p2);

            }

            @Override
            public void onStartTrackingTouch(SeekBar p1) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar p1) {
            }


        });
        sharpnessSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar p1, int p2, boolean p3) {
                templateView.setSharpness(p2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar p1) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar p1) {
            }


        });
        // Commits the edit: the editBitmaps entry that is the same object as the view's selected
        // bitmap is replaced by TemplateView.editedBitmap, and selectedBitmap is re-read from the
        // view. With no matching entry the list is unchanged. The tool row stays open; only the
        // four tool panels are hidden.
        okBlurButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {

                subPanelVisible = false;
                for (int i = 0; i < editBitmaps.size(); i++) {
                    if (editBitmaps.get(i) == templateView.getSelBitmap()) {
                        editBitmaps.set(i, TemplateView.editedBitmap);
                    }
                }
                TemplateView.selectedBitmap = templateView.getSelBitmap();
                bottomSubFunctions.setVisibility(View.VISIBLE);
                templateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastSeekBarLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);

                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }

        });
        // Reverts by putting TemplateView.selectedBitmap back into the view through
        // setPictureImageBitmapNoReset. editBitmaps is not touched, so it keeps the last committed
        // bitmap.
        cancelBlurButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                subPanelVisible = false;
                templateView.setPictureImageBitmapNoReset(TemplateView.selectedBitmap);
                bottomSubFunctions.setVisibility(View.VISIBLE);
                templateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastSeekBarLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);

                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });
        // Same commit as the blur OK, for contrast.
        okContrastButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                subPanelVisible = false;
                for (int i = 0; i < editBitmaps.size(); i++) {
                    if (editBitmaps.get(i) == templateView.getSelBitmap()) {
                        editBitmaps.set(i, TemplateView.editedBitmap);
                    }
                }
                TemplateView.selectedBitmap = templateView.getSelBitmap();
                bottomSubFunctions.setVisibility(View.VISIBLE);
                templateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastSeekBarLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);


                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });
        // Same revert as the blur cancel, for contrast.
        cancelContrastButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                subPanelVisible = false;
                templateView.setPictureImageBitmapNoReset(TemplateView.selectedBitmap);
                bottomSubFunctions.setVisibility(View.VISIBLE);
                templateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastSeekBarLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);

                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });
        // Same commit as the blur OK, for sharpness.
        okSharpnessButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {

                subPanelVisible = false;
                for (int i = 0; i < editBitmaps.size(); i++) {
                    if (editBitmaps.get(i) == templateView.getSelBitmap()) {
                        editBitmaps.set(i, TemplateView.editedBitmap);
                    }
                }
                TemplateView.selectedBitmap = templateView.getSelBitmap();
                bottomSubFunctions.setVisibility(View.VISIBLE);
                templateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastSeekBarLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);

                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });

        // Same revert as the blur cancel, for sharpness.
        cancelSharpnessButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                subPanelVisible = false;
                templateView.setPictureImageBitmapNoReset(TemplateView.selectedBitmap);
                bottomSubFunctions.setVisibility(View.VISIBLE);
                templateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastSeekBarLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);

                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });
        // Commits like the other OK buttons, but sets selectedBitmap to editedBitmap directly
        // rather than re-reading the view. It changes no visibility, so the caller decides what to
        // hide.
        okBlendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                subPanelVisible = false;
                for (int i = 0; i < editBitmaps.size(); i++) {
                    if (editBitmaps.get(i) == templateView.getSelBitmap()) {
                        editBitmaps.set(i, TemplateView.editedBitmap);
                    }
                }
                TemplateView.selectedBitmap = TemplateView.editedBitmap;

                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }


            }
        });
        // closeBlendIcon and closeBlendButton were both looked up from R.id.ivCloseBlend, so they
        // are the same view and this listener serves both.
        closeBlendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                subPanelVisible = false;
                templateView.setPictureImageBitmapNoReset(TemplateView.selectedBitmap);
                bottomSubFunctions.setVisibility(View.VISIBLE);
                templateView.selectedImageView.setlongclickEnable(true);
                swipLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastSeekBarLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessSeekBarLayout.setVisibility(View.GONE);

                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener.removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });


        bottomBar.setOnTemplateBottomBarItemClickListener(new BottomBarListener());

        topBar = (TemplateTopBar) this.findViewById(R.id.templateTopBar);
        topBar.setOnTemplateTopBarListener(new TopBarListener());

        backContainer = this.findViewById(R.id.ly_back_container);
        backContainer.setOnClickListener(new BackClickListener());

        // The handlers above read templateView only when clicked, so finding it after wiring them
        // works. It must exist before LoadCallback runs setupTemplateView.
        templateView = (TemplateView) this.findViewById(R.id.templateView);
        templateView.setDrawingCacheEnabled(true);
        // Filter strips created by the view are routed to this activity's addFilterBar and
        // removeFilterBar.
        templateView.setFilterBarListener(this);
        messageView = (TextView) this.findViewById(R.id.txtmessage);

        // With one photo there is nothing to swap with, so the hint starts hidden;
        // ExchangeImageListener applies the same rule.
        if (this.imageUris != null && this.imageUris.size() == 1) {
            messageView.setVisibility(View.INVISIBLE);
        }

        templateView.hideMessageListener = new MessageHideListener();
        templateView.exchangeListener = new ExchangeImageListener();

        collageContainer = this.findViewById(R.id.collage_image_container);

        // Screen height in dp kept for the bars around the canvas: 175, plus 50 with any ad
        // layout, plus 112 on tablets. A 640dp phone without ads leaves 465dp, converted to pixels
        // below.
        int offset = 95 + 80;
        if (this.getAdType() != AdType.NoAD)
            offset += 50;

        if (TabletUtil.isTablet(this)) {
            offset += 112;
        }
        this.availableHeight = DisplayUtil.dip2px(this, DisplayUtil.getScreenHeightDp(this) - offset);
        this.screenWidth = DisplayUtil.getScreenWidth(this);
        FrameLayout.LayoutParams layoutParams = null;

        // Fits the canvas by ratio. If the width-driven height fits in availableHeight, the full
        // screen width is used; otherwise all of availableHeight is used and the width is derived.
        // At ratio 1 on a 1080 px wide screen with 1395 px available, 1080 fits, so the canvas is
        // 1080 by 1080.
        if (availableHeight > (int) (screenWidth * scaleFactor + 0.5f)) {
            layoutParams = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth * scaleFactor + 0.5f);
            scaleFactor = 1f;
            canvasPixelWidth = layoutParams.width;
            canvasPixelHeight = layoutParams.height;
        } else {

            layoutParams = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            layoutParams.width = (int) (availableHeight / scaleFactor + 0.5f);
            layoutParams.height = availableHeight;
            scaleFactor = 1f;
            canvasPixelWidth = layoutParams.width;
            canvasPixelHeight = layoutParams.height;
        }


    }

    /**
     * Applied when getAdType is TopAD: 110dp above and 120dp below the collage, the sub-function
     * container lifted 50dp, the seek bar area 110dp, the bottom bar on the edge and the banner
     * shown 50dp from the top. It relies on collageContainer, which bindViews sets before onCreate
     * gets here.
     */
    protected void applyTopAdLayout() {

        FrameLayout.LayoutParams collageParams = (FrameLayout.LayoutParams) collageContainer.getLayoutParams();
        if (collageParams != null) {
            collageParams.bottomMargin = DisplayUtil.dip2px(this, 120);
            collageParams.topMargin = DisplayUtil.dip2px(this, 110);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.findViewById(R.id.ly_sub_function).getLayoutParams();
        if (params != null) {
            params.bottomMargin = DisplayUtil.dip2px(this, 50);
        }

        View seekbarlayout = findViewById(R.id.seekbarlayout);
        params = (RelativeLayout.LayoutParams) seekbarlayout.getLayoutParams();
        if (params != null) {
            params.bottomMargin = DisplayUtil.dip2px(this, 110);
        }

        // The seek bar params are set again explicitly. The other params are edited in place,
        // which takes effect at the first layout pass because this runs during onCreate.
        seekbarlayout.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) this.findViewById(R.id.viewTemplateBottomBar1).getLayoutParams();
        if (params != null) {
            params.bottomMargin = DisplayUtil.dip2px(this, 0);
        }

        View adview = findViewById(R.id.ad_banner);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adview.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = DisplayUtil.dip2px(this, 50);
        }
        adview.setVisibility(View.VISIBLE);

    }

    /**
     * Same margins as the top-ad layout without the top margin, and the banner is made INVISIBLE,
     * which hides it but keeps its space. An exception, such as layout params of a type other than
     * the cast expects, is logged and ends the method early.
     */
    protected void applyNoAdLayout() {

        try {

            FrameLayout.LayoutParams collageParams = (FrameLayout.LayoutParams) collageContainer.getLayoutParams();
            if (collageParams != null) {
                collageParams.bottomMargin = DisplayUtil.dip2px(this, 120);
            }


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.findViewById(R.id.ly_sub_function).getLayoutParams();
            if (params != null) {
                params.bottomMargin = DisplayUtil.dip2px(this, 50);
            }

            View seekbarlayout = findViewById(R.id.seekbarlayout);
            FrameLayout.LayoutParams seekbarParam = (FrameLayout.LayoutParams) seekbarlayout.getLayoutParams();
            if (seekbarParam != null) {

                seekbarParam.bottomMargin = DisplayUtil.dip2px(this, 110);
            }
            seekbarlayout.setLayoutParams(seekbarParam);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.findViewById(R.id.viewTemplateBottomBar1).getLayoutParams();

            if (layoutParams != null) {

                layoutParams.bottomMargin = DisplayUtil.dip2px(this, 0);
            }

            View adView = this.findViewById(R.id.ad_banner);
            adView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Log.e("Erorrr..5555555555555", e.toString());
        }

    }

    /**
     * Runs once photos are loaded. It takes template 0 for the photo count and gives the view the
     * canvas size and the shared editBitmaps list. When the manager has no template, nothing is
     * applied to the view.
     */
    private void setupTemplateView() {
        if (templateManager == null) {
            templateManager = new TemplateManager(this, editBitmaps.size());
        }

        TemplateItem template = templateManager.getTemplate(0);
        if (template == null) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("TemplateResIsNull", "TemplateResIsNull" + "_" + editBitmaps.size());

        }
        if (template != null) {
            if (editBitmaps.size() > 0) {
                templateView.imageCount = editBitmaps.size();
                templateView.setTemplate(template, this.canvasPixelHeight, this.canvasPixelWidth);
                templateView.setBitmapList(editBitmaps);
                templateView.setImages(editBitmaps, true);

            }
        }
    }


    /**
     * Called by the template panel with the picked item, which is cast to TemplateItem without a
     * check. The layout is applied at the current canvas size, rotation goes back to 0 and the
     * current shadow setting is applied again.
     */
    @Override
    public void onTemplateChanged(Bitmap bitmap, CollageItem item) {
        templateView.clearSelection();
        TemplateItem ti = (TemplateItem) item;
        this.templateString = "template_" + item.getName();
        Log.e("this.useTemplateString:", templateString);

        templateView.setTemplate(ti, this.canvasPixelHeight, this.canvasPixelWidth);
        templateView.setRotationDegree(0);
        templateView.setShadow(shadowEnabled);
        Log.e("Width:", templateView.getCollageWidth() + "");
        Log.e("height", templateView.getCollageHeight() + "");
    }

    /**
     * Closes all bottom-bar panels. It empties the container and seek bar area, releases or
     * disposes each panel object that offers it and nulls the static references. It then recycles
     * tempBitmap, resets the bottom bar selection and panelActive, and drops keyHandler. Every
     * step checks for null, so it runs with nothing open.
     */
    public void clearPanels() {

        templateView.clearSelection();
        subFunctionLayout.removeAllViews();
        seekBarLayout.removeAllViews();
        seekView = null;

        if (adjustView != null)
            adjustView = null;

        // release is wrapped to catch even Errors. If it throws, the log records it and
        // templateSelector keeps its reference because the null assignment is skipped.
        if (templateSelector != null) {
            try {
                templateSelector.release();
                templateSelector = null;
            } catch (Exception e) {
                Log.e("Erorrr..", e.toString());
            } catch (Throwable e) {
                Log.e("Erorrrrr:fitforPad()", "" + e.toString());
            }
        }
        if (borderView != null) {
            borderView.dispose();
            borderView = null;
        }

        if (frameSelector != null) {
            frameSelector.release();
            frameSelector = null;
        }
        if (stickerView != null) {
            stickerView.release();
            stickerView = null;
        }

        if (bgSelector != null) {

            bgSelector.release();
            bgSelector = null;
        }
        if (commonPanel != null) {
            commonPanel = null;
        }
        if (overlayView != null) {
            overlayView.dispose();
            overlayView = null;
        }

        if (gradientPanel != null) {
            gradientPanel = null;
        }


        if (CollageEditorActivity.tempBitmap != null && !CollageEditorActivity.tempBitmap.isRecycled())
            CollageEditorActivity.tempBitmap.recycle();

        CollageEditorActivity.tempBitmap = null;
        bottomBar.resetSelection();
        panelActive = false;
        keyHandler = null;

    }


    /**
     * Toggle: if the template panel is open, everything closes and the item is unselected.
     * Otherwise it builds a 70dp TemplatePanel, slides it up by its height and connects it to
     * templateManager with this activity as listener. onBitmapsLoaded calls this, so the panel
     * opens as soon as photos load. Failures after the panel is added are logged and leave it in
     * place.
     */
    public void showTemplatePanel() {

        if (templateSelector != null) {
            clearPanels();
            bottomBar.setItemSelected(BottomBarItem.Template, false);
            return;
        }

        clearPanels();

        panelActive = true;
        bottomBar.setItemSelected(BottomBarItem.Template, true);

        templateSelector = new TemplatePanel(this, null);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) templateSelector.getLayoutParams();
        int height = DisplayUtil.dip2px(this, 70);

        if (params == null)
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

        templateSelector.setLayoutParams(params);


        TranslateAnimation anim = new TranslateAnimation(
                0.0f, 0.0f,
                height, 0.0f);
        anim.setDuration(this.animDuration);

        subFunctionLayout.addView(templateSelector);
        try {
            ((RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams()).bottomMargin = DisplayUtil.dip2px(this, this.bottomMargin);
            templateSelector.setManager(templateManager);
            templateSelector.setOnTemplateChangedListener(this);

            templateSelector.startAnimation(anim);

        } catch (Exception e) {
            Log.e("Erorrr..66666666666666", e.toString());
        }

    }


    /**
     * Toggle like the template panel. The sliders start from the view's outer width, inner width,
     * corner radius and rotation. Rotation is shifted by 15, so slider value 15 means no rotation,
     * matching AdjustListener's subtraction; a collage at -5 degrees shows 10.
     */
    public void showAdjustPanel() {

        if (adjustView != null) {
            clearPanels();
            bottomBar.setItemSelected(BottomBarItem.Adjust, false);
            return;
        }

        clearPanels();
        panelActive = true;

        bottomBar.setItemSelected(BottomBarItem.Adjust, true);

        adjustView = new AdjustPanel(this);
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adjustView.getLayoutParams();
            int height = DisplayUtil.dip2px(this, 80);

            if (params == null)
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

            adjustView.setLayoutParams(params);

            TranslateAnimation anim = new TranslateAnimation(
                    0.0f, 0.0f,
                    height, 0.0f);
            anim.setDuration(this.animDuration);

            subFunctionLayout.addView(adjustView);
            ((RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams()).bottomMargin = DisplayUtil.dip2px(this, this.bottomMargin);

            adjustView.setOuterValue((int) templateView.getOuterWidth());
            adjustView.setInnerValue((int) templateView.getInnerWidth());
            adjustView.setCornerValue((int) templateView.getRadius());
            adjustView.setRotationValue(templateView.getRotaitonDegree() + 15);
            adjustView.adjustListener = new AdjustListener();

            adjustView.startAnimation(anim);
        } catch (Exception e) {
            Log.e("Erorrr..8888888", e.toString());
        }

    }

    /**
     * Toggle like the template panel. The 120dp background panel slides up, and its picks go to
     * BgItemClickListener. onResume also opens it once after a result code of 257.
     */
    public void showBackgroundPanel() {

        if (bgSelector != null) {
            clearPanels();
            bottomBar.setItemSelected(BottomBarItem.Background, false);
            Log.e("bgselector null", "...");
            return;
        }
        try {
            clearPanels();

            bottomBar.setItemSelected(BottomBarItem.Background, true);
            panelActive = true;
            bgSelector = new BgPanel(this, null);
            int height = DisplayUtil.dip2px(this, 120);

            TranslateAnimation anim = new TranslateAnimation(
                    0f, 0f,
                    height, 0f);
            anim.setDuration(this.animDuration);

            ((RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams()).bottomMargin = DisplayUtil.dip2px(this, this.bottomMargin);
            subFunctionLayout.addView(bgSelector);
            bgSelector.setOnNewBgItemClickListener(new BgItemClickListener());
            bgSelector.startAnimation(anim);
        } catch (Exception e) {
            Log.e("erororxcvzxcvc", "" + e.toString());
        }

    }

    /**
     * Not a toggle: it always clears panels and opens a new StickerPanel the height of the
     * display, with no bottom margin on the container. Picks and closing go to StickerListener.
     * onResume reopens it after a result code of 256.
     */
    public void showStickerPanel() {
        try {
            clearPanels();
            bottomBar.setItemSelected(BottomBarItem.Sticker, true);
            panelActive = true;
            stickerView = new StickerPanel(this, null);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
            int height = DisplayUtil.getDisplayHeight(this);

            if (params == null)
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

            stickerView.setLayoutParams(params);

            TranslateAnimation anim = new TranslateAnimation(
                    0.0f, 0.0f,
                    height, 0.0f);
            anim.setDuration(this.animDuration);

            subFunctionLayout.addView(stickerView);
            ((RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams()).bottomMargin = DisplayUtil.dip2px(this, 0f);
            stickerView.setOnStickerChooseListener(new StickerListener());
        } catch (Exception e) {
            Log.e("Errorfgfdgxvc", e.toString());
        }

    }

    /**
     * Opens the full-screen text dialog when the overlay exists. The bar item is highlighted, then
     * unselected 500 ms later, so it only flashes.
     */
    public void showTextPanel() {
        clearPanels();
        bottomBar.setItemSelected(BottomBarItem.label, true);
        if (instaTextView != null) {
            showTextDialog();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    bottomBar.setItemSelected(BottomBarItem.label, false);
                } catch (Exception e) {
                    Log.e("Erorrr..", e.toString());
                    e.printStackTrace();
                }
            }
        }, 500);

    }

    /**
     * Toggle like the template panel, with a 70dp frame strip.
     */
    public void showFramePanel() {
        if (frameSelector != null)

        {
            clearPanels();
            bottomBar.setItemSelected(BottomBarItem.Frame, false);
            return;
        }


        clearPanels();
        bottomBar.setItemSelected(BottomBarItem.Frame, true);
        panelActive = true;
        frameSelector = new FramePanel(this, null);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameSelector.getLayoutParams();
        int height = DisplayUtil.dip2px(this, 70);

        if (params == null)
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

        frameSelector.setLayoutParams(params);

        TranslateAnimation anim = new TranslateAnimation(
                0.0f, 0.0f,
                height, 0.0f);
        anim.setDuration(this.animDuration);

        subFunctionLayout.addView(frameSelector);
        ((RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams()).bottomMargin = DisplayUtil.dip2px(this, this.bottomMargin);
        frameSelector.setOnTemplateFrameSeletorListener(new FramePanel.FrameSelectListener() {

            @Override
            public void onFrameSelected(CollageItem item) {
                templateView.clearSelection();
                if (item != null) {
                    // Kept static so onResume and changeScale can reapply it; a null item leaves
                    // the current frame in place.
                    selectedFrame = (FrameRes) item;
                    templateView.setFrame(selectedFrame);
                    frameUseString = "FrameUse_" + item.getName();
                }
            }
        });


        frameSelector.startAnimation(anim);
    }


    /**
     * Toggle for the canvas options panel. After clearPanels the panel is always rebuilt, and the
     * indexOfChild check keeps it from being added or animated twice.
     */
    private void toggleCommonPanel() {

        if (commonPanel != null) {
            clearPanels();
            commonPanel = null;
            return;
        }

        this.clearPanels();

        if (commonPanel == null) {
            // onCommonClicked handles ids 0, 1, 3 and 4, the same numbers passed here.
            commonPanel = new CommonPanel(this, 0, 1, 3, 4);
            commonPanel.setOnCommonClickedListener(this);
        }

        panelActive = true;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commonPanel.getLayoutParams();
        if (params == null)
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (subFunctionLayout.indexOfChild(commonPanel) < 0) {

            int height = DisplayUtil.dip2px(this, 70);
            TranslateAnimation anim = new TranslateAnimation(
                    0.0f, 0.0f,
                    height, 0.0f);
            anim.setDuration(this.animDuration);

            subFunctionLayout.addView(commonPanel, params);
            ((RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams()).bottomMargin = DisplayUtil.dip2px(this, this.bottomMargin);

            commonPanel.startAnimation(anim);
        }
        bottomBar.setItemSelected(BottomBarItem.Common, true);
    }


    /**
     * Recycles in order: the view's resources and every bitmap in its list, the captured collage,
     * both edit lists and tempBitmap. clearPanels comes last because it still needs templateView
     * and bottomBar. Every recycle checks isRecycled, because one bitmap can sit in several lists:
     * after reset, after a gallery replace, or when the view's list is editBitmaps itself.
     */
    @Override
    protected void onDestroy() {
        if (templateView != null) {
            templateView.release();
            templateView.clearImages();

            if (templateView.bitmapList != null) {
                for (int i = 0; i < templateView.bitmapList.size(); i++) {
                    Bitmap bmp = templateView.bitmapList.get(i);
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
        }

        if (this.shareBitmap != null) {
            if (!this.shareBitmap.isRecycled()) {
                this.shareBitmap.recycle();
            }
            this.shareBitmap = null;
        }
        if (editBitmaps != null) {
            for (int i = 0; i < editBitmaps.size(); i++) {
                if (editBitmaps.get(i) != null && !editBitmaps.get(i).isRecycled())
                    editBitmaps.get(i).recycle();
            }
            editBitmaps.clear();
            // Static lists are nulled so onResume's null check and the next editor instance never
            // see recycled bitmaps.
            editBitmaps = null;
        }
        if (originalBitmaps != null) {
            for (int i = 0; i < originalBitmaps.size(); i++) {
                if (originalBitmaps.get(i) != null && !originalBitmaps.get(i).isRecycled())
                    originalBitmaps.get(i).recycle();
            }
            originalBitmaps.clear();
            originalBitmaps = null;
        }

        if (CollageEditorActivity.tempBitmap != null && !CollageEditorActivity.tempBitmap.isRecycled())
            CollageEditorActivity.tempBitmap.recycle();
        CollageEditorActivity.tempBitmap = null;
        clearPanels();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the text editor or an open panel first, otherwise asks to leave
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Each handler in turn gets a chance to consume Back: the text overlay, then
            // keyHandler, then an open panel. The empty branches stop the chain with nothing more
            // to do.
            if (instaTextView != null && instaTextView.handleBackKey()) {
            } else if (keyHandler != null && keyHandler.onItemKey(keyCode, event)) {
            } else if (panelActive) {
                this.clearPanels();
            } else
                showExitDialog();
        }
        return false;
    }


    /**
     * Clears the sticker selection so the capture shows none, then draws collageContainer at its
     * current size into a new bitmap held in AppState and shareBitmap. It saves that bitmap as
     * JPEG in the app's pictures folder. Success with a Uri records the file path and opens
     * ShareActivity; both callbacks dismiss the loading indicator.
     */
    private void saveCollage() {

        templateView.sfcView.clearSelected();
        templateView.sfcView.invalidate();
        // captureView throws if the container has not been laid out yet, since a zero width or
        // height makes createBitmap fail.
        AppState.collageBitmap = captureView(collageContainer, collageContainer.getWidth(), collageContainer.getHeight());

        shareBitmap = AppState.collageBitmap;
        ImageSaver.save(this, AppState.collageBitmap, PicturesDir.PICTURESAPPDIR, Bitmap.CompressFormat.JPEG, new SaveCallback() {
            @Override
            public void onSaved(String filePath, Uri imageUri) {

                if (imageUri != null) {
                    AppState.savedFilePath = filePath;
                    Log.e("File Path:", filePath);
					Toast.makeText(CollageEditorActivity.this, "Photo saved Sucessfully", Toast.LENGTH_LONG).show();
					Intent intent=new Intent(CollageEditorActivity.this, ShareActivity.class);
					startActivity(intent);
				}
				dismissLoading();
			}

			@Override
			public void onSaveError(Exception e) {
				if (shareBitmap != null && !shareBitmap.isRecycled())
					shareBitmap.recycle();
				shareBitmap = null;
				shareInProgress = false;
				dismissLoading();

            }
        });
    }


    /**
     * Handles three kinds of reply: a sticker pick under stickerRequestCode, result codes 256 and
     * 257 that only set flags for onResume, and a gallery pick under 12345. Both flags are cleared
     * first, so each reply leaves at most one set. RESULT_OK is -1, so it never collides with 256
     * or 257.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == stickerRequestCode) {
                this.addStickerFromIntent(data);
            }
        }
        this.resumeBackground = false;
        this.resumeSticker = false;
        if (resultCode == 256) {
            this.resumeSticker = true;
        }
        if (resultCode == 257) {
            this.resumeBackground = true;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 12345) {
                try {


                    // getBitmap decodes the picked image at full size, not at the per-count edge
                    // used when loading. Only IOException is caught; other failures propagate.
                    Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());

                    Log.e("Ga;lery Bitmap:", bm.toString());
                    for (int i = 0; i < editBitmaps.size(); i++) {
                        if (editBitmaps.get(i) == templateView.getSelBitmap()) {
                            editBitmaps.set(i, bm);
                            // The same object goes into both lists, so a later reset at this index
                            // restores the gallery image itself.
                            originalBitmaps.set(i, bm);
                        }
                    }
                    TemplateView.selectedBitmap = templateView.getSelBitmap();
                    TemplateView.selectedImageView.setImageBitmapWithStatKeep(null);
                    TemplateView.selectedImageView.setPictureBitmap(bm, false);
                    TemplateView.selectedImageView.invalidate();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the "stickerResName" and "stickerType" extras. Empty or missing values and type 0
     * return quietly. Types 1 to 4 map to EMOJI, HEART, CUTE and COMICS, so "2" gives HEART. Any
     * other number, a non-numeric type or an exception in the lookup shows a failure toast. The
     * named resource is then loaded and its bitmap added to the template view.
     */
    private void addStickerFromIntent(Intent data) {

        this.clearPanels();
        String stickerResName = data.getStringExtra("stickerResName");
        String stickerType = data.getStringExtra("stickerType");

        if (stickerResName != null && stickerResName.length() > 0) {

            if (stickerType == null || stickerType.length() <= 0)
                return;

            try {
                int stickerTypeId = Integer.valueOf(stickerType);
                if (stickerTypeId == 0)
                    return;

                StickerFactory.StickerType type = StickerFactory.StickerType.EMOJI;

                if (stickerTypeId == 1) {
                    type = StickerFactory.StickerType.EMOJI;
                } else if (stickerTypeId == 2) {
                    type = StickerFactory.StickerType.HEART;
                } else if (stickerTypeId == 3) {
                    type = StickerFactory.StickerType.CUTE;
                } else if (stickerTypeId == 4) {
                    type = StickerFactory.StickerType.COMICS;
                } else {
                    Toast.makeText(CollageEditorActivity.this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
                    return;
                }

                StickerManager stickerManager = new StickerFactory(this).getManager(type);
                if (stickerManager != null) {
                    stickerManager.setContext(CollageEditorActivity.this);
                    stickerManager.loadItems();
                    stickerManager.getRes(stickerResName).load(CollageEditorActivity.this, new BackgroundItem.LoadCallback() {
                        @Override
                        public void onLoaded(Bitmap bmp) {
                            CollageEditorActivity.this.templateView.addSticker(bmp);
                        }

                        @Override
                        public void onLoadFailed() {
                            Toast.makeText(CollageEditorActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                        }
                    });
                }

            } catch (Exception e) {
                Log.e("Erorrr..", e.toString());
                Toast.makeText(CollageEditorActivity.this, "Sticker Add faile !", Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Called by the effect button and the template view. It gives the strip MATCH_PARENT by 60dp
     * params when it has none, centers it, clears all panels, adds it to the container and shows
     * the tool and swap rows. Params of another type fail the cast and are only logged.
     */
    @Override
    public void addFilterBar(RelativeLayout filterLayout) {
        try {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) filterLayout.getLayoutParams();
            if (lp == null)
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 60));

            lp.gravity = Gravity.CENTER;

            filterLayout.setLayoutParams(lp);

            this.clearPanels();
            subFunctionLayout.addView(filterLayout);
            ((RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams()).bottomMargin = DisplayUtil.dip2px(this, this.bottomMargin);
            bottomSubFunctions.setVisibility(View.VISIBLE);
            swipLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e("addFilterBar", e.toString());
        }


    }

    /**
     * Only detaches the view; the callers dispose the strip and null TemplateView.filterBar around
     * this call.
     */
    @Override
    public void removeFilterBar(RelativeLayout filterLayout) {

        subFunctionLayout.removeView(filterLayout);
    }

    /**
     * Resizes the canvas with the same fit rule as bindViews and re-applies the template and
     * rotation at the new size. 10 ms later it reapplies the frame with the new size, then the
     * rotation once more. At 4/3 on a 1080 px wide screen with 1395 px available, the height 1440
     * does not fit, so the canvas becomes 1046 by 1395.
     */
    public void changeScale(float scaleFactor) {

        try {
            FrameLayout.LayoutParams layouParams = null;
            // Stored first, so onCommonClicked's next comparison sees the new ratio even if
            // resizing throws.
            this.scaleFactor = scaleFactor;

            if (availableHeight > (int) (screenWidth * scaleFactor + 0.5f)) {
                layouParams = (FrameLayout.LayoutParams) templateView.getLayoutParams();
                layouParams.width = screenWidth;
                layouParams.height = (int) (screenWidth * scaleFactor + 0.5f);
                this.canvasPixelWidth = layouParams.width;
                this.canvasPixelHeight = layouParams.height;
            } else {

                layouParams = (FrameLayout.LayoutParams) templateView.getLayoutParams();
                layouParams.width = (int) (availableHeight / scaleFactor + 0.5f);
                layouParams.height = availableHeight;
                this.canvasPixelWidth = layouParams.width;
                this.canvasPixelHeight = layouParams.height;
            }

            this.templateView.setTemplate(null, this.canvasPixelHeight, this.canvasPixelWidth);
            this.templateView.setRotationDegree(this.templateView.getRotaitonDegree());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CollageEditorActivity.selectedFrame != null) {
                        templateView.setFrame(CollageEditorActivity.selectedFrame, canvasPixelWidth, canvasPixelHeight);
                    }

                    CollageEditorActivity.this.templateView.setRotationDegree(CollageEditorActivity.this.templateView.getRotaitonDegree());

                }
            }, 10);
        } catch (Exception e) {
            Log.e("changeScale", e.toString());
        }


    }

    /*
        0: disable shadow
        1: cycle canvas ratio
        3: gradient background
        4: shadow
         */
    @Override
    public void onCommonClicked(int viewId) {
        try {

            // Any shadow slider or seekView is removed before the option is handled. Picking
            // another option therefore hides the shadow slider, and option 4 builds a new one.
            if (this.shadowSeekBar != null) {
                this.shadowSeekBar.destroyDrawingCache();
                seekBarLayout.removeView(this.shadowSeekBar);
                this.shadowSeekBar = null;
            }
            if (this.seekView != null) {
                this.seekView.destroyDrawingCache();
                seekBarLayout.removeView(this.seekView);
                this.seekView = null;
            }
            if (viewId == 0) {
                this.disableShadow();
            }

            // Cycles 1, then 4/3, then 3/4, then back to 1; any other stored ratio also returns to
            // 1.
            if (viewId == 1) {
                if (this.scaleFactor == 1) {
                    this.changeScale(4f / 3f);

                } else if (this.scaleFactor == 4f / 3f) {
                    this.changeScale(3f / 4f);
                } else {
                    this.changeScale(1f);
                }
            } else if (viewId == 3) {

                this.showGradientPanel();

            } else if (viewId == 4) {
                shadowEnabled = true;
                // Always true here because the top of this method nulls shadowSeekBar. The new
                // slider runs 0 to 25 and starts at the last shadowProgress.
                if (this.shadowSeekBar == null) {
                    this.shadowSeekBar = new SeekBar(this);
                    shadowSeekBar.setMax(25);
                    shadowSeekBar.setProgress(this.shadowProgress);
                    shadowSeekBar.setThumb(this.getResources()
                            .getDrawable(R.drawable.collage_xml_seekthumb));
                    shadowSeekBar.setProgressDrawable(this.getResources()
                            .getDrawable(R.drawable.collage_xml_seekbar));

                    this.shadowSeekBar
                            .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onProgressChanged(SeekBar seekBar,
                                                              int progress, boolean fromUser) {
                                    // Remembers the position for the next slider and passes it
                                    // unscaled to the view.
                                    CollageEditorActivity.this.shadowProgress = progress;

                                    CollageEditorActivity.this.templateView
                                            .setShadowValue(progress);

                                }
                            });
                }


                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.shadowSeekBar.getLayoutParams();

                if (params == null)
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if (seekBarLayout.indexOfChild(this.shadowSeekBar) < 0)
                    seekBarLayout.addView(this.shadowSeekBar, params);
                this.templateView.setShadow(shadowEnabled);

            }
        } catch (Exception e) {
            Log.e("CommonClicked", e.toString());
        }


    }


    /**
     * Turns the shadow off and resets the canvas background to white; onCommonClicked has already
     * removed the slider.
     */
    private void disableShadow() {
        shadowEnabled = false;
        this.templateView.setShadow(false);
        this.templateView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Adds the gradient panel next to whatever the container holds, without clearPanels, and drops
     * the container's bottom margin to 0. A second call while it is open only logs. onClose
     * restores the usual margin and removes the panel; each pick sets the view's gradient
     * background.
     */
    protected void showGradientPanel() {
        try {
            if (gradientPanel == null) {
                Log.e("Gradient emptyyyyyy", ",,,,,");
                gradientPanel = new GradientPanel(this, null);
                gradientPanel.setOnGradientBgChangedListener(new GradientPanel.GradientChangeListener() {
                    @Override
                    public void onClose() {
                        if (gradientPanel != null) {
                            ((RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams()).bottomMargin = DisplayUtil.dip2px(CollageEditorActivity.this, bottomMargin);
                            subFunctionLayout.removeView(gradientPanel);
                            subFunctionLayout.removeView(gradientPanel);
                            gradientPanel = null;
                        }
                    }

                    @Override
                    public void onGradientChanged(CollageItem item) {
                        templateView.clearSelection();
                        CollageEditorActivity.this.templateView.setViewGradientBackground(((GradientItem) item).getGradient());
                    }
                });

                subFunctionLayout.addView(gradientPanel);
                ((RelativeLayout.LayoutParams) subFunctionLayout.getLayoutParams()).bottomMargin = 0;
            } else {
                Log.e("Gradient not emptyyyyyy", ",,,,,");

            }

        } catch (Exception e) {
            Log.e("Errorfgfdgxvc", e.toString());
        }
    }

    /**
     * The positive button only dismisses, and the negative one finishes the activity; titles and
     * labels come from string resources.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.com_back_title));
        builder.setMessage(getResources().getString(R.string.com_back_message));
        builder.setPositiveButton(getResources().getString(R.string.com_back_canel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.com_back_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });


        builder.create().show();
    }

    /**
     * Draws one line of text with its top at the bitmap's top edge. The baseline sits at the
     * ascent height; width is the advance plus 100 px and height is ascent plus descent plus 100
     * px, leaving a transparent margin to the right and below. With ascent -371, descent 98 and a
     * 1200 px advance, the bitmap is 1300 by 569.
     */
    public Bitmap renderText(String text, float textSize, int textColor, Typeface typefaceStyle) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(typefaceStyle);
        paint.setTextAlign(Align.LEFT);

        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f+100); // round
        int height = (int) (baseline + paint.descent() + 0.5f+100);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Same sizing as renderText, but the given bitmap is first stretched to cover the whole canvas
     * and drawn beneath the text. scaleBitmap recycles that input, so the caller's bitmap cannot
     * be used afterwards. The Paint's alpha from textColor also applies to the background image.
     */
    public Bitmap renderTextOverBitmap(String text, float textSize, int textColor, Typeface typefaceStyle, Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(typefaceStyle);
        paint.setTextAlign(Align.LEFT);

        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f+100); // round
        int height = (int) (baseline + paint.descent() + 0.5f+100);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);
        Bitmap scaledBitmap = scaleBitmap(bitmap, width, height);
        canvas.drawBitmap(scaledBitmap, 0, 0, paint);


        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Scales x and y independently to exactly scaleWidth by scaleHeight, ignoring aspect ratio,
     * and recycles the source. A 400 by 200 image scaled to 1300 by 569 uses factors 3.25 and
     * 2.845.
     */
    public Bitmap scaleBitmap(Bitmap bitmapToScale, int scaleWidth, int scaleHeight) {

        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();

        Matrix matrix = new Matrix();


        float scW=(float) scaleWidth/width;
        float scH=(float) scaleHeight/height;
        matrix.postScale(scW, scH);
        Bitmap bMapScaled = Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);
        bitmapToScale.recycle();
        return bMapScaled;
    }

    /**
     * draw renders the view and its children straight into the given canvas; width and height must
     * both be positive.
     */
    public static Bitmap captureView(View view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Builds a full-screen dialog and wires it. The control area takes half the screen height, and
     * typing mirrors into the preview. The text icon shows the input and background grid, the font
     * button hides the keyboard and shows the font grid, and the color button opens the picker.
     * Done renders the preview text to a bitmap for the template view. findViewById is called
     * after show because an AlertDialog builds its content during show.
     */
    public void showTextDialog() {

        textDialog = new AlertDialog.Builder(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();

        textDialog.setView(getLayoutInflater().inflate(R.layout.frag_editor_text, null));
        textDialog.show();

        RelativeLayout top = (RelativeLayout) textDialog.findViewById(R.id.fg_editor_text_control_rl);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        top.getLayoutParams().height = (metric.heightPixels / 2);
        top.getLayoutParams().width = metric.widthPixels;
        textDialog.show();

        textPreview = (TextView) textDialog.findViewById(R.id.TextviewName);

        colorButton = (ImageView) textDialog.findViewById(R.id.tvcolor);

        textIcon = (ImageView) textDialog.findViewById(R.id.ivtext);

        fontGrid = (GridView) textDialog.findViewById(R.id.gridViewFont);
        backgroundGrid = (GridView) textDialog.findViewById(R.id.gridViewBackground);

        textEditText = (EditText) textDialog.findViewById(R.id.edittext);
        textEditText.setHintTextColor(Color.WHITE);
        // The preview starts in the font last picked through FontAdapter, stored in
        // AppState.fontIndex.
        textPreview.setTypeface(Typeface.createFromAsset(getAssets(), fontFiles[AppState.fontIndex]));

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
        fontGrid.setAdapter(new FontAdapter());
        backgroundGrid.setAdapter(new BackgroundAdapter());
        fontButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!userEdited) {
                    userEdited = true;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textEditText.getWindowToken(), 0);
                backgroundGrid.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.GONE);
                fontGrid.setVisibility(View.VISIBLE);

            }
        });
        doneButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
                // Reloads the chosen font from assets. With text present, it renders at 400 px on
                // transparency, or at 300 px over the chosen background, and adds the bitmap to
                // the template view. The dialog closes either way, so Done with empty text adds
                // nothing.
                Typeface typeface = Typeface.createFromAsset(getAssets(), fontFiles[AppState.fontIndex]);
                if (textPreview.getText().toString().length() > 0) {
                    Bitmap textAsBitmap ;
                    Log.e("background", selectedBgRes + "");
                    if (selectedBgRes == 0) {

                        textAsBitmap = CollageEditorActivity.this.renderText(textPreview.getText().toString(), 400, AppState.textColor, typeface);

                    } else {


                        // The decoded background is recycled inside renderTextOverBitmap once
                        // scaled.
                        Bitmap bitmap= BitmapFactory.decodeResource(CollageEditorActivity.this.getResources(), selectedBgRes);
                        Log.e("background Bitmap", bitmap.toString());

                        textAsBitmap = CollageEditorActivity.this.renderTextOverBitmap(textPreview.getText().toString(), 300, AppState.textColor, typeface, bitmap);
                    }
                    templateView.addTextBitmap(textAsBitmap);

                }

                if (textPreview.getText().toString().length() > 0) {
                    textDialog.dismiss();
                } else {
                    textDialog.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();

            }
        });

        colorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });

        // Copies the whole input to the preview after every edit; Done reads the preview, not the
        // EditText.
        textEditText.addTextChangedListener(new TextWatcher() {

			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textPreview.setText(textEditText.getText().toString());

            }
        });
        textIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fontGrid.setVisibility(View.GONE);
                editTextLayout.setVisibility(View.VISIBLE);
                backgroundGrid.setVisibility(View.VISIBLE);

            }
        });


    }

    /**
     * Starts the color wheel at the current text color. Only OK applies a color, storing it in
     * AppState.textColor for the preview and later rendered text.
     */
    private void showColorPicker() {
        ColorPicker.with(this).setTitle("Choose color").initialColor(AppState.textColor).wheelType(ColorPickerStyle.WheelType.FLOWER)
                .density(12).setOnColorChangedListener(new ColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
            }
        }).setPositiveButton("ok", new ColorOkListener() {
            @Override
            public void onColorChosen(DialogInterface dialog, int color, Integer[] allColors) {
                AppState.textColor = color;
                textPreview.setTextColor(color);
                textPreview.setTextColor(color);
                textPreview.setHintTextColor(color);
                // Non-null entries are listed in a toast as uppercase hex, one per line; Color.RED
                // becomes "#FFFF0000". A null array, or one with only null entries, shows nothing.
                if (allColors != null) {
                    StringBuilder sb = null;
                    for (Integer c : allColors) {
                        if (c != null) {
                            if (sb == null) {
                                sb = new StringBuilder("Color List:");
                            }
                            sb.append("\r\n#" + Integer.toHexString(c).toUpperCase());
                        }
                    }

                    if (sb != null) {
                        Toast.makeText(CollageEditorActivity.this.getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).showColorEdit(true)
                .setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright))
                .build().show();

    }

    /**
     * BottomAD takes neither layout branch in onCreate but still reserves 50dp in bindViews.
     */
    public enum AdType {TopAD, BottomAD, NoAD}

    /**
     * Text background grid for the dialog. Cell 0 clears the preview background and sets
     * selectedBgRes to 0. Any other cell shows its drawable behind the preview and keeps its id
     * for Done.
     */
    public class BackgroundAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bgResIds.length;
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
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View grid = inflater.inflate(R.layout.bglayout, null);
            ImageView imageView = (ImageView) grid.findViewById(R.id.grid_image);
            imageView.setImageResource(bgResIds[position]);


            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        selectedBgRes = 0;
                        textPreview.setBackgroundResource(0);
                    } else {
                        selectedBgRes = bgResIds[position];
                        textPreview.setBackgroundResource(selectedBgRes);
                    }
                    Log.e("bgselector[position]", "" + bgResIds[position]);
                }
            });

            return grid;
        }
    }

    /**
     * Each cell draws the word "Font" in its typeface, loaded from assets on every getView call. A
     * tap sets the preview font and AppState.fontIndex, which Done reads.
     */
    public class FontAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fontFiles.length;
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
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View grid = inflater.inflate(R.layout.fontlayout, null);
            TextView textView = (TextView) grid.findViewById(R.id.grid_text);
            textView.setText("Font");
            textView.setTextSize(25);
            final Typeface font = Typeface.createFromAsset(getAssets(), fontFiles[position]);
            textView.setTypeface(font);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    textPreview.setTypeface(font);
                    AppState.fontIndex = position;


                }
            });

            return grid;
        }
    }

    /**
     * Type 1 calls setBorderWidth(value, -1, value * 2) and type 2 calls setBorderWidth(value,
     * value * 2, -1), each followed by re-setting the rotation; value 6 on type 1 gives (6, -1,
     * 12). Type 3 converts the corner value from dp to pixels. Any other type is rotation:
     * readings 13 to 17 snap to 15, a dead zone around zero, so 16 rotates 0 degrees and 20
     * rotates 5.
     */
    class AdjustListener implements AdjustPanel.AdjustChangeListener {

        @Override
        public void onAdjustChanged(int type, int value) {
            templateView.clearSelection();
            if (type == 1) {
                templateView.setBorderWidth(value, -1, value * 2);
                templateView.setRotationDegree(templateView.getRotaitonDegree());

            } else if (type == 2) {
                templateView.setBorderWidth(value, value * 2, -1);
                templateView.setRotationDegree(templateView.getRotaitonDegree());

            } else if (type == 3) {
                templateView.setCornerRadius(DisplayUtil.dip2px(CollageEditorActivity.this, value));
            } else {
                int angle = value;
                if (angle >= 13 && angle <= 17) {
                    angle = 15;
                }
                templateView.setRotationDegree(angle - 15);
            }
        }
    }

    /**
     * Loads each picked item as a BackgroundItem and lets StickerPickCallback add it. onClose
     * detaches and releases the panel and unselects the bar item.
     */
    class StickerListener implements StickerPanel.StickerPanelListener {

        @Override
        public void onStickerChosen(CollageItem item) {


            if (!userEdited) {
                userEdited = true;
            }
            ((BackgroundItem) item).load(CollageEditorActivity.this, new StickerPickCallback());


        }

        @Override
        public void onClose() {

            if (stickerView != null) {

                subFunctionLayout.removeView(stickerView);
                stickerView.release();
            }
            stickerView = null;

            bottomBar.setItemSelected(BottomBarItem.Sticker, false);
        }

        /**
         * Refuses a ninth sticker: at 8 or more it only shows a toast and leaves the panel open.
         * Otherwise it adds the bitmap and closes the panel. A failed load closes the panel and
         * reports the error.
         */
        class StickerPickCallback implements BackgroundItem.LoadCallback {

            @Override
            public void onLoaded(Bitmap bitmap) {
                if (templateView.getStickerCount() >= 8) {
                    Toast.makeText(CollageEditorActivity.this, CollageEditorActivity.this.getResources().getString(R.string.max_sticker_toast), Toast.LENGTH_LONG).show();
                } else {
                    Log.e("Sticker choose...", "...");
                    Log.e("bitmap....", "" + (bitmap == null));
                    templateView.addSticker(bitmap);
                    if (stickerView != null) {
                        subFunctionLayout.removeView(stickerView);
                        stickerView.release();
                    }
                    stickerView = null;
                    bottomBar.setItemSelected(BottomBarItem.Sticker, false);
                }
            }

            @Override
            public void onLoadFailed() {
                if (stickerView != null) {
                    subFunctionLayout.removeView(stickerView);
                    stickerView.release();
                }
                stickerView = null;
                bottomBar.setItemSelected(BottomBarItem.Sticker, false);
                Toast.makeText(CollageEditorActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Dispatches on the item's concrete type: a plain color, a gradient, or an image background.
     * For images, a new BgRes copies the file name, the source when it is ASSERT or CACHE, and the
     * category when it is TITLE or SCALE. Other values stay at BgRes defaults. The image case
     * keeps the current selection, unlike the other two.
     */
    class BgItemClickListener implements BgPanel.BgItemListener {

        @Override
        public void onBgItemClick(CollageItem item, int position) {
            Log.e("bgselector Clicked", "..." + position);
            if (item instanceof ColorItem) {
                Log.e("res=WBColorRes", "...");
                ColorItem ci = (ColorItem) item;
                templateView.clearSelection();
                templateView.setBackgroundColor(ci.getColor());
            } else if (item instanceof GradientItem) {
                Log.e("res=GradientRes", "...");
                GradientItem gi = (GradientItem) item;
                templateView.clearSelection();
                templateView.setViewGradientBackground(gi.getGradient());
            } else if (item instanceof BgRes) {
                Log.e("res=BgRes", "...");
                BackgroundItem source = (BackgroundItem) item;
                BackgroundItem bgRes = new BgRes();
                bgRes.setContext(CollageEditorActivity.this);
                bgRes.setImageFileName(source.getImageFileName());

                if (source.getImageType() == CollageItem.ItemSource.ASSERT) {
                    bgRes.setImageType(CollageItem.ItemSource.ASSERT);
                } else if (source.getImageType() == CollageItem.ItemSource.CACHE) {
                    bgRes.setImageType(CollageItem.ItemSource.CACHE);
                }

                if (source.getCategory() == BackgroundItem.Category.TITLE) {
                    bgRes.setCategory(BackgroundItem.Category.TITLE);
                } else if (source.getCategory() == BackgroundItem.Category.SCALE) {
                    bgRes.setCategory(BackgroundItem.Category.SCALE);
                }
                templateView.setBackgroundRes(1, bgRes);
            }
        }
    }

    /**
     * The back area asks for confirmation through the same dialog as the Back key.
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            CollageEditorActivity.this.showExitDialog();
        }
    }

    /**
     * Routes each bottom bar item to its panel. Template, adjust, background, frame and common
     * toggle, while sticker and text always open.
     */
    class BottomBarListener implements ViewTemplateBottomBar.OnBottomBarItemClickListener {

        @Override
        public void onItemClick(BottomBarItem item) {

            if (item == BottomBarItem.Template) {
                CollageEditorActivity.this.showTemplatePanel();
            } else if (item == BottomBarItem.Adjust) {
                CollageEditorActivity.this.showAdjustPanel();
            } else if (item == BottomBarItem.Background) {
                CollageEditorActivity.this.showBackgroundPanel();
            } else if (item == BottomBarItem.label) {
                CollageEditorActivity.this.showTextPanel();
            } else if (item == BottomBarItem.Frame) {
                CollageEditorActivity.this.showFramePanel();
            } else if (item == BottomBarItem.Sticker) {
                CollageEditorActivity.this.showStickerPanel();
            } else if (item == BottomBarItem.Common) {
                CollageEditorActivity.this.toggleCommonPanel();
            }
        }
    }

    /**
     * Only the share action is handled; saving then opens the share screen.
     */
    class TopBarListener implements TemplateTopBar.OnTopBarListener {

        @Override
        public void onTopBarAction(TemplateTopBar.TopBarAction action) {
            if (action == TemplateTopBar.TopBarAction.TOP_SHARE) {
                CollageEditorActivity.this.saveCollage();
            }
        }
    }

    /**
     * Hides the hint text whenever the template view reports it.
     */
    class MessageHideListener implements TemplateView.HideMessageListener {
        @Override
        public void onHideMessage(View view, String message) {
            messageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shown when the view starts a swap, except with exactly one photo or no URI list, where there
     * is nothing to swap with.
     */
    class ExchangeImageListener implements TemplateView.ExchangeListener {
        @Override
        public void onExchange(View view, int from, String message) {
            messageView
                    .setText(CollageEditorActivity.this.getString(R.string.exchangeimage));

            if (imageUris != null && (imageUris.size() != 1)) {
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On success, stores the list as editBitmaps, copies each bitmap into originalBitmaps and
     * builds a single-photo TemplateManager. It then sets up the view, opens the template panel
     * and hides loading. An error only hides loading.
     */
    class LoadCallback implements BitmapLoader.BitmapLoadCallback {

        @Override
        public void onLoadStart() {
            CollageEditorActivity.this.showLoading();
        }

        @Override
        public void onBitmapsLoaded(List<Bitmap> bitmaps) {
            Log.e("successs...", bitmaps.size() + ":Bitmaps.....");
            CollageEditorActivity.editBitmaps = bitmaps;
            originalBitmaps = new ArrayList<Bitmap>();
            for (int i = 0; i < editBitmaps.size(); i++) {
                // copy with true makes separate mutable bitmaps, so changes to editBitmaps entries
                // never alter these copies.
                originalBitmaps.add(editBitmaps.get(i).copy(editBitmaps.get(i).getConfig(), true));
            }
            if (editBitmaps == null || editBitmaps.size() < 1) {
                Toast.makeText(CollageEditorActivity.this, "Image is not exist!", Toast.LENGTH_LONG).show();
            } else {
                if (editBitmaps.size() == 1) {
                    if (bitmaps.get(0) != null && bitmaps.get(0).getWidth() > 0) {
                        // Exactly one photo: the manager is given that photo's pixel width and
                        // height. Zero width falls back to the count-only constructor.
                        templateManager = new TemplateManager(CollageEditorActivity.this, editBitmaps.size(), bitmaps.get(0).getWidth(), bitmaps.get(0).getHeight());
                    } else
                        templateManager = new TemplateManager(CollageEditorActivity.this, editBitmaps.size());
                }
                // An exception in setup is logged and skips dismissLoading, leaving the indicator
                // shown.
                try {
                    CollageEditorActivity.this.setupTemplateView();
                    CollageEditorActivity.this.showTemplatePanel();
                    CollageEditorActivity.this.dismissLoading();
                } catch (Exception e) {
                    Log.e("erorererererererer", e.toString());
                }
            }

        }

        @Override
        public void onLoadError() {
            CollageEditorActivity.this.dismissLoading();
        }
    }

}
