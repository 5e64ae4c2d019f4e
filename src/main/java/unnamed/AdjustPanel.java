/*
 * Builds two rows holding two labelled sliders each, every slider ranging 0 to 30 and tagged with
 * its type number. Any progress change reaches adjustListener with that type. Because fromUser is
 * ignored, values set through the setXValue methods are reported too whenever they change the
 * progress.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravotor.retricacamera.R;

/**
 * Adjust panel of the grid editor: sliders for the outer border, the inner border, the corner
 * radius and the rotation. Each change is reported as onAdjustChanged(type, value) with type 1
 * outer, 2 inner, 3 corner and 4 rotation (0 to 30, where 15 is straight).
 */
public class AdjustPanel extends LinearLayout {

    /**
     * Read on every change, so it may be set or replaced at any time; while null, changes are not
     * reported.
     */
    public AdjustChangeListener adjustListener;
    private SeekBar outerBar;
    private SeekBar innerBar;
    private SeekBar cornerBar;
    private SeekBar rotationBar;

    public AdjustPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.rgb(40, 40, 40));
        // The rows are added before the sliders, so top sits above bottom.
        LinearLayout top = addRow();
        LinearLayout bottom = addRow();
        outerBar = addSlider(top, R.string.grid_adjust_outer, 1);
        innerBar = addSlider(top, R.string.grid_adjust_inner, 2);
        cornerBar = addSlider(bottom, R.string.grid_adjust_corner, 3);
        rotationBar = addSlider(bottom, R.string.grid_rotate, 4);
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        // Zero height with weight 1 makes the two rows share the panel's height evenly.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return row;
    }

    /**
     * type is captured by this slider's listener, so each slider reports its own number. The label
     * keeps its natural width, and the slider takes the rest of the row.
     */
    private SeekBar addSlider(LinearLayout row, int label, final int type) {
        TextView text = new TextView(getContext());
        text.setText(label);
        text.setTextColor(Color.WHITE);
        row.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        SeekBar bar = new SeekBar(getContext());
        // All four sliders share the 0 to 30 range, whatever their type.
        bar.setMax(30);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The listener is called for drags and for setProgress calls alike, since fromUser
                // is not checked.
                if (adjustListener != null)
                    adjustListener.onAdjustChanged(type, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return bar;
    }

    public void setOuterValue(int value) {
        // SeekBar clamps the value into 0 to 30.
        outerBar.setProgress(value);
    }

    public void setInnerValue(int value) {
        innerBar.setProgress(value);
    }

    public void setCornerValue(int value) {
        cornerBar.setProgress(value);
    }

    public void setRotationValue(int value) {
        rotationBar.setProgress(value);
    }

    public interface AdjustChangeListener {
        void onAdjustChanged(int type, int value);
    }
}
