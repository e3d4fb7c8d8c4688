// Stand-in for the maker's library: downloads a URL to a local file on a worker thread and
// finishes on the main thread (an error finish for a failed connection or an HTTP error status).
package rs.core.file;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rs.lib.RsSystemContext;
import rs.lib.mp.task.Task;

public class FileDownloadTask extends Task {
    private final String url;
    private final File file;
    private volatile boolean cancelRequested;

    public FileDownloadTask(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public File getFile() { return file; }
    public Uri getLocalUri() { return Uri.fromFile(file); }

    @Override
    protected void doStart() {
        Thread thread = new Thread(() -> {
            Exception error = null;
            try {
                download();
            } catch (IOException e) {
                error = e;
            }
            final Exception result = error;
            RsSystemContext.geti().getThreadController().post(() -> {
                if (result == null) done(); else errorFinish(result);
            });
        }, "FileDownloadTask");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    protected void doCancel() {
        cancelRequested = true;
    }

    protected void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + status + " for " + url);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
            File part = new File(file.getPath() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelRequested) throw new IOException("Cancelled");
                    out.write(buffer, 0, n);
                }
            }
            if (file.exists() && !file.delete() || !part.renameTo(file)) throw new IOException("Cannot write " + file);
        } finally {
            connection.disconnect();
        }
    }
}
