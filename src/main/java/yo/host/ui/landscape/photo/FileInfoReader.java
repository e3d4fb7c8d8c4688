/*
 * Classifies a content Uri as a landscape file, an image, or neither, using the first row the
 * content resolver returns for it: the display name's extension and the MIME type both count.
 * Unrecognised content yields null. A SecurityException is logged and reported, and also yields
 * null.
 */
package yo.host.ui.landscape.photo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import rs.core.Logger;
import rs.core.android.db.CursorUtils;
import rs.lib.util.FileUtils;

public class FileInfoReader {
    public static class FileInfo {
        public boolean isLandscapeFile;
        public boolean isImage;
        public String displayName;
    }

    /**
     * A null or empty cursor keeps ok true, so the result is a FileInfo with both flags false and
     * an empty displayName.
     */
    private static FileInfo queryFileInfo(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        FileInfo info = new FileInfo();
        String fileName = "";
        boolean ok = true;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // fileName denotes file name including its extension
                fileName = CursorUtils.getString(cursor, "_display_name");
                String mimeType = CursorUtils.getString(cursor, "mime_type");
                boolean knownType;
                if (!TextUtils.isEmpty(fileName)) {
                    String lowerCaseName = fileName.toLowerCase();
                    if (lowerCaseName.endsWith(".yla")) {
                        info.isLandscapeFile = true;
                        knownType = true;
                    } else if (lowerCaseName.endsWith(".jpeg") || lowerCaseName.endsWith(".jpg") || lowerCaseName.endsWith(".png")) {
                        info.isImage = true;
                        knownType = true;
                    } else {
                        knownType = false;
                    }
                } else {
                    // A missing name leaves the MIME type to decide alone.
                    knownType = false;
                }
                // The MIME type alone can mark a landscape, even when the name has no .yla
                // extension.
                if ("application/yowindow".equals(mimeType)) {
                    info.isLandscapeFile = true;
                    knownType = true;
                }
                // Example: "Photo.JPG" with "application/octet-stream" is kept as an image because
                // of its lowercased extension. "notes.txt" with "text/plain" leaves knownType
                // false, so the method returns null.
                if (FileUtils.isImageMimeType(mimeType)) {
                    info.isImage = true;
                } else {
                    ok = knownType;
                }
            }
            cursor.close();
        }
        if (!ok) return null;

        info.displayName = fileName;
        return info;
    }

    /**
     * Only SecurityException is caught, so callers get null both for an unrecognised type and for
     * a Uri they are not allowed to read.
     */
    public static FileInfo getFileInfoSafe(Context context, Uri uri) {
        try {
            return queryFileInfo(context, uri);
        } catch (SecurityException e) {
            Logger.log("getInfoSafe " + uri);
            Logger.reportError(e);
            return null;
        }
    }
}
