/*
 * Drives ThumbnailLoader and ThumbnailGridSizer under Robolectric. Each test gets a real HTTP
 * server on a free local port that serves one generated PNG at /thumb.png, answers 404 to every
 * other path and records each requested path, so tests can check which URLs the loader asked for.
 * Loads finish on other threads and on main-looper posts, so tests poll with waitUntil, which
 * advances the main looper between checks. The grid tests pick screen qualifiers and refresh
 * DeviceProfile, whose static isTablet flag tearDown resets because it would otherwise outlive the
 * test.
 */
package yo.host.ui.landscape.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import rs.core.DeviceProfile;
import rs.core.geom.Size;
import rs.lib.RsSystemContext;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.photo.thumbnail.ThumbnailLoader;
import yo.host.ui.landscape.photo.view.ThumbnailTarget;
import yo.host.ui.landscape.repository.AuthorLandscapeRepository;
import yo.lib.gl.stage.landscape.LandscapeInfo;
import yo.lib.gl.stage.landscape.LandscapeInfoCollection;
import yo.lib.gl.stage.landscape.LandscapeManifest;

@RunWith(RobolectricTestRunner.class)
public class LandscapeThumbnailLoaderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The server's handler thread writes this list while the test thread reads it, hence a
     * copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The application is given to RsSystemContext before any loader is made in a test.
        RsSystemContext.geti().setContext(context);
        byte[] png = image("png");
        // Port 0 lets the system choose a free port; url() reads the chosen port back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            boolean found = exchange.getRequestURI().getPath().equals("/thumb.png");
            // A length of -1 sends the 404 with no body; a 200 declares the PNG's exact length
            // before the bytes are written.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        DeviceProfile.isTablet = false;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static byte[] image(String format) throws Exception {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        // The top half is light blue and the bottom half green, and both differ from the
        // placeholder colour tested by hasBitmap, so the centre pixel of any crop of this image
        // tells a loaded thumbnail from the placeholder.
        for (int x = 0; x < 160; x++) for (int y = 0; y < 90; y++) image.setRGB(x, y, y < 45 ? 0x64B5F6 : 0x43A047);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private ThumbnailLoader loader() {
        ThumbnailLoader loader = new ThumbnailLoader(context);
        loader.setSize(new Size(60, 60));
        return loader;
    }

    private static boolean hasBitmap(ThumbnailTarget target) {
        // The placeholder is a bitmap too, of one grey-blue.
        if (!(target.getImageView().getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) target.getImageView().getDrawable()).getBitmap();
        // Opaque 0xFFCFD8DC at the centre means the placeholder is still showing; any other colour
        // there counts as a loaded thumbnail.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) != 0xFFCFD8DC;
    }

    private static boolean progressVisible(ThumbnailTarget target) {
        // This relies on child 1 of a ThumbnailTarget being its progress indicator.
        return target.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The limit is 10 seconds of wall time, after which the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs main-looper tasks due within the next 50 ms of fake time, then sleeps briefly
            // so that the server and background threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void fillsATargetFromItsUrlAndFromTheLandscapeFileWhenTheUrlFails() throws Exception {
        ThumbnailLoader loader = loader();
        LandscapeItem remote = new LandscapeItem(url("/landscapes/hills.ylz"));
        remote.thumbnailUrl = url("/thumb.png");
        ThumbnailTarget remoteTarget = new ThumbnailTarget(context);
        loader.show(0, remote, remoteTarget);
        // Progress must already show when show() returns, before any download has finished.
        assertTrue(progressVisible(remoteTarget));
        waitUntil(() -> hasBitmap(remoteTarget));
        assertFalse(progressVisible(remoteTarget));
        assertTrue(requests.contains("/thumb.png"));

        // A local landscape whose thumbnail URL fails: the thumbnail is made from its zip's photo.
        File zip = folder.newFile("meadow.ylz");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("landscape.json"));
            out.write("{}".getBytes());
            out.putNextEntry(new ZipEntry("photo.jpg"));
            out.write(image("jpg"));
        }
        // The info's id and its local path are both the zip's absolute path, and putting it in
        // LandscapeInfoCollection is what lets an item built from that id reach the file.
        LandscapeInfo info = new LandscapeInfo(zip.getAbsolutePath());
        info.setLocalPath(zip.getAbsolutePath());
        info.setManifest(new LandscapeManifest());
        LandscapeInfoCollection.geti().put(info);
        LandscapeItem local = new LandscapeItem(info.getId());
        // /missing.png gets a 404 from the server; the test expects the thumbnail to come from the
        // zip's photo.jpg after that request.
        local.thumbnailUrl = url("/missing.png");
        ThumbnailTarget localTarget = new ThumbnailTarget(context);
        loader.show(1, local, localTarget);
        waitUntil(() -> hasBitmap(localTarget));
        assertTrue(requests.contains("/missing.png"));
        // The made thumbnail must be a non-empty file at the path the loader reports for this
        // item.
        assertTrue(loader.getThumbnailFile(local).length() > 0);
        loader.release();
    }

    @Test
    public void remoteThumbnailsAreSkippedWhileOffline() throws Exception {
        // With no active network, ConnectivityManager reports the device as offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ThumbnailLoader loader = loader();
        LandscapeItem remote = new LandscapeItem(url("/landscapes/dunes.ylz"));
        remote.thumbnailUrl = url("/thumb.png");
        ThumbnailTarget target = new ThumbnailTarget(context);
        loader.show(0, remote, target);
        // The loop waits 300 ms of wall time while still idling the looper, giving any request
        // time to happen before the test asserts that none did.
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertTrue(requests.isEmpty());
        // Offline, the remote item gets neither a thumbnail nor a progress indicator.
        assertFalse(hasBitmap(target));
        assertFalse(progressVisible(target));
        loader.release();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMyLandscapesItemTakesItsTitleAndThumbnailFromItsFile() throws Exception {
        // The test expects AuthorLandscapeRepository to list the .ylz files in this folder and to
        // take each item's title from the name in manifest.json.
        File dir = new File(context.getFilesDir(), "landscape/author");
        dir.mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "mine.ylz")))) {
            out.putNextEntry(new ZipEntry("manifest.json"));
            out.write("{\"name\": \"Meadow\"}".getBytes());
            out.putNextEntry(new ZipEntry("photo.jpg"));
            out.write(image("jpg"));
        }
        LandscapeItem item = new AuthorLandscapeRepository(context).loadItems().get(0);
        assertEquals("Meadow", item.title);
        ThumbnailLoader loader = loader();
        ThumbnailTarget target = new ThumbnailTarget(context);
        loader.show(0, item, target);
        // A grid measuring itself asks for a second view of the same item before its file is made.
        ThumbnailTarget measured = new ThumbnailTarget(context);
        loader.show(0, item, measured);
        // Both views of the same item must end up with the thumbnail, not only the first one asked
        // for.
        waitUntil(() -> hasBitmap(target) && hasBitmap(measured));
        loader.release();
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-port-mdpi")
    public void phoneColumnsLeaveAQuarterColumnAsAScrollHint() {
        // Reads the screen set by the @Config qualifiers into the static DeviceProfile before the
        // sizer is asked.
        DeviceProfile.update(context);
        assertFalse(DeviceProfile.isTablet);
        assertEquals(3, ThumbnailGridSizer.getColumnCount(context));
        // 400 - 2 * 16 = 368 px hold 3.07 items of 120 px: they shrink to 368 / 3.25.
        assertEquals(113, ThumbnailGridSizer.getColumnWidth(context));
    }

    @Test
    @Config(qualifiers = "w1100dp-h800dp-land-mdpi")
    public void tabletInLandscapeUsesTheFullWidth() {
        DeviceProfile.update(context);
        assertTrue(DeviceProfile.isTablet);
        // The count comes from the shorter side; the width from the whole 1100 px: 1068 px hold
        // 8.9 items, so 9 full columns and a quarter: 1068 / 9.25.
        assertEquals(6, ThumbnailGridSizer.getColumnCount(context));
        assertEquals(115, ThumbnailGridSizer.getColumnWidth(context));
        // With the flag cleared, the same 1100 px screen gives the unshrunk 120 px width, so the
        // quarter-column shrink depends on isTablet.
        DeviceProfile.isTablet = false;
        assertEquals(120, ThumbnailGridSizer.getColumnWidth(context));
    }
}
