package unnamed;

import android.content.DialogInterface;

/**
 * Told when OK is pressed in the colour picker: the chosen colour, and every colour picked while
 * the dialog was open.
 */
public interface ColorOkListener {
    /**
     * allColors holds every pick in order, repeats included, and is empty when nothing was picked.
     */
    void onColorChosen(DialogInterface dialog, int color, Integer[] allColors);
}
