// Stand-in for the maker's landscape library: the view of a photo landscape; here only its factory
// of photo downloads, which keeps each URL's file in its own folder of the app's cache.
package yo.lib.gl.stage.landscape.photo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rs.core.file.FileDownloadTask;
import rs.lib.RsSystemContext;

public class PhotoLandscapeView {
    public static FileDownloadTask createFileDownloadTask(String url, String fileName) {
        File dir = new File(RsSystemContext.geti().getContext().getCacheDir(), "landscape_photos/" + digest(url));
        return new FileDownloadTask(url, new File(dir, fileName));
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
