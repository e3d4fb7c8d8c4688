package yo.host.ui.landscape.card;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;

import rs.lib.RsSystemContext;
import yo.host.Host;

/** Photos, landscape zips and waiting for worker threads, for the card's tests. */
public final class CardFixtures {
    public static Context setUp() {
        Context context = RuntimeEnvironment.getApplication();
        RsSystemContext.geti().setContext(context);
        Host.geti().initTask.start();
        // Robolectric does not start the manifest's PicassoProvider, which gives Picasso.get() its
        // context.
        try {
            // setSingletonInstance throws if a singleton is already set, so one is built only when
            // get() fails.
            Picasso.get();
        } catch (IllegalStateException e) {
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        }
        return context;
    }

    /**
     * Runs the main looper until the condition holds (worker threads post their results there),
     * moving the clock on as real time passes (Picasso's dispatcher delays its deliveries).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round moves the looper clock 10 ms, so delayed deliveries become due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Real time passes here so that worker threads can make progress.
            Thread.sleep(10);
        }
    }

    /** A JPEG of one colour, with an EXIF orientation unless it is 0. */
    public static byte[] jpeg(File dir, int width, int height, int color, int orientation) throws IOException {
        // Names are unique, so several photos can be made in the same directory.
        File file = new File(dir, "photo-" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation is written into the saved JPEG, because compress writes no EXIF.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
            exif.saveAttributes();
        }
        return Files.readAllBytes(file.toPath());
    }


    /** A zip of name, bytes, name, bytes... */
    public static File zip(File file, Object... entries) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries alternate name and bytes. An odd count fails on the last name, and other
            // types fail the casts.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
                zip.closeEntry();
            }
        }
        return file;
    }

    /** The colour at the centre is near the given one (JPEG changes it a little). */
    public static boolean isMostly(Bitmap bitmap, int color) {
        // Only the centre pixel is checked.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Red, green and blue, in that order; alpha is ignored. Each may differ by up to 16, so
        // rgb(30, 160, 60) accepts red from 14 to 46.
        int[] shifts = {16, 8, 0};
        for (int shift : shifts) {
            if (Math.abs((pixel >> shift & 255) - (color >> shift & 255)) > 16) return false;
        }
        return true;
    }
}
