package unnamed;

/**
 * Options of a photo scan. The scan has no settings yet: every image MediaStore holds is listed.
 */
public class LoaderOptions {
}
