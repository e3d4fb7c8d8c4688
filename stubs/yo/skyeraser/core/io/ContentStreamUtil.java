// Stand-in for the maker's photo-landscape library: opens the stream a content (or file) URI names.
package yo.skyeraser.core.io;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ContentStreamUtil {
    public static InputStream openInputStream(Context context, Uri uri) throws FileNotFoundException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) throw new FileNotFoundException("No stream for " + uri);
        return stream;
    }
}
