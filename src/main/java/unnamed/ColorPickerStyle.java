package unnamed;

/**
 * Looks of the colour picker.
 */
public class ColorPickerStyle {

    /**
     * How the palette's swatches are drawn: FLOWER as round petals, radius given as a part of a cell.
     */
    public enum WheelType {
        /**
         * A diameter of 0.84 of a cell leaves a gap between swatches, whose centres are one cell
         * apart.
         */
        FLOWER(0.42f);

        final float swatchRadius;

        WheelType(float swatchRadius) {
            this.swatchRadius = swatchRadius;
        }
    }
}
