package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * State handed between the screens: the home mode, the editors' selection and text settings, and
 * the saved collage that ShareActivity shows.
 */
public class AppState {

	/** Set by Home's Frame button. */
	public static boolean frameMode = false;

	/** Set by Home's Single button; the free editor then builds its blurred-photo background. */
	public static boolean singleMode = false;

	/** The albums of the last photo scan, read by the selector. */
	public static BucketLoader bucketLoader;

	/** Index of the selected cell in the template editors. */
	public static int selectedIndex = 0;

	/** Index into the editors' font file list for the text dialog. */
	public static int fontIndex = 0;

	/** Colour of the text the editors' text dialog renders. */
	public static int textColor = Color.WHITE;

	/** The last collage saved, shown by ShareActivity. */
	public static Bitmap collageBitmap;

	/** The file path of the last collage saved. */
	public static String savedFilePath;
}
