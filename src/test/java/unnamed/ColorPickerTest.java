/*
 * Checks the ColorPicker dialog when it is built with the builder chain the free editor uses.
 * open() builds and shows the dialog, idles the main looper, and then pulls out the picker
 * content: child 0 is the palette and child 1 is the hex EditText. The two listeners write into
 * changed and chosen, so each test reads what was handed back. pressOk() clicks the positive
 * button and idles the looper before anything is asserted.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    /**
     * Gets one entry for each colour the change listener reports, in order.
     */
    private final List<Integer> changed = new ArrayList<Integer>();
    /**
     * Each OK press appends three entries: the dialog, the colour and the colours array. The
     * colour from the second press is therefore at index 4.
     */
    private final List<Object> chosen = new ArrayList<Object>();
    private AlertDialog dialog;
    private ViewGroup content;

    /** The picker as the free editor builds it (FreeCollageActivity.showColorPicker). */
    private void open(int initialColor) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = ColorPicker.with(activity)
                .setTitle("Choose color")
                .initialColor(initialColor)
                .wheelType(ColorPickerStyle.WheelType.FLOWER)
                .density(12)
                .setOnColorChangedListener(new ColorChangeListener() {
                    @Override
                    public void onColorChanged(int color) {
                        changed.add(color);
                    }
                })
                .setPositiveButton("ok", new ColorOkListener() {
                    @Override
                    public void onColorChosen(DialogInterface d, int color, Integer[] allColors) {
                        chosen.add(d);
                        chosen.add(color);
                        chosen.add(allColors);
                    }
                })
                .setNegativeButton("cancel", null)
                .showColorEdit(true)
                .setColorEditTextColor(Color.BLUE)
                .build();
        dialog.show();
        // Lets the work queued by show() run, so the palette has been laid out and has a width
        // before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // The custom frame's only child is the picker content whose children the tests index.
        content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
    }

    private void pressOk() {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a down and an up at the same point with no meta state, so the view handles it as a
     * single tap.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void okHandsBackTheSwatchTapped() {
        open(Color.WHITE);
        View palette = content.getChildAt(0);
        // Dividing by the density of 12 gives the size of one swatch, so the multiples of 4.5 and
        // 2.5 land in the centre of a cell rather than on a border.
        float cell = palette.getWidth() / 12f;

        // Row 2 holds the full colours; column 4 of 12 hues is 120 degrees, green.
        tap(palette, cell * 4.5f, cell * 2.5f);
        assertEquals(List.of(Color.GREEN), changed);
        // The hex field shows the picked colour as eight digits, alpha included.
        assertEquals("#FF00FF00", ((EditText) content.getChildAt(1)).getText().toString());

        pressOk();
        assertSame(dialog, chosen.get(0));
        assertEquals(Color.GREEN, chosen.get(1));
        // The array handed back holds just the one picked colour.
        assertArrayEquals(new Integer[]{Color.GREEN}, (Integer[]) chosen.get(2));
    }

    @Test
    public void typedHexIsPickedAndIncompleteHexKeepsTheLastColour() {
        open(Color.RED);
        EditText edit = (EditText) content.getChildAt(1);
        // The colour set through setColorEditTextColor ends up on the EditText's text.
        assertEquals(Color.BLUE, edit.getCurrentTextColor());

        edit.setText("#12");
        pressOk();
        // "#12" is too short to be read as a colour, so OK hands back the red the dialog opened
        // with.
        assertEquals(Color.RED, chosen.get(1));

        edit.setText("#123456");
        pressOk();
        assertEquals(0xFF123456, chosen.get(4));
        // Neither the initial colour nor the incomplete hex reached the change listener; only the
        // full hex did.
        assertEquals(List.of(0xFF123456), changed);
    }
}
