package unnamed;

/**
 * Told each time a colour is picked in the colour picker, before OK is pressed.
 */
public interface ColorChangeListener {
    /**
     * Can fire many times per dialog, for taps and for typed hex alike.
     */
    void onColorChanged(int color);
}
