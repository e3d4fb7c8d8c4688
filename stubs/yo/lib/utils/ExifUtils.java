// Stand-in for the maker's library: the rotation in degrees that a JPEG's EXIF orientation asks
// for (0 without EXIF data or without a stream).
package yo.lib.utils;

import java.io.IOException;
import java.io.InputStream;

import androidx.exifinterface.media.ExifInterface;

public class ExifUtils {
    public static int getRotation(InputStream stream) {
        if (stream == null) return 0;
        try {
            return new ExifInterface(stream).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
