// Stand-in for the maker's library: stream helpers.
package yo.lib.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
