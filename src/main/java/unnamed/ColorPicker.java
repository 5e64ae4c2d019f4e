/*
 * Builds an AlertDialog whose view holds a palette of swatches and, when asked, a hex edit field.
 * The setters only store options, and build() reads them to create the views. A swatch tap and a
 * hex text that parses both go through pick(). pick() records the colour, redraws the palette and
 * tells the change listener. OK then hands the last picked colour and every pick to the ok
 * listener. The palette reads density and selectedColor from the builder, so those must be set
 * before build().
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a dialog with a palette of colours. A tap on a swatch, or a colour typed as hex in the
 * edit field, picks it; OK hands the picked colour to the ColorOkListener.
 */
public class ColorPicker {

    private static final int ROWS = 5;

    private final Context context;
    private String title;
    /**
     * The colour OK reports. It stays the initial colour until something is picked, and the
     * palette rings every swatch equal to it.
     */
    private int selectedColor;
    private ColorPickerStyle.WheelType wheelType = ColorPickerStyle.WheelType.FLOWER;
    private int density = 8;
    private ColorChangeListener changeListener;
    private String positiveText;
    private ColorOkListener okListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean showColorEdit;
    private int colorEditTextColor = Color.BLACK;
    /**
     * Every pick in order, duplicates kept; it is empty if OK is pressed without a pick.
     */
    private final List<Integer> pickedColors = new ArrayList<Integer>();
    private EditText colorEdit;
    private Palette palette;
    /**
     * True while a palette tap writes its hex into the edit field, so the watcher does not pick
     * the same colour a second time.
     */
    private boolean settingText;

    private ColorPicker(Context context) {
        this.context = context;
    }

    public static ColorPicker with(Context context) {
        return new ColorPicker(context);
    }

    public ColorPicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPicker initialColor(int color) {
        this.selectedColor = color;
        return this;
    }

    public ColorPicker wheelType(ColorPickerStyle.WheelType wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    /**
     * Number of hues across the palette.
     */
    public ColorPicker density(int density) {
        this.density = density;
        return this;
    }

    public ColorPicker setOnColorChangedListener(ColorChangeListener listener) {
        this.changeListener = listener;
        return this;
    }

    public ColorPicker setPositiveButton(String text, ColorOkListener listener) {
        this.positiveText = text;
        this.okListener = listener;
        return this;
    }

    public ColorPicker setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /**
     * Shows an edit field with the picked colour as hex, where a colour can also be typed.
     */
    public ColorPicker showColorEdit(boolean show) {
        this.showColorEdit = show;
        return this;
    }

    public ColorPicker setColorEditTextColor(int color) {
        this.colorEditTextColor = color;
        return this;
    }

    public AlertDialog build() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = DisplayUtil.dip2px(context, 12);
        layout.setPadding(pad, pad, pad, pad);

        // The palette exists before the edit field's watcher can fire, since pick() invalidates
        // it.
        palette = new Palette(context);
        layout.addView(palette, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        if (showColorEdit) {
            colorEdit = new EditText(context);
            colorEdit.setSingleLine(true);
            colorEdit.setTextColor(colorEditTextColor);
            // The initial text is set before the watcher is added, so it is not recorded as a
            // pick.
            colorEdit.setText(toHex(selectedColor));
            colorEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (settingText) {
                        return;
                    }
                    try {
                        // Color.parseColor takes #RRGGBB or #AARRGGBB; text that does not parse
                        // throws, and the last pick stays in place.
                        pick(Color.parseColor(s.toString().trim()));
                    } catch (IllegalArgumentException e) {
                        // not a complete colour yet: keep the last one
                    }
                }
            });
            layout.addView(colorEdit);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(layout);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reports selectedColor, which is still the initial colour when nothing was
                // picked, together with the pick list as an array.
                okListener.onColorChosen(dialog, selectedColor, pickedColors.toArray(new Integer[0]));
            }
        });
        builder.setNegativeButton(negativeText, negativeListener);
        return builder.create();
    }

    private void pick(int color) {
        selectedColor = color;
        pickedColors.add(color);
        palette.invalidate();
        changeListener.onColorChanged(color);
    }

    private static String toHex(int color) {
        // Eight hex digits including alpha, so opaque red becomes #FFFF0000, a form
        // Color.parseColor reads back.
        return String.format("#%08X", color);
    }

    /**
     * density hues across in four shades, and a row of greys from white to black.
     */
    private class Palette extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Sized when build() creates the palette, from the density set by then: density 8 gives 40
         * colours.
         */
        private final int[] colors = new int[density * ROWS];

        Palette(Context context) {
            super(context);
            // Each pair is saturation then value: a pale tint, a medium tint, the full hue and a
            // darkened hue, one row each.
            float[][] shades = {{0.35f, 1f}, {0.7f, 1f}, {1f, 1f}, {1f, 0.6f}};
            for (int c = 0; c < density; c++) {
                // Hues spread evenly round the wheel: density 8 gives 0, 45, 90 and so on up to
                // 315 degrees.
                float hue = 360f * c / density;
                for (int r = 0; r < shades.length; r++) {
                    colors[r * density + c] = Color.HSVToColor(new float[]{hue, shades[r][0], shades[r][1]});
                }
                // Greys run from 255 in the first column to 0 in the last; with density 8, column
                // 3 gives 255 - 765 / 7 = 146. Math.max keeps density 1 from dividing by zero.
                int grey = 255 - 255 * c / Math.max(1, density - 1);
                colors[(ROWS - 1) * density + c] = Color.rgb(grey, grey, grey);
            }
        }

        private float cellSize() {
            return (float) getWidth() / density;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height is ROWS cells of width / density, so cells are square: width 800 and
            // density 8 give 100-pixel cells and a height of 500.
            setMeasuredDimension(width, width * ROWS / density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cell = cellSize();
            for (int i = 0; i < colors.length; i++) {
                float left = (i % density) * cell;
                float top = (i / density) * cell;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colors[i]);
                canvas.drawCircle(left + cell / 2, top + cell / 2, cell * wheelType.swatchRadius, paint);
                if (colors[i] == selectedColor) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(cell * 0.08f);
                    paint.setColor(Color.DKGRAY);
                    // The ring radius of 0.46 of a cell lies just outside the 0.42 swatch.
                    canvas.drawCircle(left + cell / 2, top + cell / 2, cell * 0.46f, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                float cell = cellSize();
                // Maps the lift point to a cell: x 250 and y 130 with 100-pixel cells give column
                // 2, row 1, which is colour index 10.
                int column = (int) (event.getX() / cell);
                int row = (int) (event.getY() / cell);
                // cell > 0 rules out a view that is not laid out yet, where 0 / 0 would cast to
                // column 0.
                if (cell > 0 && column >= 0 && column < density && row >= 0 && row < ROWS) {
                    pick(colors[row * density + column]);
                    if (colorEdit != null) {
                        settingText = true;
                        colorEdit.setText(toHex(selectedColor));
                        settingText = false;
                    }
                }
            }
            // Returning true for every event, ACTION_DOWN included, is what makes the view receive
            // the later ACTION_UP.
            return true;
        }
    }
}
