// Stand-in for the maker's photo library: the app's file cache directory for generated images.
package yo.skyeraser.core;

import android.content.Context;

import java.io.File;

public class CacheStorage {
    private final File cacheDir;

    public CacheStorage(Context context) {
        cacheDir = new File(context.getCacheDir(), "thumbnails");
    }

    /** The directory, made on first use. */
    public File getCacheDir() {
        if (!cacheDir.isDirectory()) cacheDir.mkdirs();
        return cacheDir;
    }
}
