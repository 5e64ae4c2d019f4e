package unnamed;

import java.io.File;

/**
 * A background folder on disk: numbered subfolders N holding N/icon.pdata and N/main.jdata. The
 * first extra is "0" for scaled and "1" for tiled images.
 */
public class FolderSource {

	private String name;
	private String path;
	/**
	 * Kept as given, possibly empty; the first extra is read as the scaled or tiled flag.
	 */
	private Object[] extras;

	public FolderSource(String name, String path, Object... extras) {
		this.name = name;
		this.path = path;
		this.extras = extras;
	}

	public boolean isAvailable() {
		// A null path, or one that is not a directory, counts as unavailable.
		return path != null && new File(path).isDirectory();
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public Object[] getExtras() {
		return extras;
	}
}
