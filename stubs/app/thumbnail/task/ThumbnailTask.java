// Stand-in for the maker's thumbnail library: makes a landscape's thumbnail file in the background.
// It reads the landscape's file (a zip holding photo.jpg, or a plain image) from a file path or a
// content URI, crops it to the asked size and writes a PNG into the cache directory.
package app.thumbnail.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import rs.core.system.event.TaskEvent;
import rs.lib.RsSystemContext;
import rs.lib.mp.event.Signal;
import rs.lib.mp.task.Task;
import yo.lib.gl.stage.landscape.LandscapeInfo;

public class ThumbnailTask extends Task {
    private static final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "thumbnail-task");
        thread.setDaemon(true);
        return thread;
    });
    public static final String PHOTO_ENTRY = "photo.jpg";

    public final Signal<TaskEvent> onFinish = onFinishSignal;
    public final Signal<File> onFileReady = new Signal<>();
    private LandscapeInfo landscapeInfo;
    private File cacheDir;
    private String[] params;

    public void setLandscapeInfo(LandscapeInfo info) { landscapeInfo = info; }
    public void setCacheDir(File dir) { cacheDir = dir; }

    /** The file a landscape's thumbnail of this size is written to. */
    public static File getThumbnailFile(File cacheDir, String landscapeId, int width, int height) {
        String name = landscapeId.replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.length() > 80) name = name.substring(name.length() - 80);
        return new File(cacheDir, "thumb_" + name + "_" + Integer.toHexString(landscapeId.hashCode()) + "_" + width + "x" + height + ".png");
    }

    /** params: the landscape file's URI, the width and the height in pixels. */
    public void execute(String[] params) {
        this.params = params;
        start();
    }

    @Override
    protected void doStart() {
        if (landscapeInfo == null || cacheDir == null || params == null || params.length < 3) {
            throw new IllegalStateException("ThumbnailTask needs a landscape, a cache dir and {uri, width, height}");
        }
        final Uri uri = Uri.parse(params[0]);
        final int width = Integer.parseInt(params[1]);
        final int height = Integer.parseInt(params[2]);
        final Context context = RsSystemContext.geti().getContext();
        final File target = getThumbnailFile(cacheDir, landscapeInfo.getId(), width, height);
        executor.execute(() -> {
            Exception error = null;
            try {
                make(context, uri, width, height, target);
            } catch (Exception e) {
                error = e;
            }
            final Exception finalError = error;
            RsSystemContext.geti().getMainHandler().post(() -> {
                if (isFinished()) return;
                if (finalError != null) {
                    errorFinish(finalError);
                    return;
                }
                onFileReady.dispatch(target);
                done();
            });
        });
    }

    private static void make(Context context, Uri uri, int width, int height, File target) throws IOException {
        byte[] image = readImage(context, uri);
        if (image == null) throw new IOException("No photo in " + uri);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2;
        options.inSampleSize = sample;
        Bitmap photo = BitmapFactory.decodeByteArray(image, 0, image.length, options);
        if (photo == null) throw new IOException("Cannot decode the photo of " + uri);

        // Centre crop to the thumbnail's aspect, then scale.
        float scale = Math.max(width / (float) photo.getWidth(), height / (float) photo.getHeight());
        int srcW = Math.round(width / scale);
        int srcH = Math.round(height / scale);
        int left = (photo.getWidth() - srcW) / 2;
        int top = (photo.getHeight() - srcH) / 2;
        Bitmap thumb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(thumb).drawBitmap(photo, new Rect(left, top, left + srcW, top + srcH), new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        photo.recycle();

        target.getParentFile().mkdirs();
        File partial = new File(target.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(partial)) {
            if (!thumb.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("Cannot write " + target);
        }
        thumb.recycle();
        if (!partial.renameTo(target)) throw new IOException("Cannot move " + partial + " to " + target);
    }

    /**
     * The photo of a landscape zip (photo.jpg, else its first image), or the file itself if it is
     * an image.
     */
    private static byte[] readImage(Context context, Uri uri) throws IOException {
        byte[] data;
        try (InputStream in = open(context, uri)) {
            data = readAll(in);
        }
        if (data.length < 4 || data[0] != 'P' || data[1] != 'K') return data;
        byte[] firstImage = null;
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName().toLowerCase(java.util.Locale.US);
                if (entry.isDirectory()) continue;
                if (name.equals(PHOTO_ENTRY)) return readAll(zip);
                if (firstImage == null && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp"))) {
                    firstImage = readAll(zip);
                }
            }
        }
        return firstImage;
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new BufferedInputStream(new FileInputStream(uri.getPath()));
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot open " + uri);
        return in;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
