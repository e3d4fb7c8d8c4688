// Stand-in for the maker's photo-landscape library: a source that opens a fresh stream per call.
package yo.skyeraser.core.io;

import java.io.IOException;
import java.io.InputStream;

public interface StreamProvider {
    InputStream openStream() throws IOException;
}
