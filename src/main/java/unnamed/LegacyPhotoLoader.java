package unnamed;

import android.content.Context;

/**
 * The photo scan for old platform versions: PhotoLoader's scan, made without the shared instance.
 */
public class LegacyPhotoLoader extends PhotoLoader {

    /**
     * This constructor does not set PhotoLoader's shared instance, so getInstance() never returns
     * this loader.
     */
    public LegacyPhotoLoader(Context context, LoaderOptions options) {
        super(context);
    }
}
