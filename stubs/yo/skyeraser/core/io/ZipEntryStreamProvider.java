// Stand-in for the maker's photo-landscape library: streams one entry of the zip archive that a
// URI names, reading the archive again for each stream.
package yo.skyeraser.core.io;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipEntryStreamProvider implements StreamProvider {
    private final Context context;
    private final Uri zipUri;
    private final String entryName;

    public ZipEntryStreamProvider(Context context, Uri zipUri, String entryName) {
        this.context = context;
        this.zipUri = zipUri;
        this.entryName = entryName;
    }

    /** The archive's stream positioned at the entry; it ends where the entry ends. */
    @Override
    public InputStream openStream() throws IOException {
        ZipInputStream zip = new ZipInputStream(ContentStreamUtil.openInputStream(context, zipUri));
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            if (entry.getName().equals(entryName)) return zip;
        }
        zip.close();
        throw new FileNotFoundException(entryName + " not in " + zipUri);
    }
}
