// Stand-in for the maker's landscape library: the view of a photo landscape; here only its factory
// of photo downloads. Its task downloads the landscape file at a URL into that URL's own folder of
// the app's cache and finishes with the named entry taken out of it, as its local URI; a file
// without that entry finishes with an error.
package yo.lib.gl.stage.landscape.photo;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import rs.core.file.FileDownloadTask;
import rs.lib.RsSystemContext;

public class PhotoLandscapeView {
    public static FileDownloadTask createFileDownloadTask(String url, String fileName) {
        File dir = new File(RsSystemContext.geti().getContext().getCacheDir(), "landscape_photos/" + digest(url));
        File entryFile = new File(dir, fileName);
        return new FileDownloadTask(url, new File(dir, "landscape")) {
            @Override
            public Uri getLocalUri() { return Uri.fromFile(entryFile); }

            @Override
            protected void download() throws IOException {
                super.download();
                try (ZipFile zip = new ZipFile(getFile())) {
                    ZipEntry entry = zip.getEntry(fileName);
                    if (entry == null) throw new IOException("No " + fileName + " in " + url);
                    Files.copy(zip.getInputStream(entry), entryFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        };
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
