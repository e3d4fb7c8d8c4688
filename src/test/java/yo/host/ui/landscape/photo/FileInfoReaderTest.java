/*
 * Checks FileInfoReader.getFileInfoSafe against a fake content provider registered under the
 * authority test.files, whose answer is spelled out in each URI's path, so a case is built just by
 * writing a path. The read helper turns that path into a content URI and calls the reader with the
 * application context, so the provider must be set up before the first read.
 */
package yo.host.ui.landscape.photo;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileInfoReaderTest {
    /**
     * Serves one row per URI: path segments are the display name and the MIME type ("-" for none).
     */
    public static class FilesProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort are ignored; the first path segment picks the answer:
         * "denied" throws SecurityException, "empty" gives a cursor with both columns but no rows,
         * and anything else gives one row.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            if (uri.getPathSegments().get(0).equals("denied")) throw new SecurityException("no access");
            MatrixCursor c = new MatrixCursor(new String[]{"_display_name", "mime_type"});
            if (uri.getPathSegments().get(0).equals("empty")) return c;
            // Any other first segment needs a second one; it is URL-decoded, so "image%2Fpng"
            // becomes image/png.
            String name = uri.getPathSegments().get(0), mime = Uri.decode(uri.getPathSegments().get(1));
            // A "-" in either segment becomes null in that column, which lets a test model a
            // missing name or a missing type.
            c.addRow(new Object[]{name.equals("-") ? null : name, mime.equals("-") ? null : mime});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private FileInfoReader.FileInfo read(String path) {
        Context context = RuntimeEnvironment.getApplication();
        // The path is appended unescaped, so a %2F written by the caller stays encoded inside one
        // segment instead of splitting it.
        return FileInfoReader.getFileInfoSafe(context, Uri.parse("content://test.files/" + path));
    }

    @Test public void readsNameAndFlagsOfContentUris() {
        Robolectric.setupContentProvider(FilesProvider.class, "test.files");

        // A name with no MIME type: the test expects the capitalised .JPEG extension alone to mark
        // an image.
        FileInfoReader.FileInfo photo = read("Beach.JPEG/-");
        assertEquals("Beach.JPEG", photo.displayName);
        assertTrue(photo.isImage);
        assertFalse(photo.isLandscapeFile);

        // A .yla name marks a landscape file even though the MIME type is only generic binary.
        FileInfoReader.FileInfo landscape = read("town.yla/application%2Foctet-stream");
        assertTrue(landscape.isLandscapeFile);
        assertFalse(landscape.isImage);
        // An image MIME type wins over no name.
        FileInfoReader.FileInfo unnamed = read("-/image%2Fpng");
        assertTrue(unnamed.isImage);
        assertNull(unnamed.displayName);
        // A cursor with no rows still yields a FileInfo, and its name is the empty string rather
        // than null.
        assertEquals("", read("empty").displayName);

        // The test expects null both for a file that is neither an image nor a landscape and for a
        // provider that throws SecurityException.
        assertNull(read("notes.txt/text%2Fplain"));
        assertNull(read("denied"));
    }
}
