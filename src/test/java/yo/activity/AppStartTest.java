/*
 * Drives a full launch of MainActivity under Robolectric with native graphics. System properties
 * shape the launch intent and the home location before the activity is built. The test then steps
 * the main looper one simulated second at a time and reports the stage's ticker and visible object
 * count. Finally it renders the decor view into a PNG and checks that destroying the activity
 * disposes the hosted app.
 */
package yo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;
import yo.host.Host;
import yo.lib.gl.stage.YoStage;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;

/**
 * The start command: launches the launcher activity, lets the stage run for -Dseconds simulated
 * seconds (default 2), prints the log and a line a second, and saves the window to
 * target/start.png. -Dreferrer=URI launches it as if sent by that referrer, -Dlocation=NAME names
 * the home location.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h700dp-mdpi")
public class AppStartTest {
    @Test
    public void start() throws Exception {
        // Integer.getInteger returns the default of 2 when -Dseconds is unset or is not a number.
        int seconds = Integer.getInteger("seconds", 2);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String referrer = System.getProperty("referrer");
        // The referrer travels as a Uri extra under Intent.EXTRA_REFERRER, the key Android uses
        // for a launch's referrer.
        if (referrer != null) intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse(referrer));
        String location = System.getProperty("location");
        // The location manager belongs to the process-wide Host, so it is cleared first to drop
        // locations left by earlier launches.
        LocationManager locations = Host.getInstance().getModel().getLocationManager();
        locations.clear();
        // The name is stored under the id that resolveHomeId() gives after the clear, so the
        // launched app finds it as its home location.
        if (location != null) LocationInfoCollection.geti().put(new LocationInfo(locations.resolveHomeId(), location));
        System.out.println("start: launching " + intent + " for " + seconds + " s");
        // setup() takes the activity through create, start and resume. The host fragment is then
        // found by tag using the helper shared with LandscapeOrganizerTest.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        HostFragment host = LandscapeOrganizerTest.host(controller.get());
        YoStage stage = host.getApp().getView().screen.yostage;
        assertNotNull("no landscape on the stage", stage.getLandscape());
        for (int s = 1; s <= seconds; s++) {
            // Each pass advances the main looper's clock by one second and runs every task due
            // within it.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            System.out.println("start: t=" + s + " s, stage time " + stage.getModel().getTicker().getTimeMs()
                    + " ms, landscape " + stage.getLandscape().info.getId() + ", " + countVisible(stage)
                    + " visible display objects");
        }
        // This allows 10% slack, so for the default 2 seconds the ticker must reach at least 1800
        // ms.
        assertTrue(stage.getModel().getTicker().getTimeMs() >= seconds * 900L);
        View window = controller.get().getWindow().getDecorView();
        // Under the mdpi qualifier one dp is one pixel, so the window size follows the
        // w640dp-h700dp configuration in pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target", "start.png");
        // mkdirs creates the target folder when a run starts without it.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: screenshot " + file.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        // Tearing down through pause, stop and destroy must dispose the app the host fragment
        // owns.
        controller.pause().stop().destroy();
        assertEquals(true, host.getApp().isDisposed());
    }

    /**
     * Counts a node and all of its visible descendants. An invisible node counts 0 and its subtree
     * is skipped, so a hidden container hides every child beneath it.
     */
    private static int countVisible(DisplayObject dob) {
        if (!dob.isVisible()) return 0;
        int n = 1;
        if (dob instanceof DisplayObjectContainer) {
            for (DisplayObject child : ((DisplayObjectContainer) dob).getChildren()) n += countVisible(child);
        }
        return n;
    }
}
