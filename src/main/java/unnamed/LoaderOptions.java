package unnamed;

/**
 * Options of a photo scan. It holds none: the scan lists every image MediaStore holds.
 */
public class LoaderOptions {
}
