/*
 * Tests ArchivePhotoLoader, which reads photo.jpg from a landscape zip named by a file path, a
 * content URI or an HTTP URL, and the card screen that shows that photo over a blurred thumbnail.
 * The zips are built with CardFixtures from a 400x300 red JPEG tagged "rotate 90". Results arrive
 * through bitmapSignal on the main looper, which waitFor pumps. Content URIs are served by the
 * content resolver shadow, whose streams count how often they are opened and closed.
 * ErrorReporter.lastError is reset in setUp so that a test sees only the errors it caused.
 */
package yo.host.ui.landscape.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import rs.lib.mp.ErrorReporter;
import yo.app.R;
import yo.host.ui.landscape.card.CardFixtures;
import yo.host.ui.landscape.card.LandscapeCardActivity;
import yo.host.ui.landscape.card.LandscapeCardScreenFragment;
import yo.host.ui.landscape.model.LandscapeItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArchivePhotoLoaderTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    /**
     * The photo's colour is compared through isMostly, which allows each channel to differ by up
     * to 16 after JPEG compression.
     */
    private final int red = Color.rgb(220, 30, 30);
    private Context context;
    private final AtomicInteger opened = new AtomicInteger(), closed = new AtomicInteger();

    @Before
    public void setUp() {
        context = CardFixtures.setUp();
        ErrorReporter.lastError = null;
    }

    /** A landscape zip whose photo.jpg is 400x300 with the EXIF orientation "rotate 90". */
    private File photoZip(String name) throws IOException {
        // Because of the 90-degree rotation, an upright photo comes out 300 wide and 400 high.
        byte[] photo = CardFixtures.jpeg(temp.getRoot(), 400, 300, red, ExifInterface.ORIENTATION_ROTATE_90);
        return CardFixtures.zip(new File(temp.getRoot(), name), "photo.jpg", photo);
    }

    private void register(Uri uri, File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The supplier runs on every open and returns a new stream over the same bytes; each open
        // and each close is counted.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            opened.incrementAndGet();
            return new ByteArrayInputStream(bytes) {
                @Override public void close() {
                    closed.incrementAndGet();
                }
            };
        });
    }

    private static ArchivePhotoLoader load(String url) {
        ArchivePhotoLoader loader = new ArchivePhotoLoader();
        LandscapeItem item = new LandscapeItem("photo");
        item.url = url;
        // The photo loads asynchronously, so callers can attach a listener to the returned loader
        // before anything is delivered.
        loader.loadPhoto(item);
        return loader;
    }

    private static Bitmap awaitBitmap(ArchivePhotoLoader loader) throws InterruptedException {
        AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        loader.bitmapSignal.add(bitmap::set);
        CardFixtures.waitFor(() -> bitmap.get() != null);
        return bitmap.get();
    }

    @Test
    public void theCardShowsTheThumbnailBehindThenThePhotoReadFromTheZip() throws Exception {
        File thumbnail = new File(temp.getRoot(), "thumb.jpg");
        // The thumbnail is a blue 60x60 image with orientation 0, so it carries no EXIF tag, and
        // the blurred view behind the card should show its colour.
        Files.write(thumbnail.toPath(), CardFixtures.jpeg(temp.getRoot(), 60, 60, Color.BLUE, 0));
        LandscapeItem item = new LandscapeItem("harbour");
        item.url = photoZip("harbour.zip").getPath();
        item.thumbnailUrl = Uri.fromFile(thumbnail).toString();
        Intent intent = new Intent(context, LandscapeCardActivity.class)
                .putExtras(LandscapeCardScreenFragment.Companion.buildArgs("Paris", false, item));
        LandscapeCardActivity activity = Robolectric.buildActivity(LandscapeCardActivity.class, intent).setup().get();
        ImageView card = activity.findViewById(R.id.card);
        // The card's drawable is set last; once it appears, both images can be checked.
        CardFixtures.waitFor(() -> card.getDrawable() != null);
        Bitmap behind = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.blurred_card)).getDrawable()).getBitmap();
        assertTrue(CardFixtures.isMostly(behind, Color.BLUE));
        Bitmap photo = ((BitmapDrawable) card.getDrawable()).getBitmap();
        // Shown upright: 300 wide and 400 high.
        assertEquals(300, photo.getWidth());
        assertEquals(400, photo.getHeight());
        assertTrue(CardFixtures.isMostly(photo, red));
    }

    @Test
    public void readsThePhotoFromTheZipThatAContentUriNames() throws Exception {
        Uri uri = Uri.parse("content://yo.test.files/shared.zip");
        register(uri, photoZip("shared.zip"));
        Bitmap photo = awaitBitmap(load(uri.toString()));
        assertEquals(300, photo.getWidth());
        assertEquals(400, photo.getHeight());
        // Every stream that the resolver opened was closed again.
        assertEquals(opened.get(), closed.get());
    }

    @Test
    public void aZipWithoutPhotoGivesNoPhoto() throws Exception {
        // The zip holds only a manifest, with no photo.jpg.
        File bare = CardFixtures.zip(new File(temp.getRoot(), "bare.zip"), "manifest.json", "{}".getBytes());
        Uri uri = Uri.parse("content://yo.test.files/bare.zip");
        register(uri, bare);
        byte[] bytes = Files.readAllBytes(bare.toPath());
        AtomicInteger served = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bare.zip", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(bytes);
            }
            // The count is raised only after the body has been sent, so served equal to 1 means
            // the download was served in full.
            served.incrementAndGet();
        });
        server.start();
        try {
            AtomicInteger dispatched = new AtomicInteger();
            // The same zip is loaded three ways: by its path, by the content URI and over HTTP.
            load(bare.getPath()).bitmapSignal.add(b -> dispatched.incrementAndGet());
            load(uri.toString()).bitmapSignal.add(b -> dispatched.incrementAndGet());
            load("http://127.0.0.1:" + server.getAddress().getPort() + "/bare.zip").bitmapSignal.add(b -> dispatched.incrementAndGet());
            // A content URI's archive without the photo is reported; a local or downloaded one gives
            // nothing.
            CardFixtures.waitFor(() -> ErrorReporter.lastError != null && served.get() == 1);
            // Only the content URI's missing photo raises an error, and that error is a
            // FileNotFoundException.
            assertTrue(ErrorReporter.lastError instanceof FileNotFoundException);
            // The sleep and one more pump let any late delivery arrive before the test checks that
            // no listener ran.
            Thread.sleep(200);
            CardFixtures.waitFor(() -> true);
            assertEquals(0, dispatched.get());
        } finally {
            server.stop(0);
        }
    }
}
