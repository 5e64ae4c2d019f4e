package unnamed;

/**
 * Where ImageSaver puts a picture: PICTURESAPPDIR is the app's own folder under Pictures.
 */
public enum PicturesDir {
	PICTURESAPPDIR
}
