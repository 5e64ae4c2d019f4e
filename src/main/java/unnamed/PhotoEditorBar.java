package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravotor.retricacamera.R;
import com.dravotor.retricacamera.data.FreeCollageActivity;
import com.dravotor.retricacamera.data.FreeView;

/**
 * The free editor's bar for the selected photo: its thumbnail, then the blend, contrast, blur and
 * sharpness tools, zoom reset, rotate reset and close. A tool shows the editor's own layout for it
 * and waits for that layout's OK or cancel.
 */
public class PhotoEditorBar extends FrameLayout {

    /**
     * Covers the bar's buttons while a tool waits for its OK or cancel, which hide it again.
     */
    public static View barView;

    public interface EditorBarListener {
        void onZoomReset();

        void onRotateReset();

        void onClose();
    }

    /**
     * The click handler switches on the index into this array, from 0 (blend) to 6 (close), so the
     * order here fixes what each button does.
     */
    private static final int[] WORDS = {R.string.free_tool_blend, R.string.free_tool_contrast,
            R.string.free_tool_blur, R.string.free_tool_sharpness, R.string.free_tool_zoom,
            R.string.free_tool_rotate, R.string.free_tool_close};

    private final ImageView thumbView;
    private EditorBarListener listener;

    public PhotoEditorBar(Context context, Bitmap bitmap) {
        super(context);
        setBackgroundColor(Color.rgb(34, 34, 34));
        // Clickable, so taps on the bar are consumed and do not reach the views beneath it.
        setClickable(true);
        LinearLayout row = new LinearLayout(context);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbView.setImageBitmap(bitmap);
        row.addView(thumbView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        for (int i = 0; i < WORDS.length; i++) {
            TextView button = new TextView(context);
            button.setText(WORDS[i]);
            button.setTextColor(Color.WHITE);
            button.setTextSize(11);
            button.setGravity(Gravity.CENTER);
            // The tag is the WORDS index that onClick switches on.
            button.setTag(i);
            button.setOnClickListener(buttonListener);
            row.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This is static, so a new bar overwrites the reference to the previous bar's cover.
        barView = new View(context);
        barView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        barView.setClickable(true);
        // Hidden until a tool opens.
        barView.setVisibility(GONE);
        // Added after the row, so it draws on top. Being clickable, it takes taps meant for the
        // buttons beneath it.
        addView(barView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private final OnClickListener buttonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Index 6, and any tag not listed above, falls through to close.
            switch ((Integer) v.getTag()) {
                case 0:
                    // Blend has no slider, so no seek bar is reset.
                    openTool(FreeCollageActivity.blendLayout, null, 0);
                    break;
                case 1:
                    // Contrast's neutral slider value is 50. Blur and sharpness start at 0.
                    openTool(FreeCollageActivity.contrastLayout, FreeCollageActivity.contrastSeekBar, 50);
                    break;
                case 2:
                    openTool(FreeCollageActivity.blurLayout, FreeCollageActivity.blurSeekBar, 0);
                    break;
                case 3:
                    openTool(FreeCollageActivity.sharpnessLayout, FreeCollageActivity.sharpnessSeekBar, 0);
                    break;
                case 4:
                    // A listener must be set before zoom, rotate or close is tapped. After
                    // release() it is null.
                    listener.onZoomReset();
                    break;
                case 5:
                    listener.onRotateReset();
                    break;
                default:
                    listener.onClose();
            }
        }
    };

    /**
     * Makes the selected photo's current bitmap the restore point, sets the tool's slider to its
     * neutral value and shows the tool's layout until its OK or cancel.
     */
    private void openTool(View layout, SeekBar seekBar, int neutral) {
        FreeCollageActivity.confirmPending = true;
        // Saved before the slider is reset, so the restore point is the bitmap as it was when the
        // tool opened.
        FreeView.savedBitmap = FreeView.history.getCurrent();
        if (seekBar != null) {
            seekBar.setProgress(neutral);
        }
        layout.setVisibility(VISIBLE);
        barView.setVisibility(VISIBLE);
    }

    /**
     * Names the photo on its thumbnail.
     */
    public void setImageUri(Uri uri) {
        // For a MediaItem URI the last path segment is the appended image id.
        thumbView.setContentDescription(uri.getLastPathSegment());
    }

    public void setOnViewFreePhotoEditorBarListener(EditorBarListener listener) {
        this.listener = listener;
    }

    /**
     * Closes any tool the bar opened and lets go of the photo.
     */
    public void release() {
        // Cleared so the editor stops waiting for a tool's OK or cancel.
        FreeCollageActivity.confirmPending = false;
        FreeCollageActivity.blendLayout.setVisibility(GONE);
        FreeCollageActivity.contrastLayout.setVisibility(GONE);
        FreeCollageActivity.blurLayout.setVisibility(GONE);
        FreeCollageActivity.sharpnessLayout.setVisibility(GONE);
        thumbView.setImageBitmap(null);
        // After release the static stays null until another bar is built.
        barView = null;
        listener = null;
    }
}
