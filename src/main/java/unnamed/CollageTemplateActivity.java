/*
 * Builds a photo collage from the image URIs passed in the launching intent and lets the user edit
 * and save it. onCreate fills imageUris, and initViews wires every control and sizes the collage
 * view. BitmapLoader then loads the photos at a size chosen by getSizeForCount, and
 * BitmapsLoadCallback stores them in workingBitmaps and originalBitmaps, applies the first
 * template and opens the template panel. Bottom-bar panels and per-photo tools coordinate through
 * public static fields here and on TemplateView and AppState, chiefly selectedBitmap,
 * editedBitmap, filterBar and the panel fields. Each panel's show method calls resetTools first,
 * which tears down any other panel. Saving draws the collage container into a bitmap, writes it as
 * JPEG and opens the share screen.
 */
package unnamed;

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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
import com.dravotor.retricacamera.data.InstaTextView;
import com.dravotor.retricacamera.data.LibCollageViewSelectorFilter;
import com.dravotor.retricacamera.data.ShareActivity;
import com.dravotor.retricacamera.data.TemplateTopBar;
import com.dravotor.retricacamera.data.TemplateView;
import com.dravotor.retricacamera.data.ViewTemplateBottomBar;
import com.dravotor.retricacamera.data.ViewTemplateBottomBar.BottomBarItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity is the callback target for three listener interfaces: TemplateView reports filter
 * bars through addFilterBar and removeFilterBar, CommonPanel reports taps through onCommonClicked,
 * and TemplatePanel reports template choices through onTemplateChanged.
 */
public class CollageTemplateActivity extends CollageBaseActivity implements
        TemplateView.FilterBarListener, CommonPanel.CommonClickListener,
        TemplatePanel.TemplateChangeListener {
    /**
     * Static so that code reached through the static templateView and the panels can use it; its
     * listener in initViews passes every progress change straight to templateView.setContrast.
     */
    public static SeekBar contrastSeekBar;
    int layoutMode;
    /**
     * Pixel width of the collage view as last computed by initViews or setCanvasScale; it is
     * passed with templateHeight to every setTemplate and setFrame call so templates and frames
     * match the view size.
     */
    private int templateWidth;
    /**
     * Holds the bitmap captured by saveCollage; it is recycled and cleared on a save error and in
     * onDestroy.
     */
    Bitmap screenshot;
    FrameLayout mainLayout;
    /**
     * Pixel height partner of templateWidth, kept in step with it by the same two methods.
     */
    int templateHeight;
    /**
     * Reassigned to a fresh instance whenever an ad closes, because each load method below builds
     * a new InterstitialAd rather than reloading the old one.
     */
    InterstitialAd interstitialAd;
    public ImageView rotateIcon, effectIcon,
            mirrorIcon, sharpenIcon, dismissIcon, contrastIcon, blurIcon,
            resetIcon, blendIcon, blendCloseIcon;

    /**
     * Height-to-width ratio of the collage area. It only ever takes the values 1, 1.3333334 and
     * 0.75, which onCommonClicked cycles through.
     */
    float canvasScale;
    /**
     * Duration in milliseconds of every slide-in TranslateAnimation here; the constructor sets it
     * to 300.
     */
    int animDuration;
    boolean saving;
    /**
     * Turned on by common-panel position 4 and off by position 0; onTemplateChanged re-applies it
     * so a new template keeps the current shadow state.
     */
    private boolean shadowEnabled = false;
    /**
     * True while a bottom-bar panel is open. onKeyDown reads it to decide whether Back closes the
     * panel or asks to leave, and resetTools sets it back to false.
     */
    public static boolean toolActive;

    private AdMode adMode;
    /**
     * Bottom margin in dp given to subFunctionLayout when a panel opens: 50 by default and 80 once
     * adjustForTopAd runs its ad branch. The sticker and gradient panels use a margin of 0
     * instead.
     */
    private int bottomMarginDp;
    /**
     * The view drawn into the saved image by saveCollage, so its current width and height decide
     * the size of the output bitmap.
     */
    public static View collageContainerView;

    /**
     * Panel fields are non-null only while that panel is open. resetTools releases the ones that
     * have a release method and nulls all of them, and the show methods test them to act as
     * toggles.
     */
    public static ToolHolder toolHolder;
    public static TempOverlay tempOverlay;
    public static BgPanel backgroundPanel;
    public static FramePanel framePanel;
    public static StickerPanel stickerPanel;
    public static TemplatePanel templatePanel;
    public static AdjustPanel adjustPanel;
    public static OverlayPanel overlayPanel;
    public static GradientPanel gradientPanel;
    public static CommonPanel commonPanel;

    /**
     * Checked by onKeyDown before the open-panel test; when set and its onItemKey returns true,
     * Back does nothing further. resetTools clears it.
     */
    public static OnItemKeyListener backKeyHandler;
    /**
     * Recycled and nulled both by resetTools and by onDestroy; the isRecycled test keeps a second
     * recycle from running on the same object.
     */
    public static Bitmap previewBitmap;

    private TemplateTopBar topBar;
    /**
     * Static so the panels and listeners can change its item selection; resetTools calls
     * resetSelection on it.
     */
    public static ViewTemplateBottomBar bottomBar;
    /**
     * Hosts the shadow slider and overlay that onCommonClicked adds and removes; resetTools
     * empties it.
     */
    public static FrameLayout seekBarContainer;
    /**
     * Container that each panel, the filter bar and the gradient panel are added to. resetTools
     * removes all its children, which is how only one panel stays visible at a time.
     */
    public static RelativeLayout subFunctionLayout;

    /**
     * Static so adapters, listeners and panels can reach the collage view directly; it is assigned
     * in initViews, after most listeners are installed but before any of them can run.
     */
    public static TemplateView templateView;
    public static RelativeLayout sharpnessLayout;

    public static SeekBar blurSeekBar;
    public static SeekBar sharpnessSeekBar;
    private TextView messageText;
    int shadowMax;
    /**
     * Built on demand by onCommonClicked for position 4 and removed at the start of every
     * onCommonClicked call, so it is visible only right after the shadow item is tapped.
     */
    private SeekBar shadowSeekBar;
    /**
     * Found in onCreate and linked both ways with the template view's sticker canvas so text
     * stickers draw into the same layer; onKeyDown gives it first chance at Back.
     */
    private InstaTextView instaTextView;

    /**
     * Created in initViews when more than one URI arrives. With a single photo it waits for
     * BitmapsLoadCallback, which builds it from the first bitmap's size. applyTemplates creates
     * one as a last fallback.
     */
    private TemplateManager templateManager;
    /**
     * Set by onActivityResult from result code 256 (sticker) or 257 (background) and consumed once
     * in onResume, which reopens the matching panel and clears the flag.
     */
    private boolean resumeSticker;
    private boolean resumeBackground;

    private View backContainer;
    /**
     * Shown together with bottomSubMenu whenever a per-photo tool is active and hidden by the
     * dismiss handler.
     */
    public static RelativeLayout swipeLayout;
    public static LinearLayout bottomSubMenu;
    public LinearLayout changePhotoButton, swipeButton;

    /**
     * Parsed from the "uris" string list extra in onCreate; its size selects the load size,
     * decides whether a template manager is made up front and whether the swap hint can be shown.
     */
    List<Uri> imageUris;

    /**
     * The bitmaps currently shown in the collage. Tool handlers find the slot to update by
     * reference equality with templateView.getSelBitmap(), so a bitmap not held in this list is
     * never replaced.
     */
    public static List<Bitmap> workingBitmaps;
    /**
     * Deep copies made right after loading, used by the reset handler to restore a photo. After a
     * reset or a gallery pick the same slot in both lists holds one shared Bitmap object.
     */
    public static List<Bitmap> originalBitmaps;
    int pendingProgress;
    /**
     * Created in the constructor, so it posts to the thread that builds the activity;
     * setCanvasScale uses it to re-apply the frame 10 ms after a size change.
     */
    Handler handler;
    GridView bgGrid, fontGrid;
    ImageView fontIcon;
    public static RelativeLayout contrastLayout;
    public static RelativeLayout blurSeekBarLayout;

    int pendingIndex;
    /**
     * Current shadow slider value. It starts at 10 and ranges 0–25 through the slider's max, and
     * seeds each newly built slider so reopening shows the last setting.
     */
    int shadowValue;

    ImageView colorIcon;
    ImageView textIcon, cancelIcon, doneIcon;
    public static ImageView okBlurIcon;
    public static ImageView okBlendIcon;
    public static ImageView cancelBlurIcon;
    public static ImageView blendCloseButton;

    public static ImageView okContrastIcon;
    public static ImageView cancelContrastIcon;
    public static ImageView okSharpnessIcon;
    public static ImageView cancelSharpnessIcon;

    EditText textInput;

    /**
     * A RESULT_OK result carrying this request code is handed to addStickerFromResult.
     */
    private int stickerRequestCode = 291;
    /**
     * Set to true whenever any blend thumbnail is tapped.
     */
    public static boolean blendSelected = false;

    TextView textPreview;
    /**
     * Last frame chosen in the frame panel. It is static, so onResume and setCanvasScale can
     * re-apply it after the view is refreshed or resized; the constructor clears it for each new
     * activity instance.
     */
    public static FrameRes selectedFrame;
    /**
     * Available collage area in pixels, computed once in initViews; setCanvasScale fits every
     * aspect ratio inside this box.
     */
    int canvasHeight;
    int canvasWidth;
    AlertDialog textDialog;
    /**
     * 0 means no background behind the text; any other value is a drawable id taken from bgResIds,
     * not an index into it, and the done handler decodes it directly.
     */
    int selectedBgRes = 0;

    /**
     * Position 0 is the "no background" choice, so BackgroundAdapter stores 0 for it instead of
     * this id; every later position stores the id found at that position, whether or not ids
     * repeat.
     */
    int[] bgResIds = new int[]{
            R.drawable.back, R.drawable.txtbg, R.drawable.txtbg, R.drawable.txtbg, R.drawable.txtbg, R.drawable.txtbg, R.drawable.txtbg, R.drawable.txtbg, R.drawable.txtbg, R.drawable.txtbg, R.drawable.txtbg
    };


    public static RelativeLayout blendLayout;
    private AdView adView;
    public static HorizontalListView blendList;
    /**
     * Thumbnails for the blend list. Position 0 is only shown: tapping it applies R.drawable.plain
     * as the mask instead of this entry.
     */
    public static final Integer[] BLEND_IDS = {

            R.drawable.gradient1,
            R.drawable.i_mask_bokeh_1, R.drawable.i_mask_bokeh_2,
            R.drawable.i_mask_bokeh_3, R.drawable.i_mask_bokeh_4,
            R.drawable.i_mask_bokeh_5, R.drawable.i_mask_bokeh_6,
            R.drawable.i_mask_bokeh_7, R.drawable.i_mask_bokeh_8,
            R.drawable.i_mask_bokeh_9, R.drawable.i_mask_bokeh_10,
            R.drawable.i_mask_bokeh_11, R.drawable.i_mask_bokeh_12,
            R.drawable.i_mask_bokeh_13, R.drawable.i_mask_bokeh_14,
            R.drawable.i_mask_bokeh_15, R.drawable.i_mask_bokeh_16,
            R.drawable.i_mask_bokeh_17, R.drawable.i_mask_bokeh_18,
            R.drawable.i_mask_bokeh_19, R.drawable.i_mask_bokeh_20,
            R.drawable.i_mask_bokeh_21, R.drawable.i_mask_bokeh_22,
            R.drawable.i_mask_bokeh_23, R.drawable.i_mask_bokeh_24,
            R.drawable.i_mask_bokeh_25, R.drawable.i_mask_bokeh_26,
            R.drawable.i_mask_bokeh_27, R.drawable.i_mask_bokeh_28,
            R.drawable.i_mask_bokeh_29, R.drawable.i_mask_bokeh_30,
            R.drawable.i_mask_bokeh_31,

            R.drawable.i_mask_artistic_1, R.drawable.i_mask_artistic_2,
            R.drawable.i_mask_artistic_3, R.drawable.i_mask_artistic_4,
            R.drawable.i_mask_artistic_5, R.drawable.i_mask_artistic_6,
            R.drawable.i_mask_artistic_7, R.drawable.i_mask_artistic_8,
            R.drawable.i_mask_artistic_9, R.drawable.i_mask_artistic_10,
            R.drawable.i_mask_artistic_11, R.drawable.i_mask_artistic_12,
            R.drawable.i_mask_artistic_13, R.drawable.i_mask_artistic_14,
            R.drawable.i_mask_artistic_15, R.drawable.i_mask_artistic_16,
            R.drawable.i_mask_artistic_17,

            R.drawable.i_mask_lights_1,
            R.drawable.i_mask_lights_3, R.drawable.i_mask_lights_4,
            R.drawable.i_mask_lights_5, R.drawable.i_mask_lights_6,
            R.drawable.i_mask_lights_7, R.drawable.i_mask_lights_8,
            R.drawable.i_mask_lights_9, R.drawable.i_mask_lights_10,
            R.drawable.i_mask_lights_11, R.drawable.i_mask_lights_12,
            R.drawable.i_mask_lights_13, R.drawable.i_mask_lights_14,
            R.drawable.i_mask_lights_15, R.drawable.i_mask_lights_16,
            R.drawable.i_mask_lights_17, R.drawable.i_mask_lights_18,
            R.drawable.i_mask_lights_20, R.drawable.i_mask_lights_21,
            R.drawable.i_mask_lights_22, R.drawable.i_mask_lights_23,
            R.drawable.i_mask_lights_24, R.drawable.i_mask_lights_25,
            R.drawable.i_mask_lights_27, R.drawable.i_mask_lights_28,
            R.drawable.i_mask_lights_29, R.drawable.i_mask_lights_30,
            R.drawable.i_mask_lights_31, R.drawable.i_mask_lights_32,
            R.drawable.i_mask_lights_33, R.drawable.i_mask_lights_34,
            R.drawable.i_mask_lights_35, R.drawable.i_mask_lights_36,
            R.drawable.i_mask_lights_37, R.drawable.i_mask_lights_38
    };

    /**
     * Asset file names for the text dialog. AppState.fontIndex indexes this array both when the
     * dialog opens and in the done handler, so that index must stay below the array length.
     */
    String[] fontFiles = {
            "txt1.otf",
            "txt2.ttf",
            "txt3.ttf",
            "txt4.ttf",
            "txt5.ttf",
            "txt6.ttf",
            "txt7.ttf",
            "txt8.ttf",

            "txt9.ttf",
            "txt10.ttf",
            "txt11.ttf",
            "txt12.ttf",
            "txt13.ttf",
            "txt14.ttf",
            "txt15.ttf",
            "txt16.ttf",
            "txt17.ttf",
            "txt18.otf",

            "txt19.ttf",
            "txt20.ttf",
            "txt21.ttf",
            "txt22.ttf",
            "txt23.ttf",
            "txt24.otf",
            "txt25.ttf",
            "txt26.ttf",
            "txt27.ttf"

    };

    /**
     * Passed to getSizeForCount, which replaces the argument in every branch, so the actual load
     * size always comes from that method's table.
     */
    int maxImageSize = 960;

    private String frameUseTag = "";
    private String templateTag = "";

    public static final Integer[] OVERLAY_IDS = {

            R.drawable.gradient1,

            R.drawable.overlay_01, R.drawable.overlay_02,
            R.drawable.overlay_03, R.drawable.overlay_04,
            R.drawable.overlay_05, R.drawable.overlay_06,
            R.drawable.overlay_07, R.drawable.overlay_08,
            R.drawable.overlay_09, R.drawable.overlay_10,
            R.drawable.overlay_11, R.drawable.overlay_12,
            R.drawable.overlay_13, R.drawable.overlay_14,
            R.drawable.overlay_15, R.drawable.overlay_16,
            R.drawable.overlay_17, R.drawable.overlay_18,
            R.drawable.overlay_19,
            R.drawable.overlay_20, R.drawable.overlay_21,
            R.drawable.overlay_22, R.drawable.overlay_23,
            R.drawable.overlay_24,

            R.drawable.overlay_26, R.drawable.overlay_27,
            R.drawable.overlay_28

    };
    public static int sequenceNumber = 0, lastIndex = 0;
    /**
     * True while the contrast, blur, blend, sharpen or effect tool is open; each OK, cancel and
     * dismiss handler sets it back to false.
     */
    public static boolean subMenuVisible = false;

    /**
     * Besides instance defaults, this resets the static toolActive and selectedFrame, so a new
     * activity instance does not inherit an open-panel flag or a frame from an earlier one.
     */
    public CollageTemplateActivity() {
        toolActive = false;
        layoutMode = 0;
        screenshot = null;
        selectedFrame = null;
        templateHeight = 0;
        canvasScale = 1;
        animDuration = 300;
        saving = false;
        adMode = AdMode.TopAD;
        bottomMarginDp = 50;
        pendingProgress = 0;
        handler = new Handler();
        shadowMax = 20;
        pendingIndex = 0;
        shadowValue = 10;
    }

    /**
     * Ad placement modes. getAdMode in this class returns NoAD, so the extra bar offset in
     * initViews and the layout branch in adjustForTopAd do not run here.
     */
    public enum AdMode {
        TopAD,
        BottomAD,
        NoAD
    }

    /**
     * The order of steps matters: imageUris must be filled before initViews, which reads its size,
     * and initViews must assign templateView before the loader callback and the text-view linking
     * use it. Typefaces go into InstaTextView's static list before any text view needs them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, otherwise Android throws when
        // it is applied to an already-installed content view.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collageframe_activity_template);

        // Starts loading the first interstitial at once so it may be ready when loading finishes
        // and showTemplatePanelWithAd is first called.
        loadDefaultInterstitial();


        final LinearLayout layout = (LinearLayout) findViewById(R.id.linerdata);
        // The banner is requested only while a network is connected or connecting; otherwise its
        // container is hidden with GONE so it takes no space.
        if (hasNetwork()) {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            layout.setVisibility(View.GONE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The launching intent must carry the "uris" string list extra, since its size is read
        // without a null check; each entry becomes one Uri, in the same order.
        List<String> strings = getIntent().getStringArrayListExtra("uris");
        imageUris = new ArrayList<>();
        for (int i = 0; i < strings.size(); i++) {
            imageUris.add(Uri.parse(strings.get(i)));
        }

        // Builds one Typeface per FontProvider entry, in provider order, and gives the whole list
        // to InstaTextView's static setter.
        List<Typeface> tfList = new LinkedList<Typeface>();
        FontProvider fontProvider = new FontProvider();
        int count = fontProvider.getCount();
        for (int i = 0; i < count; i++) {
            Typeface tf = fontProvider.getFont(i).getTypeface(this);
            tfList.add(tf);
        }
        Log.e("Font List Size:", "" + tfList.size());
        InstaTextView.setTfList(tfList);

        initViews();
        // The size limit depends on how many photos there are: for example, three photos on a
        // phone load at 700 and four on a tablet at 400. Results arrive through
        // BitmapsLoadCallback.
        BitmapLoader.load(this, imageUris, getSizeForCount(maxImageSize, imageUris.size()),
                new BitmapsLoadCallback());
        // Done after initViews because templateView.getStickerCanvasView() needs templateView to
        // be assigned.
        instaTextView = (InstaTextView) findViewById(R.id.instaTextView);
        instaTextView.getShowTextView().setStickerCanvasView(
                templateView.getStickerCanvasView());
        templateView.setTextStickerView(instaTextView.getShowTextView());
        applyBottomBarItems();
        adjustForTopAd();
    }

    /**
     * Both checks use the fixed answers from isTopAdShown and getAdMode, so with those the body is
     * skipped. When it runs, both bars become 80 dp tall, the seek bar container's bottom margin
     * becomes 135 dp, and later panels use an 80 dp margin. Any exception is logged and ignored.
     */
    private void adjustForTopAd() {
        try {
            if (isTopAdShown()) {
                if (getAdMode() == AdMode.TopAD) {
                    RelativeLayout.LayoutParams topBarLayoutParams = (RelativeLayout.LayoutParams) topBar
                            .getLayoutParams();
                    topBarLayoutParams.height = DisplayUtil.dip2px(this, 80);
                    topBar.adjustForAd();
                    RelativeLayout.LayoutParams bottomBarLayoutParams = (RelativeLayout.LayoutParams) bottomBar
                            .getLayoutParams();
                    bottomBarLayoutParams.height = DisplayUtil.dip2px(this, 80);
                    bottomBar.adjustForAd();
                    RelativeLayout.LayoutParams seekBarContainerLP = (RelativeLayout.LayoutParams) seekBarContainer
                            .getLayoutParams();
                    seekBarContainerLP.bottomMargin = DisplayUtil.dip2px(this,
                            135);
                    bottomMarginDp = 80;
                }

            }
        } catch (Exception e) {
            Log.e("Erorrrrr:fitforPad()", e.toString() + "");
        }

    }

    /**
     * A null list from getUnShowItems leaves the bottom bar showing all its items.
     */
    private void applyBottomBarItems() {
        List<BottomBarItem> items = getUnShowItems();
        if (items != null) {
            bottomBar.setUnShowItems(items);
        }
    }

    /**
     * Fixed answers used by initViews and adjustForTopAd: no ad mode, no top ad, and no hidden
     * bottom-bar items.
     */
    public AdMode getAdMode() {
        return AdMode.NoAD;
    }

    public boolean isTopAdShown() {
        return false;
    }

    public List<BottomBarItem> getUnShowItems() {
        return null;
    }

    /**
     * Runs after onActivityResult when returning from another screen, which is why the resume
     * flags set there can be acted on here. All work is inside a single catch, so any failure is
     * logged and the rest of the steps are skipped.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        try {
            if (selectedFrame != null) {
                templateView.setFrame(selectedFrame);
            }
            templateView.refresh();
            // The null checks cover the first resume, which comes before the bitmaps have loaded.
            // Setting the rotation to its current value makes the view apply it again.
            if (workingBitmaps != null && templateManager != null
                    && templateView != null) {
                templateView.setRotationDegree(templateView.getRotaitonDegree());
            }
            // resetTools runs before each reopen so the reopened panel is the only one shown.
            if (resumeSticker) {
                resetTools();
                showStickerPanelWithAd();
                resumeSticker = false;
            }
            if (resumeBackground) {
                resetTools();
                showBackgroundPanelWithAd();
                resumeBackground = false;
            }
        } catch (Exception e) {
            Log.e("..................", "...................");
        }

    }

    /**
     * Maps the photo count to a longest-side limit, smaller on tablets. For example, 5 photos give
     * 520 on a phone and 340 on a tablet. Counts outside 1–9, including 0, get 612 on either
     * device.
     */
    public int getSizeForCount(int maxSize, int count) {
        boolean isPhone = !DeviceUtil.isTablet();

        switch (count) {
            case 1:
                maxSize = isPhone ? 960 : 800;
                break;
            case 2:
                maxSize = isPhone ? 800 : 600;
                break;
            case 3:
                maxSize = isPhone ? 700 : 500;
                break;
            case 4:
                maxSize = isPhone ? 600 : 400;
                break;
            case 5:
                maxSize = isPhone ? 520 : 340;
                break;
            case 6:
                maxSize = isPhone ? 460 : 300;
                break;
            case 7:
                maxSize = isPhone ? 450 : 300;
                break;
            case 8:
                maxSize = isPhone ? 430 : 280;
                break;
            case 9:
                maxSize = isPhone ? 400 : 260;
                break;
            default:
                maxSize = 612;
                break;
        }
        return maxSize;
    }

    /**
     * Finds every view, installs every click and slider listener, then computes the collage view
     * size from the screen size.
     */
    private void initViews() {
        mainLayout = (FrameLayout) findViewById(R.id.main);
        subFunctionLayout = (RelativeLayout) findViewById(R.id.ly_sub_function);

        seekBarContainer = (FrameLayout) findViewById(R.id.seekbarlayout);

        // With a single photo the manager is created later from the loaded bitmap's dimensions, so
        // it is left null here.
        if (imageUris.size() > 1) {
            templateManager = new TemplateManager(CollageTemplateActivity.this, imageUris.size());
        }


        bottomBar = (ViewTemplateBottomBar) findViewById(R.id.viewTemplateBottomBar1);
        bottomSubMenu = (LinearLayout) findViewById(R.id.bottomSubFunctions);
        swipeLayout = (RelativeLayout) findViewById(R.id.swiplayout);
        effectIcon = (ImageView) findViewById(R.id.effect);
        rotateIcon = (ImageView) findViewById(R.id.rorate);
        mirrorIcon = (ImageView) findViewById(R.id.mirror);

        dismissIcon = (ImageView) findViewById(R.id.dismis);
        contrastIcon = (ImageView) findViewById(R.id.contrast);

        blendIcon = (ImageView) findViewById(R.id.blend);

        resetIcon = (ImageView) findViewById(R.id.reset);
        changePhotoButton = (LinearLayout) findViewById(R.id.changePhoto);
        swipeButton = (LinearLayout) findViewById(R.id.swip);
        blurIcon = (ImageView) findViewById(R.id.blur);
        sharpenIcon = (ImageView) findViewById(R.id.sharpen);

        blendLayout = (RelativeLayout) findViewById(R.id.blend_horizontalListView);
        blendList = (HorizontalListView) findViewById(R.id.blend_scrollView);
        blendCloseIcon = (ImageView) findViewById(R.id.ivCloseBlend);
        // blendAdapter is a field initializer and so is already set before this method runs.
        blendList.setAdapter(blendAdapter);
        contrastLayout = (RelativeLayout) findViewById(R.id.contrast_seekbar);
        contrastSeekBar = (SeekBar) findViewById(R.id.contrast_seekbar1);

        blurSeekBar = (SeekBar) findViewById(R.id.blur_seekbar1);
        blurSeekBar.setMax(400);
        sharpnessSeekBar = (SeekBar) findViewById(R.id.Sharpness_seekbar1);

        sharpnessLayout = (RelativeLayout) findViewById(R.id.Sharpness_seekbar);
        blurSeekBarLayout = (RelativeLayout) findViewById(R.id.blur_seekbar);

        okBlurIcon = (ImageView) findViewById(R.id.ivOkBlur);
        okContrastIcon = (ImageView) findViewById(R.id.ivOkcontrast);

        cancelBlurIcon = (ImageView) findViewById(R.id.ivCancelBlur);
        cancelContrastIcon = (ImageView) findViewById(R.id.ivCancelcontrast);
        okSharpnessIcon = (ImageView) findViewById(R.id.ivOkSharpness);
        cancelSharpnessIcon = (ImageView) findViewById(R.id.ivCancelSharpness);
        okBlendIcon = (ImageView) findViewById(R.id.ivOkBlend);
        blendCloseButton = (ImageView) findViewById(R.id.ivCloseBlend);
        // A tap on the empty area clears the sticker selection and runs the dismiss handler, which
        // commits any open tool and returns to the main bottom bar.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateView.sfcView.clearSelected();
                templateView.sfcView.invalidate();
                dismissIcon.performClick();
            }
        });

        // The dismiss click runs before the copy, so any open tool is committed first. The copy
        // here is not wrapped in a try, so selectedBitmap must be non-null at this point.
        swipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                templateView.selectImage(AppState.selectedIndex);
                dismissIcon.performClick();
                TemplateView.editedBitmap = null;
                TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(
                        TemplateView.selectedBitmap.getConfig(), true);
                Log.e("Selected:", "" + AppState.selectedIndex);
                templateView.swapImage(AppState.selectedIndex);
            }
        });

        // The picked image comes back through onActivityResult under request code 12345, where it
        // replaces the selected slot.
        changePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, 12345);
            }
        });
        // Restores the selected photo: the slot whose bitmap is the same object as the view's
        // selection gets its stored original back. The view is then cleared and handed the
        // restored bitmap.
        resetIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reference equality is used, so if the view's bitmap is not one of the list's
                // objects, no slot changes.
                for (int i = 0; i < workingBitmaps.size(); i++) {
                    if (workingBitmaps.get(i) == templateView.getSelBitmap()) {
                        workingBitmaps.set(i, originalBitmaps.get(i));

                        TemplateView.selectedBitmap = originalBitmaps.get(i);
                    }
                }
                TemplateView.selectedBitmap = templateView.getSelBitmap();
                // A tool left open then commits the restored photo, not an earlier edit, when Close
                // presses its OK.
                TemplateView.editedBitmap = TemplateView.selectedBitmap;
                TemplateView.selectedImageView.setImageBitmapWithStatKeep(null);
                TemplateView.selectedImageView.setPictureBitmap(TemplateView.selectedBitmap, false);
                TemplateView.selectedImageView.invalidate();
            }
        });

        // The rotate, effect, mirror, contrast, blur, blend and sharpen handlers share a preamble.
        // It commits any open slider or blend by clicking its OK button and closes an open effect
        // bar, then takes a backup copy of the current bitmap. Only after that does it open its
        // own tool, so edits from one tool are never lost when switching to another.
        rotateIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Makes the cell at AppState.selectedIndex the selection before any code reads the
                // static selection fields.
                templateView.selectImage(AppState.selectedIndex);


                // The four OK clicks run in a fixed order: blur, contrast, sharpen, blend. Each
                // one commits its edit into workingBitmaps before rotate works on the picture.
                if (blurSeekBarLayout.isShown()) {
                    okBlurIcon.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (contrastLayout.isShown()) {
                    okContrastIcon.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessLayout.isShown()) {
                    okSharpnessIcon.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendIcon.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                // Closing goes through the filter library's static close button. If filterBar is
                // still set afterwards, the block after rotate disposes it.
                if (TemplateView.filterBar != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                TemplateView.editedBitmap = null;
                // The copy throws when selectedBitmap is null, for example before any cell is
                // selected. The exception is swallowed and editedBitmap stays null.
                try {


                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(
                            TemplateView.selectedBitmap.getConfig(), true);

                } catch (Exception e) {
                }

                // Rotate opens no tool of its own, so all four slider layouts are hidden.
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);

                // Each tap passes 90 to TemplateView.rotate for the selected picture.
                templateView.rotate(90);
                // Disposes and detaches the effect bar when the close click above left it in
                // place.
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener
                            .removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }

            }
        });
        // Toggles the effect filter bar for the selected photo. Unlike the other tool handlers,
        // this one does not click the effect close button first, so a second tap reaches the else
        // branch below and removes the bar.
        effectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                templateView.selectImage(AppState.selectedIndex);

                if (blurSeekBarLayout.isShown()) {
                    okBlurIcon.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (contrastLayout.isShown()) {
                    okContrastIcon.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessLayout.isShown()) {
                    okSharpnessIcon.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendIcon.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                TemplateView.editedBitmap = null;

                try {


                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(
                            TemplateView.selectedBitmap.getConfig(), true);

                } catch (Exception e) {
                }
                // Shows the per-photo sub menu, turns on long click for the selected picture, and
                // hides the four slider layouts.
                subMenuVisible = true;
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                // Slides from 50 px below its final position up to it over animDuration.
                TranslateAnimation anim = new TranslateAnimation(0, 0,
                        50, 0);
                anim.setDuration(animDuration);


                // With no bar open, it creates a ToolHolder over selectedBitmap and adds it
                // through the listener, which is this activity's addFilterBar. That call runs
                // resetTools before adding the bar.
                if (templateView.filterBarListener != null) {
                    if (TemplateView.filterBar == null) {

                        TemplateView.filterBar = new ToolHolder(
                                templateView.context,
                                TemplateView.selectedBitmap);
                        templateView.filterBarListener.addFilterBar(TemplateView.filterBar);
                        TemplateView.filterBar.startAnimation(anim);
                    } else {
                        TemplateView.filterBar.dispose();
                        templateView.filterBarListener
                                .removeFilterBar(TemplateView.filterBar);
                        TemplateView.filterBar = null;

                        // After the bar is removed, the main bottom bar is hidden and the
                        // per-photo menu stays up.
                        bottomBar.setVisibility(View.GONE);
                        bottomSubMenu.setVisibility(View.VISIBLE);
                        TemplateView.selectedImageView.setlongclickEnable(true);
                        swipeLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // Leaves per-photo editing: it commits every open tool, takes a fresh backup of the
        // selection, hides all tool layouts and the sub menu, and shows the main bottom bar. The
        // background tap and the swipe button also run it.
        dismissIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blurSeekBarLayout.isShown()) {
                    okBlurIcon.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (contrastLayout.isShown()) {
                    okContrastIcon.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessLayout.isShown()) {
                    okSharpnessIcon.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendIcon.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                if (TemplateView.filterBar != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                // Only copies when something is selected. This handler can run from a background
                // tap before any cell has been chosen.
                if (TemplateView.selectedBitmap != null) {
                    TemplateView.editedBitmap = null;
                    try {


                        TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(
                                TemplateView.selectedBitmap.getConfig(), true);

                    } catch (Exception e) {
                    }

                }
                subMenuVisible = false;
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                bottomSubMenu.setVisibility(View.GONE);
                // Null-checked for the same reason: with no cell chosen there is no selected image
                // view.
                if (TemplateView.selectedImageView != null) {
                    TemplateView.selectedImageView.setlongclickEnable(false);
                }
                swipeLayout.setVisibility(View.GONE);


                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener
                            .removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }

            }
        });
        // Same preamble as rotate, then mirrors the selected picture.
        mirrorIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                templateView.selectImage(AppState.selectedIndex);


                if (blurSeekBarLayout.isShown()) {
                    okBlurIcon.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (contrastLayout.isShown()) {
                    okContrastIcon.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessLayout.isShown()) {
                    okSharpnessIcon.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendIcon.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                if (TemplateView.filterBar != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                TemplateView.editedBitmap = null;
                try {


                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(
                            TemplateView.selectedBitmap.getConfig(), true);

                } catch (Exception e) {
                }

                // Mirror opens no tool, so all slider layouts are hidden before it runs.
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);

                // Mirrors the selected picture. The meaning of the value 180 is defined by
                // TemplateView.
                templateView.mirror(180);
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener
                            .removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }

            }
        });
        // Opens the contrast slider. If it was already open, the preamble's contrast OK click
        // commits the current value first, so a second tap commits and reopens it.
        contrastIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                templateView.selectImage(AppState.selectedIndex);



                if (blurSeekBarLayout.isShown()) {
                    okBlurIcon.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                // When the contrast layout is already visible, this commits the edit in progress
                // before the new backup copy is taken.
                if (contrastLayout.isShown()) {
                    okContrastIcon.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessLayout.isShown()) {
                    okSharpnessIcon.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendIcon.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                if (TemplateView.filterBar != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                TemplateView.editedBitmap = null;
                try {


                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(
                            TemplateView.selectedBitmap.getConfig(), true);

                } catch (Exception e) {
                }

                subMenuVisible = true;

                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);

                TranslateAnimation anim = new TranslateAnimation(0, 0,
                        50, 0);
                anim.setDuration(animDuration);
                // The animation is attached before the layout becomes visible, so the layout
                // slides in as soon as it is shown.
                contrastLayout.startAnimation(anim);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.VISIBLE);
                sharpnessLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener
                            .removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }

            }
        });
        // Opens the blur slider through the same commit-then-backup preamble. Only the blur layout
        // is made visible.
        blurIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                templateView.selectImage(AppState.selectedIndex);



                if (blurSeekBarLayout.isShown()) {
                    okBlurIcon.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (contrastLayout.isShown()) {
                    okContrastIcon.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessLayout.isShown()) {
                    okSharpnessIcon.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendIcon.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                if (TemplateView.filterBar != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                TemplateView.editedBitmap = null;
                try {


                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(
                            TemplateView.selectedBitmap.getConfig(), true);

                } catch (Exception e) {
                }
                subMenuVisible = true;
                TranslateAnimation anim = new TranslateAnimation(0, 0,
                        50, 0);
                anim.setDuration(animDuration);
                blurSeekBarLayout.startAnimation(anim);
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.VISIBLE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener
                            .removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }

            }
        });
        // Opens the blend thumbnail list through the same preamble. The list's taps call
        // templateView.setBlendMask.
        blendIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                templateView.selectImage(AppState.selectedIndex);



                if (blurSeekBarLayout.isShown()) {
                    okBlurIcon.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (contrastLayout.isShown()) {
                    okContrastIcon.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessLayout.isShown()) {
                    okSharpnessIcon.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendIcon.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                if (TemplateView.filterBar != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                TemplateView.editedBitmap = null;
                try {


                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(
                            TemplateView.selectedBitmap.getConfig(), true);

                } catch (Exception e) {
                }
                subMenuVisible = true;
                TranslateAnimation anim = new TranslateAnimation(0, 0,
                        50, 0);
                anim.setDuration(animDuration);
                blendLayout.startAnimation(anim);
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.VISIBLE);
                contrastLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener
                            .removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }

            }
        });
        // Opens the sharpness slider through the same preamble. Its progress goes to
        // templateView.setSharpness.
        sharpenIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                templateView.selectImage(AppState.selectedIndex);



                if (blurSeekBarLayout.isShown()) {
                    okBlurIcon.performClick();
                    Log.e("ivOkBlur.clicked", "..............");
                }

                if (contrastLayout.isShown()) {
                    okContrastIcon.performClick();
                    Log.e("ivOkContrast.clicked", "..............");
                }
                if (sharpnessLayout.isShown()) {
                    okSharpnessIcon.performClick();
                    Log.e("ivOkSharpen.clicked", "..............");
                }
                if (blendLayout.isShown()) {
                    okBlendIcon.performClick();
                    Log.e("ivOkBlend.clicked", "..............");
                }
                if (TemplateView.filterBar != null) {
                    LibCollageViewSelectorFilter.closeButton.performClick();
                    Log.e("ivCloseEffect.clicked", "..............");
                }
                TemplateView.editedBitmap = null;
                try {


                    TemplateView.editedBitmap = TemplateView.selectedBitmap.copy(
                            TemplateView.selectedBitmap.getConfig(), true);

                } catch (Exception e) {
                }
                subMenuVisible = true;
                TranslateAnimation anim = new TranslateAnimation(0, 0,
                        50, 0);
                anim.setDuration(animDuration);
                sharpnessLayout.startAnimation(anim);
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.VISIBLE);
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener
                            .removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }

            }
        });

        // Contrast, blur and sharpness listeners act only in onProgressChanged and ignore
        // fromUser, so progress set from code also reaches the template view.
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
                // The raw progress is passed unchanged; TemplateView decides how it maps to
                // contrast.
                templateView.setContrast(progress);

            }
        });
        // Progress runs 0–400 because of the setMax call in initViews. TemplateView decides
        // how that maps to blur strength.
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                templateView.setBlur(templateView.getSelBitmap(),
                        progress);

            }
        });
        // Progress is passed unchanged to setSharpness on every change.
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
                templateView.setSharpness(progress);
            }
        });
        // Commits a slider edit. The selected entry in workingBitmaps is replaced with
        // editedBitmap, then selectedBitmap is re-read from the view. Nothing here writes the
        // edited pixels into editedBitmap, so the committed result depends on what
        // TemplateView does with that field.
        okBlurIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                subMenuVisible = false;
                for (int i = 0; i < workingBitmaps.size(); i++) {
                    if (workingBitmaps.get(i) == templateView.getSelBitmap()) {
                        workingBitmaps.set(i, TemplateView.editedBitmap);
                    }
                }
                TemplateView.selectedBitmap = templateView.getSelBitmap();
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener
                            .removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });
        // Cancel puts selectedBitmap back into the picture view without resetting the view state,
        // which throws away the live preview.
        cancelBlurIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                subMenuVisible = false;
                templateView.setPictureImageBitmapNoReset(TemplateView.selectedBitmap);
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener
                            .removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });

        // Same commit as the blur OK handler. The slot is matched by identity with getSelBitmap,
        // so if the view's bitmap is not in workingBitmaps, nothing is replaced.
        okContrastIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                subMenuVisible = false;
                for (int i = 0; i < workingBitmaps.size(); i++) {
                    if (workingBitmaps.get(i) == templateView.getSelBitmap()) {
                        workingBitmaps.set(i, TemplateView.editedBitmap);
                    }
                }
                TemplateView.selectedBitmap = templateView.getSelBitmap();
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener
                            .removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });

        // Same as the blur cancel: the view gets selectedBitmap back and all slider layouts close.
        cancelContrastIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                subMenuVisible = false;
                templateView.setPictureImageBitmapNoReset(TemplateView.selectedBitmap);
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener
                            .removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });
        // Same commit as the blur and contrast OK handlers.
        okSharpnessIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                subMenuVisible = false;
                for (int i = 0; i < workingBitmaps.size(); i++) {
                    if (workingBitmaps.get(i) == templateView.getSelBitmap()) {
                        workingBitmaps.set(i, TemplateView.editedBitmap);
                    }
                }
                TemplateView.selectedBitmap = templateView.getSelBitmap();
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener
                            .removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });

        // Same as the other cancels: the view gets selectedBitmap back and all slider layouts
        // close.
        cancelSharpnessIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                subMenuVisible = false;
                templateView.setPictureImageBitmapNoReset(TemplateView.selectedBitmap);
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener
                            .removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });
        // Unlike the other OK handlers, this leaves the panels visible and sets selectedBitmap
        // straight from editedBitmap.
        okBlendIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                subMenuVisible = false;
                for (int i = 0; i < workingBitmaps.size(); i++) {
                    if (workingBitmaps.get(i) == templateView.getSelBitmap()) {
                        workingBitmaps.set(i, TemplateView.editedBitmap);
                    }
                }
                TemplateView.selectedBitmap = TemplateView.editedBitmap;
                if (TemplateView.filterBar != null) {
                    TemplateView.filterBar.dispose();
                    templateView.filterBarListener
                            .removeFilterBar(TemplateView.filterBar);
                    TemplateView.filterBar = null;
                }
            }
        });
        // blendCloseIcon is found from the same id, ivCloseBlend, so this listener serves both
        // fields. It puts selectedBitmap back into the view and closes every tool layout, the
        // blend list included.
        blendCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                subMenuVisible = false;
                templateView.setPictureImageBitmapNoReset(TemplateView.selectedBitmap);
                bottomSubMenu.setVisibility(View.VISIBLE);
                TemplateView.selectedImageView.setlongclickEnable(true);
                swipeLayout.setVisibility(View.VISIBLE);
                blendLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                blurSeekBarLayout.setVisibility(View.GONE);
                sharpnessLayout.setVisibility(View.GONE);
                if (TemplateView.filterBar != null) {
                        TemplateView.filterBar.dispose();
                        templateView.filterBarListener
                                .removeFilterBar(TemplateView.filterBar);
                        TemplateView.filterBar = null;
                    }


            }
        });

        // Bottom-bar taps go to BottomBarListener, which opens panels, some of them only after an
        // interstitial ad.
        bottomBar.setOnTemplateBottomBarItemClickListener(new BottomBarListener());

        topBar = (TemplateTopBar) findViewById(R.id.templateTopBar);
        topBar.setOnTemplateTopBarListener(new TopBarListener());

        backContainer = findViewById(R.id.ly_back_container);

        backContainer.setOnClickListener(new BackClickListener());

        templateView = (TemplateView) findViewById(R.id.templateView);
        templateView.setDrawingCacheEnabled(true);
        // Makes this activity the target of templateView's filter bar calls, handled in
        // addFilterBar and removeFilterBar.
        templateView.setFilterBarListener(this);

        messageText = (TextView) findViewById(R.id.txtmessage);
        // With a single photo there is nothing to exchange, so the swap hint starts hidden;
        // ExchangeImageListener also refuses to show it in that case.
        if (imageUris != null && imageUris.size() == 1) {
            messageText.setVisibility(View.INVISIBLE);
        }
        templateView.hideMessageListener = new HideTextListener();
        templateView.exchangeListener = new ExchangeImageListener();
        collageContainerView = findViewById(R.id.collage_image_container);
        // Height in dp kept for the bars around the collage: 175 normally, 225 when an ad mode is
        // active, plus 112 on tablets. For example, a 640 dp phone screen without ads leaves 640 −
        // 175 = 465 dp.
        int offset = 175;
        if (getAdMode() != AdMode.NoAD) {
            offset = 225;
        }
        if (TabletUtil.isTablet(this)) {
            offset += 112;
        }

        // The screen height is subtracted before the dp conversion. The result is correct only if
        // the height is taken in dp.
        canvasHeight = DisplayUtil.dip2px(
                CollageTemplateActivity.this,
                DisplayUtil.getScreenHeightDp(CollageTemplateActivity.this)
                        - offset);
        // Full screen width in pixels. The collage is fitted inside canvasWidth × canvasHeight.
        canvasWidth = DisplayUtil.getScreenWidth(CollageTemplateActivity.this);
        // Fits a square: when the available height is larger than the width, the width decides;
        // otherwise the height does. For example, 1080 px wide with 1395 px available gives a 1080
        // × 1080 view. The + 0.5f rounds to the nearest pixel.
        if (canvasHeight > (int) (canvasWidth * 1.0f + 0.5f)) {
            FrameLayout.LayoutParams collageviewParams = (FrameLayout.LayoutParams) templateView
                    .getLayoutParams();

            collageviewParams.width = canvasWidth;
            collageviewParams.height = (int) (canvasWidth * 1f + 0.5f);
            canvasScale = 1f;
            templateWidth = collageviewParams.width;
            templateHeight = collageviewParams.height;

        } else {
            // Height-limited case: for example, 900 px available on a 1080 px wide screen gives a
            // 900 × 900 view.
            FrameLayout.LayoutParams collageviewParams = (FrameLayout.LayoutParams) templateView
                    .getLayoutParams();

            collageviewParams.height = canvasHeight;
            collageviewParams.width = (int) (canvasHeight / 1f + 0.5f);
            canvasScale = 1f;
            templateWidth = collageviewParams.width;
            templateHeight = collageviewParams.height;
        }

    }

    /**
     * Puts the loaded bitmaps into the view with the manager's first template. It is called from
     * BitmapsLoadCallback once workingBitmaps is set.
     */
    private void applyTemplates() {
        if (templateManager == null) {
            templateManager = new TemplateManager(CollageTemplateActivity.this, workingBitmaps.size());

        }

        // Always takes the first template; the user can pick another one through the template
        // panel, which calls onTemplateChanged.
        TemplateItem template = templateManager.getTemplate(0);
        // A null template just means nothing is displayed.
        if (template != null && workingBitmaps.size() > 0) {
            templateView.imageCount = workingBitmaps.size();
            templateView.setTemplate(template, templateHeight, templateWidth);
            templateView.setBitmapList(workingBitmaps);
            templateView.setImages(workingBitmaps, true);
        }
    }

    /**
     * Called by the template panel. item must be a TemplateItem, because it is cast without a
     * check. Choosing a template resets rotation to 0 and re-applies the current shadow state.
     */
    @Override
    public void onTemplateChanged(Bitmap previewBitmap, CollageItem item) {
        templateView.clearSelection();
        final TemplateItem template = (TemplateItem) item;
        templateTag = "template_" + item.getName();
        Log.e("this.useTemplateString:", templateTag);
        templateView.setTemplate(template, templateHeight, templateWidth);
        // Resets rotation so an angle set for the previous template does not carry over.
        templateView.setRotationDegree(0);
        templateView.setShadow(shadowEnabled);
        Log.e("Width:", "" + templateView.getCollageWidth());
        Log.e("height", "" + templateView.getCollageHeight());
    }

    /**
     * Central teardown used before opening any panel. It empties both host layouts, releases and
     * nulls every panel field, recycles the preview bitmap, and clears the selection flags and the
     * back-key handler. Each field is null-checked, so with nothing open it only clears the
     * selection and empties the hosts.
     */
    public void resetTools() {
        templateView.clearSelection();
        subFunctionLayout.removeAllViews();
        seekBarContainer.removeAllViews();
        tempOverlay = null;


        if (adjustPanel != null) {
            adjustPanel = null;
        }
        // If release throws, the assignment to null on the next line is skipped and the error is
        // logged.
        if (templatePanel != null) {
            try {
                templatePanel.release();
                templatePanel = null;
            } catch (Exception e) {
                Log.e("Erorrr..", e.toString());
            } catch (Throwable e) {
                Log.e("Erorrrrr:fitforPad()", "" + e.toString());
            }
        }
        if (overlayPanel != null) {
            overlayPanel.release();

            overlayPanel = null;
        }
        if (framePanel != null) {
            framePanel.release();
            framePanel = null;
        }
        if (stickerPanel != null) {
            stickerPanel.release();
            stickerPanel = null;
        }

        if (backgroundPanel != null) {
            backgroundPanel.release();
            backgroundPanel = null;
        }
        if (commonPanel != null) {
            commonPanel = null;
        }
        if (toolHolder != null) {
            toolHolder.dispose();
            toolHolder = null;
        }
        if (gradientPanel != null) {
            gradientPanel = null;
        }
        // Recycled here because the preview is not needed once its panel is gone; the field is
        // nulled either way.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;
        // Clears the highlighted bottom-bar item so the bar matches the now-empty panel area.
        bottomBar.resetSelection();
        toolActive = false;
        backKeyHandler = null;
    }

    /**
     * Adapter for the blend list. It inflates a new view for every position, whatever view it is
     * offered.
     */
    private BaseAdapter blendAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return BLEND_IDS.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // The convertView parameter is overwritten, so list views are never reused.
            view = inflater.inflate(R.layout.blend_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView_filter);
            imageView.setImageResource(BLEND_IDS[position]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blendSelected = true;
                    // Position 0 maps to the plain mask.
                    if (position == 0) {
                        templateView.setBlendMask(R.drawable.plain);
                    } else {
                        templateView.setBlendMask(BLEND_IDS[position]);
                    }
                }
            });
            return view;
        }
    };

    /**
     * Works as a toggle: a second tap closes the open template panel and unselects its item;
     * otherwise it opens a 70 dp panel that slides up by its own height.
     */
    public void showTemplatePanel() {

        // The template panel is open, so this tap closes it.
        if (templatePanel != null) {

            resetTools();
            bottomBar.setItemSelected( BottomBarItem.Template, false);
        } else {
            resetTools();
            toolActive = true;
            bottomBar.setItemSelected(BottomBarItem.Template, true);
            // The panel gets the template manager and this activity as its change listener only
            // after it has been added, inside the try.
            templatePanel = new TemplatePanel(this, null);
            RelativeLayout.LayoutParams tpParams = (RelativeLayout.LayoutParams) templatePanel
                    .getLayoutParams();
            int panelHeight = DisplayUtil
                    .dip2px(CollageTemplateActivity.this, 70);
            if (tpParams == null) {
                tpParams = new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, panelHeight);
            }
            templatePanel.setLayoutParams(tpParams);
            // Starts one panel height below its resting place and slides up to it.
            TranslateAnimation anim = new TranslateAnimation(0, 0, panelHeight,
                    0);
            anim.setDuration(animDuration);
            subFunctionLayout.addView(templatePanel);
            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subFunctionLayout
                        .getLayoutParams();

                layoutParams.bottomMargin = DisplayUtil.dip2px(this,
                        bottomMarginDp);

                templatePanel.setManager(templateManager);
                templatePanel.setOnTemplateChangedListener(this);
                templatePanel.startAnimation(anim);
            }
            catch (Exception e) {
                Log.e("Erorrr..66666666666666",e.toString());
            }
        }
    }

    /**
     * If an interstitial is ready, it is shown and the panel opens only when the ad closes, after
     * a new ad starts loading. Otherwise the panel opens at once. The adjust, background, sticker
     * and label variants follow the same pattern.
     */
    public void showTemplatePanelWithAd() {
        // isLoaded is checked on whatever instance the last load method created, so a recently
        // replaced ad may still be loading.
        if (interstitialAd.isLoaded()) {

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    loadDefaultInterstitial();
                    showTemplatePanel();

                }
            });
            interstitialAd.show();
        } else {
            showTemplatePanel();
        }
    }

    /**
     * Toggle like showTemplatePanel. The adjust panel's sliders start from the template view's
     * current outer width, inner width, corner radius and rotation.
     */
    public void showAdjustPanel() {
        if (adjustPanel != null) {
            resetTools();
            bottomBar
                    .setItemSelected( BottomBarItem.Adjust, false);
        } else {

            resetTools();
            toolActive = true;
            bottomBar.setItemSelected( BottomBarItem.Adjust,
                    true);
            adjustPanel = new AdjustPanel(this);
            try {


                RelativeLayout.LayoutParams tpParams = (RelativeLayout.LayoutParams) adjustPanel
                        .getLayoutParams();
                int panelHeight = DisplayUtil
                        .dip2px(CollageTemplateActivity.this, 80);
                if (tpParams == null) {
                    tpParams = new RelativeLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, panelHeight);
                }
                adjustPanel.setLayoutParams(tpParams);
                TranslateAnimation anim = new TranslateAnimation(0, 0,
                        panelHeight, 0);
                anim.setDuration(animDuration);
                subFunctionLayout.addView(adjustPanel);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subFunctionLayout
                        .getLayoutParams();

                layoutParams.bottomMargin = DisplayUtil.dip2px(this,
                        bottomMarginDp);
                // The float values are truncated to int for the sliders, so for example an outer
                // width of 4.8 starts the slider at 4.
                adjustPanel.setOuterValue((int) templateView.getOuterWidth());
                adjustPanel.setInnerValue((int) templateView.getInnerWidth());
                adjustPanel.setCornerValue((int) templateView.getRadius());
                // Slider value is degrees + 15, the inverse of AdjustListener's value − 15. For
                // example, a current rotation of −5 puts the slider at 10.
                adjustPanel.setRotationValue(templateView
                        .getRotaitonDegree() + 15);
                adjustPanel.adjustListener = new AdjustListener();
                adjustPanel.startAnimation(anim);
            }
            catch (Exception e) {
                Log.e("Erorrr..8888888",e.toString());
            }
        }
    }

    /**
     * Same pattern as showTemplatePanelWithAd, but the next ad is loaded from the
     * interstitial_full_screen1 unit.
     */
    public void showAdjustPanelWithAd() {

        if (interstitialAd.isLoaded()) {

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    loadSecondInterstitial();
                    showAdjustPanel();
                }
            });
            interstitialAd.show();
        } else {
            showAdjustPanel();
        }
    }

    /**
     * Toggle for the background panel. Taps on items are handled by BgItemClickListener.
     */
    public void showBackgroundPanel() {
        if (backgroundPanel != null) {
            resetTools();
            Log.e("bgselector null", "...");
            bottomBar.setItemSelected(
                    BottomBarItem.Background, false);

        } else {
            try {
                resetTools();
                bottomBar.setItemSelected(
                        BottomBarItem.Background, true);
                toolActive = true;
                backgroundPanel = new BgPanel(this, null);
                // 120 dp is used only as the slide distance; the panel keeps whatever layout
                // params it has.
                int panelHeight = DisplayUtil.dip2px(
                        CollageTemplateActivity.this, 120);
                TranslateAnimation anim = new TranslateAnimation(0, 0,
                        panelHeight, 0);
                anim.setDuration(animDuration);
                RelativeLayout.LayoutParams tpParams = (RelativeLayout.LayoutParams) subFunctionLayout
                        .getLayoutParams();

                tpParams.bottomMargin = DisplayUtil.dip2px(this,
                        bottomMarginDp);
                subFunctionLayout.addView(backgroundPanel);
                backgroundPanel.setOnNewBgItemClickListener(new BgItemClickListener());
                backgroundPanel.startAnimation(anim);
            } catch (Exception e) {
                Log.e("erororxcvzxcvc", "" + e.toString());

            }
        }
    }

    /**
     * Same pattern, loading the next ad from interstitial_full_screen2.
     */
    public void showBackgroundPanelWithAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    loadThirdInterstitial();
                    showBackgroundPanel();
                }
            });
            interstitialAd.show();
        } else {
            showBackgroundPanel();
        }
    }

    /**
     * Not a toggle: each call rebuilds the sticker panel. Its height is the whole display and the
     * bottom margin is 0, so it covers the screen until StickerListener closes it.
     */
    public void showStickerPanel() {
        try {
            resetTools();
            bottomBar.setItemSelected( BottomBarItem.Sticker,
                    true);
            toolActive = true;
            stickerPanel = new StickerPanel(this, null);
            RelativeLayout.LayoutParams tpParams = (RelativeLayout.LayoutParams) stickerPanel
                    .getLayoutParams();
            // The display height is also used as the slide distance, so the panel rises from just
            // below the screen.
            int panelHeight = DisplayUtil
                    .getDisplayHeight(CollageTemplateActivity.this);
            if (tpParams == null) {
                tpParams = new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, panelHeight);
            }
            stickerPanel.setLayoutParams(tpParams);
            TranslateAnimation anim = new TranslateAnimation(0, 0, panelHeight,
                    0);
            anim.setDuration(animDuration);
            subFunctionLayout.addView(stickerPanel);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subFunctionLayout
                    .getLayoutParams();
            // Margin 0, unlike the other panels, which sit above the bottom bar.
            layoutParams.bottomMargin = DisplayUtil.dip2px(this, 0);
            stickerPanel.setOnStickerChooseListener(new StickerListener());

        } catch (Exception e) {
            Log.e("Errorfgfdgxvc", e.toString());
        }
    }

    /**
     * Same pattern, loading the next ad from interstitial_full_screen3.
     */
    public void showStickerPanelWithAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    loadFourthInterstitial();
                    showStickerPanel();
                }
            });
            interstitialAd.show();
        } else {
            showStickerPanel();
        }
    }

    /**
     * Marks the label item selected while opening the text dialog, then clears that selection 500
     * ms later on a new main-thread handler. The label item is therefore never left selected.
     */
    public void showLabelPanel() {

        resetTools();
        bottomBar.setItemSelected( BottomBarItem.label, true);
        if (instaTextView != null) {
            showTextEditorDialog();

        }
        // A local Handler that hides the handler field; both post to the thread that creates them.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    bottomBar
                            .setItemSelected(BottomBarItem.label, false);
                }
                catch (Exception e) {
                    Log.e("Erorrr..",e.toString());
                    e.printStackTrace();
                }
            }
        }, 500);

    }

    /**
     * Same pattern, loading the next ad from the default unit again.
     */
    public void showLabelPanelWithAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    reloadDefaultInterstitial();
                    showLabelPanel();
                }
            });
            interstitialAd.show();
        } else {
            showLabelPanel();
        }
    }

    /**
     * Toggle for the frame panel. A chosen frame is stored in the static selectedFrame so onResume
     * and setCanvasScale can apply it again.
     */
    public void showFramePanel() {
        if (framePanel != null) {
            resetTools();
            bottomBar.setItemSelected( BottomBarItem.Frame, false);
        } else {
            resetTools();
            bottomBar.setItemSelected( BottomBarItem.Frame, true);
            toolActive = true;
            framePanel = new FramePanel(CollageTemplateActivity.this, null);
            RelativeLayout.LayoutParams tpParams = (RelativeLayout.LayoutParams) framePanel
                    .getLayoutParams();
            int panelHeight = DisplayUtil
                    .dip2px(CollageTemplateActivity.this, 70);
            if (tpParams == null) {
                tpParams = new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, panelHeight);
            }
            framePanel.setLayoutParams(tpParams);
            TranslateAnimation anim = new TranslateAnimation(0, 0, panelHeight,
                    0);
            anim.setDuration(animDuration);
            subFunctionLayout.addView(framePanel);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subFunctionLayout
                    .getLayoutParams();
            layoutParams.bottomMargin = DisplayUtil.dip2px(CollageTemplateActivity.this, bottomMarginDp);
            // A null item is ignored, so the current frame stays.
            framePanel
                    .setOnTemplateFrameSeletorListener(new FramePanel.FrameSelectListener() {
                        @Override
                        public void onFrameSelected(
                                final CollageItem item) {
                            templateView.clearSelection();
                            if (item != null) {
                                selectedFrame = (FrameRes) item;
                                templateView.setFrame(selectedFrame);
                                frameUseTag = "FrameUse_"
                                        + item.getName();
                            }
                        }
                    });
            framePanel.startAnimation(anim);
        }
    }

    /**
     * Toggles the common panel. onCommonClicked handles its taps at positions 0, 1, 3 and 4.
     */
    private void toggleCommonPanel() {
        if (commonPanel != null) {
            resetTools();
            commonPanel = null;

        } else {
            resetTools();
            if (commonPanel == null) {
                commonPanel = new CommonPanel(CollageTemplateActivity.this, 0, 1, 3, 4);
                commonPanel.setOnCommonClickedListener(this);
            }
            toolActive = true;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commonPanel
                    .getLayoutParams();

            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }

            // Added and animated only if the panel is not already a child of the host.
            if (subFunctionLayout.indexOfChild(commonPanel) < 0) {
                int panelHeight = DisplayUtil
                        .dip2px(CollageTemplateActivity.this, 70);
                TranslateAnimation anim = new TranslateAnimation(0, 0,
                        panelHeight, 0f);
                anim.setDuration(animDuration);
                subFunctionLayout.addView(commonPanel, layoutParams);
                RelativeLayout.LayoutParams subFunctionParams = (RelativeLayout.LayoutParams) subFunctionLayout
                        .getLayoutParams();
                subFunctionParams.bottomMargin = DisplayUtil.dip2px(this,
                        bottomMarginDp);
                commonPanel.startAnimation(anim);
            }
            bottomBar.setItemSelected( BottomBarItem.Common, true);
        }
    }

    /**
     * Recycles every bitmap this activity holds, then runs resetTools, then super.onDestroy, then
     * destroys the banner. The same Bitmap can sit in several of these lists, for example after a
     * reset or a gallery pick, so each recycle is guarded by isRecycled.
     */
    @Override
    public void onDestroy() {
        if (templateView != null) {
            templateView.release();
            templateView.clearImages();
            if (templateView.bitmapList != null) {
                for (int i = 0; i < templateView.bitmapList.size(); i++) {
                    Bitmap bitmap = templateView.bitmapList.get(i);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        if (screenshot != null) {
            if (!screenshot.isRecycled()) {
                screenshot.recycle();
            }
            screenshot = null;
        }

        // Bitmaps may already have been recycled through templateView.bitmapList above, which the
        // isRecycled check covers.
        if (workingBitmaps != null) {
            for (int i = 0; i < workingBitmaps.size(); i++) {
                if (workingBitmaps.get(i) != null
                        && !workingBitmaps.get(i).isRecycled()) {
                    workingBitmaps.get(i).recycle();
                }
            }
            workingBitmaps.clear();
            workingBitmaps = null;
        }
        if (originalBitmaps != null) {
            for (int i = 0; i < originalBitmaps.size(); i++) {
                if (originalBitmaps.get(i) != null
                        && !originalBitmaps.get(i).isRecycled()) {
                    originalBitmaps.get(i).recycle();
                }
            }
            originalBitmaps.clear();
            originalBitmaps = null;
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;
        // resetTools runs after the bitmaps are gone; it only touches panels, hosts and flags.
        resetTools();

        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }

    }

    /**
     * Back goes first to the text sticker view, then to backKeyHandler, then closes an open panel,
     * and only when none of these takes it does the exit dialog appear. Every key, Back included,
     * returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Keys other than Back are not acted on here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((instaTextView == null || !instaTextView.handleBackKey())) {
                if (backKeyHandler == null || !backKeyHandler.onItemKey(keyCode, event)) {
                    if (toolActive) {
                        resetTools();
                    } else {
                        confirmExit();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clearing the sticker selection before the capture keeps selection handles out of the saved
     * image.
     */
    private void saveCollage() {
        templateView.sfcView.clearSelected();
        templateView.sfcView.invalidate();


        // The capture is as large as the container is on screen at this moment.
        AppState.collageBitmap = captureView(collageContainerView,
                collageContainerView.getWidth(), collageContainerView.getHeight());
        screenshot = AppState.collageBitmap;

        // Written as JPEG into the app's pictures folder. Success with a non-null media Uri
        // records the path, shows a toast and opens the share screen; both outcomes dismiss the
        // loading indicator.
        ImageSaver.save(this, AppState.collageBitmap,
                PicturesDir.PICTURESAPPDIR,
                Bitmap.CompressFormat.JPEG, new SaveCallback() {
                    @Override
                    public void onSaved(String savedPath, Uri mediaUri) {


                        // A null mediaUri counts as nothing saved: no toast and no share screen,
                        // but loading is still dismissed.
                        if (mediaUri != null) {
                            AppState.savedFilePath = savedPath;
                            Log.e("File Path:", savedPath);
                            Toast.makeText(CollageTemplateActivity.this,
                                    "Photo saved Sucessfully",
                                    Toast.LENGTH_LONG).show();
                            startActivity(new Intent(CollageTemplateActivity.this, ShareActivity.class));
                        }
                        dismissLoading();
                    }

                    // On failure the capture is recycled and cleared so it is not kept in memory.
                    @Override
                    public void onSaveError(Exception e) {
                        if (screenshot != null && !screenshot.isRecycled()) {
                            screenshot.recycle();
                        }
                        screenshot = null;
                        saving = false;
                        dismissLoading();
                    }
                });
    }

    /**
     * Handles three result kinds: a sticker pick, the codes 256 and 257 that ask onResume to
     * reopen a panel, and a gallery photo for the selected cell.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK
                && requestCode == stickerRequestCode) {
            addStickerFromResult(data);
        }

        // Both flags are cleared first so a flag from an earlier result cannot reopen a panel.
        resumeBackground = false;
        resumeSticker = false;

        if (resultCode == 256) {
            resumeSticker = true;
        }
        if (resultCode == 257) {
            resumeBackground = true;
        }
        // A gallery pick replaces the selected slot in both lists with the same new bitmap, so a
        // later reset restores this photo, not the first one.
        if (resultCode == RESULT_OK
                && requestCode == 12345) {
            {


                try {
                    // Loaded at full size from the content resolver, not limited by
                    // getSizeForCount like the first load. A load failure throws IOException,
                    // which is only printed.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    Log.e("Ga;lery Bitmap:", bitmap.toString());
                    for (int i = 0; i < workingBitmaps.size(); i++) {
                        if (workingBitmaps.get(i) == templateView.getSelBitmap()) {
                            workingBitmaps.set(i, bitmap);
                            originalBitmaps.set(i, bitmap);
                        }
                    }
                    TemplateView.selectedBitmap = templateView.getSelBitmap();
                    TemplateView.selectedImageView.setImageBitmapWithStatKeep(null);

                    TemplateView.selectedImageView.setPictureBitmap(bitmap, false);
                    TemplateView.selectedImageView.invalidate();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The extras "stickerResName" and "stickerType" must both be non-empty. The type string
     * chooses the sticker set: "1" EMOJI, "2" HEART, "3" CUTE, "4" COMICS; "0" returns quietly and
     * any other number shows a failure toast.
     */
    private void addStickerFromResult(Intent data) {
        resetTools();
        String resourcePath = data.getStringExtra("stickerResName");
        String stickerType = data.getStringExtra("stickerType");
        if (resourcePath != null && resourcePath.length() > 0
                && stickerType != null && stickerType.length() > 0) {
            try {
                // A non-numeric type string makes Integer.valueOf throw NumberFormatException,
                // which the catch below turns into the failure toast.
                StickerFactory.StickerType type = StickerFactory.StickerType.EMOJI;
                int stickerTypeValue = Integer.valueOf(stickerType);
                if (stickerTypeValue == 0) {
                    return;
                } else if (stickerTypeValue == 1) {
                    type = StickerFactory.StickerType.EMOJI;
                } else if (stickerTypeValue == 2) {
                    type = StickerFactory.StickerType.HEART;
                } else if (stickerTypeValue == 3) {
                    type = StickerFactory.StickerType.CUTE;
                } else if (stickerTypeValue == 4) {
                    type = StickerFactory.StickerType.COMICS;
                } else {

                    Toast.makeText(this, "Sticker Add faile !",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // A null manager for the type means nothing is added and no message is shown.
                StickerManager stickerManager = new StickerFactory(this)
                        .getManager(type);
                if (stickerManager != null) {
                    stickerManager.setContext(this);
                    stickerManager.loadItems();

                    stickerManager.getRes(resourcePath).load(this,
                            new BackgroundItem.LoadCallback() {

                                @Override
                                public void onLoaded(Bitmap bitmap) {

                                    templateView.addSticker(bitmap);

                                }

                                @Override
                                public void onLoadFailed() {
                                    Toast.makeText(
                                            CollageTemplateActivity.this,
                                            "Resource Load faile !",
                                            Toast.LENGTH_LONG).show();
                                }
                            });

                }
            } catch (Exception e) {
                Log.e("Erorrr..",e.toString());
                Toast.makeText(this, "Sticker Add faile !",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Lays out the filter bar 60 dp tall and centred, and shows the per-photo menu. All failures
     * are logged and ignored.
     */
    @Override
    public void addFilterBar(RelativeLayout filterBar) {
        try {


            FrameLayout.LayoutParams tpParams = (FrameLayout.LayoutParams) filterBar
                    .getLayoutParams();
            if (tpParams == null) {
                tpParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil
                        .dip2px(CollageTemplateActivity.this, 60));
            }
            tpParams.gravity = Gravity.CENTER;
            filterBar.setLayoutParams(tpParams);
            // resetTools runs before the bar is added, because it removes every child of
            // subFunctionLayout. It also clears toolActive, so while only the filter bar is open,
            // Back goes to the exit dialog.
            resetTools();
            subFunctionLayout.addView(filterBar);
            RelativeLayout.LayoutParams subFunctionLp = (RelativeLayout.LayoutParams) subFunctionLayout
                    .getLayoutParams();

            subFunctionLp.bottomMargin = DisplayUtil.dip2px(this,
                    bottomMarginDp);
            bottomSubMenu.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            Log.e("addFilterBar",""+e.toString());
        }
    }

    /**
     * Only detaches the bar from the host; disposing it is left to the caller.
     */
    @Override
    public void removeFilterBar(
            RelativeLayout filterBar) {
        subFunctionLayout.removeView(filterBar);
    }

    /**
     * canvasScale is height divided by width. The collage is fitted inside canvasWidth ×
     * canvasHeight: for 1080 × 1395 px and a scale of 0.75, 1080 × 0.75 + 0.5 = 810 < 1395, so the
     * view becomes 1080 × 810.
     */
    public void setCanvasScale(float selCanvasScale) {
        try {

            canvasScale = selCanvasScale;
            // For 1080 × 1395 and 1.3333334, 1080 × 1.3333334 ≈ 1440 is not below 1395, so the
            // height decides: 1395 / 1.3333334 + 0.5 ≈ 1046.75, giving 1046 × 1395.
            if (canvasHeight > (int) (canvasWidth * canvasScale + 0.5f)) {
                FrameLayout.LayoutParams collageviewParams = (FrameLayout.LayoutParams) templateView
                        .getLayoutParams();

                collageviewParams.width = canvasWidth;
                collageviewParams.height = (int) (canvasWidth * canvasScale + 0.5f);
                templateWidth = collageviewParams.width;
                templateHeight = collageviewParams.height;

            } else {
                FrameLayout.LayoutParams collageviewParams = (FrameLayout.LayoutParams) templateView
                        .getLayoutParams();

                collageviewParams.width = (int) (canvasHeight / canvasScale + 0.5f);
                collageviewParams.height = canvasHeight;
                templateWidth = collageviewParams.width;
                templateHeight = collageviewParams.height;

            }
            // The new size goes to the template view with a null template argument, and the
            // rotation is applied again at the new size.
            templateView.setTemplate(null, templateHeight,
                    templateWidth);
            templateView
                    .setRotationDegree(templateView.getRotaitonDegree());
            // The frame is set again 10 ms later with the new size, and the rotation with it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (selectedFrame != null) {
                        templateView.setFrame(selectedFrame, templateWidth,
                                templateHeight);
                    }
                    templateView
                            .setRotationDegree(templateView.getRotaitonDegree());

                }
            }, 10);
        }
        catch (Exception e) {
            Log.e("changeScale",""+e.toString());
        }
    }

    /**
     * Every call first removes the shadow slider and overlay, so the slider shows only after a tap
     * on position 4. Position 0 turns the shadow off, 1 cycles the aspect ratio, 3 opens the
     * gradient panel and 4 turns the shadow on with its slider.
     */
    @Override
    public void onCommonClicked(int position) {
        try {

            // destroyDrawingCache is called before each view is removed and its field nulled.
            if (shadowSeekBar != null) {
                shadowSeekBar.destroyDrawingCache();
                seekBarContainer.removeView(shadowSeekBar);
                shadowSeekBar = null;
            }
            if (tempOverlay != null) {
                tempOverlay.destroyDrawingCache();
                seekBarContainer.removeView(tempOverlay);
                tempOverlay = null;
            }
            // Position 0 is tested on its own, so its action is not part of the chain below.
            if (position == 0) {
                disableShadow();
            }
            if (position == 1) {

                // Cycles square → 4:3 tall (1.3333334) → 3:4 wide (0.75) → square. Exact float
                // comparison works because canvasScale is only ever assigned these same literals.
                if (canvasScale == 1) {
                    setCanvasScale(1.3333334F);
                } else if (canvasScale == 1.3333334F) {
                    setCanvasScale(0.75f);
                } else {
                    setCanvasScale(1f);
                }
            } else if (position == 3) {
                showGradientPanel();


            } else if (position == 4) {

                // Shadow is switched on before the slider appears, so the current shadowValue
                // takes effect at once.
                shadowEnabled = true;
                // shadowSeekBar was set to null at the top of this method, so a fresh SeekBar is
                // built on every call and seeded from shadowValue.
                if (shadowSeekBar == null) {
                    shadowSeekBar = new SeekBar(this);
                    // Max 25, so shadowValue stays within 0–25.
                    shadowSeekBar.setMax(25);
                    shadowSeekBar.setProgress(shadowValue);
                    shadowSeekBar.setThumb(getResources().getDrawable(
                            R.drawable.collage_xml_seekthumb));
                    shadowSeekBar.setProgressDrawable(getResources().getDrawable(
                            R.drawable.collage_xml_seekbar));
                    shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            shadowValue = progress;
                            templateView.setShadowValue(shadowValue);
                        }
                    });
                }

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shadowSeekBar
                        .getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                }
                // add the shadow bar only once
                if (seekBarContainer.indexOfChild(shadowSeekBar) < 0)
                {
                    seekBarContainer.addView(shadowSeekBar, layoutParams);
                }
                // Applies the enabled state; the slider's own listener updates the shadow amount.
                templateView.setShadow(shadowEnabled);

            }

        }

        catch (Exception e) {

            Log.e("CommonClicked", ""+e.toString());

        }
    }

    /**
     * Along with the shadow, the background is set to white, replacing any colour, gradient or
     * image chosen earlier.
     */
    private void disableShadow() {
        shadowEnabled = false;
        templateView.setShadow(false);
        templateView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Only adds the gradient panel when none is open. Once it is open, a second call does nothing
     * until the panel's onClose or resetTools clears the field.
     */
    protected void showGradientPanel() {

        try {

            if (gradientPanel == null) {
                Log.e("Gradient emptyyyyyy", ",,,,,");
                gradientPanel = new GradientPanel(this, null);
                gradientPanel.setOnGradientBgChangedListener(new GradientPanel.GradientChangeListener() {

                    @Override
                    public void onGradientChanged(final CollageItem item) {
                        templateView.clearSelection();
                        templateView.setViewGradientBackground((((GradientItem) item)
                                .getGradient()));


                    }

                    @Override
                    public void onClose() {
                        // Closing restores the bars' margin that showGradientPanel set to 0 and
                        // clears the field so the panel can be opened again.
                        if (gradientPanel != null) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subFunctionLayout
                                    .getLayoutParams();
                            layoutParams.bottomMargin = DisplayUtil
                                    .dip2px(CollageTemplateActivity.this,
                                            bottomMarginDp);
                            subFunctionLayout.removeView(gradientPanel);

                            subFunctionLayout.removeView(gradientPanel);
                            gradientPanel = null;
                        }
                    }
                });
                subFunctionLayout.addView(gradientPanel);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subFunctionLayout
                        .getLayoutParams();
                // Margin 0 while the gradient panel is shown; onClose puts back bottomMarginDp.
                layoutParams.bottomMargin = 0;
            } else {
                Log.e("Gradient not emptyyyyyy", ",,,,,");
            }
        }
        catch (Exception e) {
            Log.e("Errorfgfdgxvc",e.toString());
        }
    }




    /**
     * Asks before leaving. Only the button labelled with com_back_yes finishes the activity.
     */
    private void confirmExit() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.com_back_title));
        builder.setMessage(getResources().getString(R.string.com_back_message));
        // The positive button carries the com_back_canel text and only closes the dialog.
        builder.setPositiveButton(getResources().getString(R.string.com_back_canel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The negative button carries com_back_yes and finishes the activity.
        builder.setNegativeButton(getResources().getString(R.string.com_back_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Renders text into a new ARGB_8888 bitmap sized to the text plus 100 px on each axis. Because
     * drawing starts at x 0, the padding sits to the right of and below the text.
     */
    public Bitmap renderText(String text, float textSize, int textColor,
                             Typeface tf) {

        Paint p = new Paint();
        p.setTextSize(textSize);
        p.setColor(textColor);
        p.setTypeface(tf);
        p.setTextAlign(Paint.Align.LEFT);

        // With the baseline at −ascent, the top of the tallest glyphs lands at y 0.
        float baseline = -p.ascent(); // ascent() is negative

        // For example, a measured width of 900 px, ascent −370 and descent 95 give a 1000 × 565
        // bitmap, since 900 + 100.5 truncates to 1000 and 370 + 95 + 100.5 truncates to 565.
        int width = (int) (p.measureText(text) + 100.5f);
        int height = (int) (baseline + p.descent() + 100.5f);

        Bitmap image = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, p);

        return image;
    }

    /**
     * Same sizing as renderText, with bmp stretched to the whole output size behind the text. bmp
     * is recycled by scaleBitmap, so the caller must not use it afterwards.
     */
    public Bitmap renderTextOver(String text, float textSize, int textColor,
                                 Typeface tf, Bitmap bmp) {

        Paint p = new Paint();
        p.setTextSize(textSize);
        p.setColor(textColor);
        p.setTypeface(tf);
        p.setTextAlign(Paint.Align.LEFT);

        float baseline = -p.ascent(); // ascent() is negative

        int width = (int) (p.measureText(text) + 100.5f);
        int height = (int) (baseline + p.descent() + 100.5f);

        Bitmap image = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // The background is scaled to exactly width × height, so its aspect ratio can change.
        canvas.drawBitmap(scaleBitmap(bmp, width, height), 0, 0, p);
        canvas.drawText(text, 0, baseline, p);

        return image;
    }

    /**
     * Full-screen text editor. It starts in edit mode with the background grid shown and the font
     * grid hidden; the preview uses the stored font index and text colour. Done renders the text
     * into a bitmap and adds it to the collage.
     */
    public void showTextEditorDialog() {
        textDialog = new AlertDialog.Builder(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen).create();

        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.frag_editor_text, null);
        textDialog.setView(view);

        textDialog.show();

        RelativeLayout controlLayout = (RelativeLayout) textDialog
                .findViewById(R.id.fg_editor_text_control_rl);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The control area takes half the screen height and the full width.
        controlLayout.getLayoutParams().height = metrics.heightPixels / 2;
        controlLayout.getLayoutParams().width = metrics.widthPixels;
        textDialog.show();
        textPreview = (TextView) textDialog
                .findViewById(R.id.TextviewName);
        colorIcon = (ImageView) textDialog.findViewById(R.id.tvcolor);
        textIcon = (ImageView) textDialog.findViewById(R.id.ivtext);
        fontGrid = (GridView) textDialog.findViewById(R.id.gridViewFont);
        bgGrid = (GridView) textDialog
                .findViewById(R.id.gridViewBackground);

        textInput = (EditText) textDialog.findViewById(R.id.edittext);
        textInput.setHintTextColor(Color.WHITE);
        // Uses the font chosen last time, because AppState.fontIndex is shared across dialogs.
        textPreview.setTypeface(Typeface.createFromAsset(getAssets(),
                fontFiles[AppState.fontIndex]));

        final LinearLayout editLayout = (LinearLayout) textDialog
                .findViewById(R.id.edittextlayout);
        editLayout.setVisibility(View.VISIBLE);
        fontGrid.setVisibility(View.GONE);
        textPreview = (TextView) textDialog
                .findViewById(R.id.TextviewName);
        textPreview.setHintTextColor(Color.WHITE);
        doneIcon = (ImageView) textDialog.findViewById(R.id.action_done);
        cancelIcon = (ImageView) textDialog
                .findViewById(R.id.action_cancel);

        fontIcon = (ImageView) textDialog.findViewById(R.id.ivfont);
        fontGrid = (GridView) textDialog.findViewById(R.id.gridViewFont);
        bgGrid = (GridView) textDialog
                .findViewById(R.id.gridViewBackground);
        bgGrid.setVisibility(View.VISIBLE);

        textPreview.setTextColor(AppState.textColor);
        FontAdapter fontAdapter = new FontAdapter();
        BackgroundAdapter bgAdapter = new BackgroundAdapter();
        fontGrid.setAdapter(fontAdapter);
        bgGrid.setAdapter(bgAdapter);

        fontIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                bgGrid.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                fontGrid.setVisibility(View.VISIBLE);
            }

        });

        // Text is rendered at 400 px with no background and at 300 px over a background. The same
        // font index is read again here, so a font chosen in the grid carries through.
        doneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Typeface tf = Typeface.createFromAsset(getAssets(),
                        fontFiles[AppState.fontIndex]);
                // Empty text adds nothing, and the dialog closes either way.
                if (textPreview.getText().toString().length() > 0) {
                    Log.e("background", "" + selectedBgRes);
                    Bitmap bitmap;
                    if (selectedBgRes == 0) {

                        bitmap = renderText(
                                textPreview.getText().toString(), 400,
                                AppState.textColor, tf);
                    } else {
                        // selectedBgRes holds a drawable id here, not an array index, which is
                        // why it can go straight to decodeResource.
                        Bitmap bmp = BitmapFactory.decodeResource(
                                getResources(),

                                selectedBgRes);
                        Log.e("background Bitmap", "" + bmp.toString());
                        bitmap = renderTextOver(textPreview.getText()
                                .toString(), 300, AppState.textColor, tf, bmp);
                    }
                    templateView.addTextBitmap(bitmap);

                }
                // Both branches dismiss the dialog, whatever the length of the text.
                if (textPreview.getText().toString().length() > 0) {
                    textDialog.dismiss();
                } else {
                    textDialog.dismiss();
                }

            }
        });
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
            }
        });

        colorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openColorPicker();
            }
        });
        // The preview mirrors the whole input after every edit, and done reads from the preview
        // rather than the input.
        textInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                textPreview.setText(textInput.getText().toString());

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        // Returns from the font grid to edit mode, with the background grid shown again.
        textIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontGrid.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                bgGrid.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Only the OK button changes anything: it stores the colour in AppState.textColor for later
     * dialogs and recolours the preview. The live change listener and cancel do nothing.
     */
    private void openColorPicker() {
        ColorPicker.with(this)
                .setTitle("Choose color")
                .initialColor(AppState.textColor)
                .wheelType(ColorPickerStyle.WheelType.FLOWER)
                .density(12)
                .setOnColorChangedListener(new ColorChangeListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                    }
                }).setPositiveButton("ok", new ColorOkListener() {
            @Override
            public void onColorChosen(DialogInterface dialog,
                                  int selectedColor, Integer[] allColors) {
                AppState.textColor = selectedColor;
                textPreview.setTextColor(selectedColor);
                textPreview.setTextColor(selectedColor);
                textPreview.setHintTextColor(selectedColor);

                // Lists every non-null colour in the picker as upper-case hex, for example −65536
                // as #FFFF0000. With no non-null entries no toast appears.
                if (allColors != null) {
                    StringBuilder sb = null;
                    for (Integer color : allColors) {
                        if (color == null)
                            continue;
                        if (sb == null) {
                            sb = new StringBuilder("Color List:");
                        }
                        sb.append("\r\n#"
                                + Integer.toHexString(color).toUpperCase());
                    }
                    if (sb != null)
                        Toast.makeText(getApplicationContext(), sb.toString(),
                                Toast.LENGTH_SHORT).show();
                }
            }
        }).setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                }).showColorEdit(true)
                .setColorEditTextColor(
                        getResources().getColor(
                                android.R.color.holo_blue_bright)).build()
                .show();
    }

    /**
     * Scales to exactly width × height, with independent x and y factors. For example, 200 × 100
     * to 1000 × 565 uses factors 5 and 5.65. The input bitmap is recycled.
     */
    public Bitmap scaleBitmap(Bitmap bitmapToScale, int width, int height) {

        //get the original width and height
        int bitmapWidth = bitmapToScale.getWidth();
        int bitmapHeight = bitmapToScale.getHeight();

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bitmap
        matrix.postScale(((float) width / bitmapWidth), ((float) height / bitmapHeight));
        // Filtering is off, so the scaled image is sampled without smoothing.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmapToScale, 0, 0, bitmapWidth,
                bitmapHeight, matrix, false);
        // After this the caller's reference points to a recycled bitmap.
        bitmapToScale.recycle();
        return resizedBitmap;
    }


    /**
     * Draws the view into a new ARGB_8888 bitmap of the given size. A width or height of 0 makes
     * Bitmap.createBitmap throw IllegalArgumentException, for example when the view has not been
     * laid out.
     */
    public static Bitmap captureView(View v, int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        return bmp;
    }

    /**
     * Grid of text backgrounds. Creates a new view for every position, and a tap stores the
     * drawable id in selectedBgRes.
     */
    public class BackgroundAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bgResIds.length;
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
        public View getView(final int position, View arg1, ViewGroup arg2) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.bglayout, null);
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.grid_image);
            imageView.setImageResource(bgResIds[position]);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 clears both the stored background and the preview's background.
                    if (position == 0) {

                        selectedBgRes = 0;
                        textPreview.setBackgroundResource(0);
                    } else {

                        selectedBgRes = bgResIds[position];
                        textPreview
                                .setBackgroundResource(selectedBgRes);
                    }

                }
            });
            return view;
        }
    }

    /**
     * Font grid for the text dialog. Each cell shows "Font" in its own typeface, loaded from
     * assets on every getView call; a tap sets the preview font and stores the index that done
     * reads.
     */
    public class FontAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fontFiles.length;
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
        public View getView(final int position, View arg1, ViewGroup arg2) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.fontlayout, null);
            TextView textView = (TextView) view
                    .findViewById(R.id.grid_text);
            textView.setText("Font");
            textView.setTextSize(25);
            // A fresh Typeface is created for each cell and again for every redraw, because
            // nothing is cached.
            final Typeface tf = Typeface.createFromAsset(getAssets(),
                    fontFiles[position]);
            textView.setTypeface(tf);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textPreview.setTypeface(tf);
                    AppState.fontIndex = position;
                }
            });
            return view;
        }
    }


    /**
     * True when an active network is connected or connecting; reading it needs the network-state
     * permission that ConnectivityManager requires.
     */
    public boolean hasNetwork() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Each of the five load methods builds a new InterstitialAd for a different ad unit string and
     * starts loading it; the old instance is dropped.
     */
    private void loadDefaultInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Used after the adjust panel's ad; the two methods below serve the background and sticker
     * panels.
     */
    private void loadSecondInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen1));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void loadThirdInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen2));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void loadFourthInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen3));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void reloadDefaultInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }

    /**
     * Handles the sticker panel. Closing removes and releases it and unselects its item. A chosen
     * item must be a BackgroundItem, because it is cast without a check before its bitmap is
     * loaded.
     */
    class StickerListener implements StickerPanel.StickerPanelListener {

        @Override
        public void onClose() {
            if (stickerPanel != null) {
                subFunctionLayout.removeView(stickerPanel);
                stickerPanel.release();
            }
            stickerPanel = null;
            bottomBar.setItemSelected(
                    BottomBarItem.Sticker, false);

        }

        /**
         * The chosen sticker's bitmap arrives in StickerLoadCallback.
         */
        @Override
        public void onStickerChosen(CollageItem item) {
            ((BackgroundItem) item).load(
                    CollageTemplateActivity.this, new StickerLoadCallback());
        }

        /**
         * Adds a loaded sticker and closes the panel. When the collage already has 8 or more
         * stickers, it shows a toast and leaves the panel open.
         */
        class StickerLoadCallback implements BackgroundItem.LoadCallback {

            @Override
            public void onLoaded(Bitmap bitmap) {
                // The limit is checked against the current count, so the 8th sticker is still
                // accepted and the 9th is refused.
                if (templateView.getStickerCount() >= 8) {
                    Toast.makeText(
                            CollageTemplateActivity.this,
                            getResources().getString(
                                    R.string.max_sticker_toast),
                            Toast.LENGTH_LONG).show();
                } else {
                    Log.e("Sticker choose...", "...");

                    Log.e("bitmap....", "" + (bitmap == null));
                    templateView.addSticker(bitmap);
                    if (stickerPanel != null) {
                        subFunctionLayout.removeView(stickerPanel);
                        stickerPanel.release();
                    }
                    stickerPanel = null;
                    bottomBar.setItemSelected(
                            BottomBarItem.Sticker, false);
                }

            }

            @Override
            public void onLoadFailed() {
                if (stickerPanel != null) {
                    subFunctionLayout.removeView(stickerPanel);
                    stickerPanel.release();
                }
                stickerPanel = null;
                bottomBar.setItemSelected(
                        BottomBarItem.Sticker, false);
                Toast.makeText(CollageTemplateActivity.this, "Resource Load faile !",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Applies the tapped background: a colour, a gradient, or a copy of an image resource. Items
     * of any other type are ignored.
     */
    class BgItemClickListener implements BgPanel.BgItemListener {

        @Override
        public void onBgItemClick(CollageItem item, int index) {
            Log.e("bgselector Clicked", "..." + index);
            // The instanceof tests run in order, so an item matching more than one type takes the
            // first branch.
            if (item instanceof ColorItem) {
                Log.e("res=WBColorRes", "...");
                ColorItem colorItem = (ColorItem) item;
                templateView.clearSelection();
                templateView.setBackgroundColor(colorItem.getColor());
            } else if (item instanceof GradientItem) {
                Log.e("res=GradientRes", "...");
                GradientItem gradientItem = (GradientItem) item;
                templateView.clearSelection();
                templateView.setViewGradientBackground(gradientItem.getGradient());
            } else if (item instanceof BgRes) {
                Log.e("res=BgRes", "...");
                BackgroundItem source = (BackgroundItem) item;
                // copy the chosen background into a fresh resource
                BackgroundItem bgRes = new BgRes();
                bgRes.setContext(CollageTemplateActivity.this);
                bgRes.setImageFileName(source.getImageFileName());
                // Only the ASSERT/CACHE source types and the TITLE/SCALE categories are copied;
                // any other value leaves the new BgRes at its default.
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

    class AdjustListener implements AdjustPanel.AdjustChangeListener {

        /**
         * type 1 and type 2 set one border width and pass -1 for the other, a value whose meaning
         * TemplateView defines. type 3 is a corner radius in dp. Any other type is rotation,
         * where slider value v means v − 15 degrees.
         */
        @Override
        public void onAdjustChanged(int type, int value) {
            templateView.clearSelection();
            if (type == 1) {
                // For example, type 1 with value 4 calls setBorderWidth(4, −1, 8). The rotation is
                // then applied again so the borders are laid out at the current angle.
                templateView.setBorderWidth(value, -1, value * 2);
                templateView.setRotationDegree(templateView.getRotaitonDegree());
            } else if (type == 2) {
                // Mirrors type 1 with the doubled value in the other position: value 4 gives
                // setBorderWidth(4, 8, −1).
                templateView.setBorderWidth(value, value * 2, -1);
                templateView.setRotationDegree(templateView.getRotaitonDegree());
            } else if (type == 3) {
                // The slider value is in dp and converted to pixels, so corners look the same on
                // every screen density.
                int radius = DisplayUtil.dip2px(
                        CollageTemplateActivity.this, value);
                templateView.setCornerRadius(radius);
            } else {
                // snap values near the middle to no rotation
                if (value >= 13 && value <= 17) {
                    value = 15;
                }
                // Any value from 13 to 17 becomes 0 degrees; for example, 20 gives 5 degrees and 5
                // gives −10.
                templateView.setRotationDegree(value - 15);
            }
        }
    }

    /**
     * Shows the exchange hint while images are being swapped, but only when there is more than one
     * photo.
     */
    class ExchangeImageListener implements TemplateView.ExchangeListener {

        @Override
        public void onExchange(View v, int index, String useTemplateTag) {
            messageText.setText(getString(R.string.exchangeimage));
            if(imageUris != null &&  imageUris.size() != 1){
                messageText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the hint again when the template view asks.
     */
    class HideTextListener implements TemplateView.HideMessageListener {

        @Override
        public void onHideMessage(View v, String useTemplateTag) {
            messageText.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Only the share action is handled; it saves the collage, and the share screen opens after a
     * successful save.
     */
    class TopBarListener implements TemplateTopBar.OnTopBarListener {

        @Override
        public void onTopBarAction(TemplateTopBar.TopBarAction action) {
            if (action == TemplateTopBar.TopBarAction.TOP_SHARE) {
                saveCollage();
            }
        }

    }

    /**
     * Routes each bottom-bar item to its panel. Frame and common are the only two that open
     * without an ad.
     */
    class BottomBarListener implements ViewTemplateBottomBar.OnBottomBarItemClickListener {
        @Override
        public void onItemClick(BottomBarItem item) {
            if (item == BottomBarItem.Template) {
                showTemplatePanelWithAd();
            } else if (item == BottomBarItem.Adjust) {
                showAdjustPanelWithAd();
            } else if (item == BottomBarItem.Background) {
                showBackgroundPanelWithAd();
            } else if (item == BottomBarItem.label) {
                showLabelPanelWithAd();
            } else if (item == BottomBarItem.Frame) {
                // The frame panel opens at once; it has no ad variant.
                showFramePanel();
            } else if (item == BottomBarItem.Sticker) {
                showStickerPanelWithAd();
            } else if (item == BottomBarItem.Common) {
                toggleCommonPanel();
            }
        }
    }

    /**
     * Receives the loader's results. onLoadStart shows the loading indicator; success or error
     * dismisses it.
     */
    class BitmapsLoadCallback implements BitmapLoader.BitmapLoadCallback {

        @Override
        public void onLoadStart() {
            showLoading();
        }

        @Override
        public void onBitmapsLoaded(List<Bitmap> retList) {
            Log.e("successs...", retList.size() + ":Bitmaps.....");
            // Keeps the loader's list as the working set, then makes deep copies so later edits
            // cannot change the originals used by reset.
            workingBitmaps = retList;
            originalBitmaps = new ArrayList<Bitmap>();
            for (int i = 0; i < workingBitmaps.size(); i++) {
                originalBitmaps.add(workingBitmaps.get(i).copy(workingBitmaps.get(i).getConfig(), true));
            }
            // An empty result shows a toast and applies no template. A single photo gets a
            // template manager built from its width and height, or from the count alone when the
            // first bitmap has no width.
            if (workingBitmaps != null && workingBitmaps.size() >= 1) {
                if (workingBitmaps.size() == 1) {
                    if (retList.get(0) != null && retList.get(0).getWidth() > 0) {
                        templateManager = new TemplateManager(CollageTemplateActivity.this, workingBitmaps.size(), retList.get(0).getWidth(), retList.get(0).getHeight());
                    } else {
                        templateManager = new TemplateManager(CollageTemplateActivity.this, workingBitmaps.size());
                    }

                }

                // If applyTemplates or opening the panel throws, the exception is logged and
                // dismissLoading is not reached.
                try {
                    applyTemplates();
                    showTemplatePanelWithAd();
                    dismissLoading();
                } catch (Exception e) {
                    Log.e("erorererererererer", e.toString());
                }

            } else {
                Toast.makeText(CollageTemplateActivity.this, "Image is not exist!", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * A load error only dismisses the loading indicator; no message is shown.
         */
        @Override
        public void onLoadError() {
            dismissLoading();
        }
    }

    /**
     * The back area on screen asks for confirmation before leaving, the same as Back with no panel
     * open.
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            confirmExit();
        }
    }

}
