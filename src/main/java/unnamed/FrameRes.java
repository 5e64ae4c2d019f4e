package unnamed;

/**
 * A frame image drawn over the whole collage. The panel's "no frame" entry has no image file, so
 * its getFullBitmap() is null and the views then draw no frame.
 */
public class FrameRes extends BackgroundItem {
}
