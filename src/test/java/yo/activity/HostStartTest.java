/*
 * Starts MainActivity as the launcher would and checks what HostApp passes between its fragment
 * and the platform. A permission request goes out through the activity, and the caller's callback
 * fires only when the result is handed back. Destroying the activity disposes the app and its
 * rewarded-video owner. A separate test checks that a call deferred to the main looper is dropped
 * once its owner is disposed.
 */
package yo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import yo.app.view.ads.RewardedVideoOwner;
import yo.host.Host;
import yo.lib.model.location.LocationInfoCollection;

/** The app as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class HostStartTest {
    @Before
    public void setUp() {
        // Location data lives in process-wide singletons. Clearing it lets each launch start from
        // the default landscape, "station".
        LocationInfoCollection.geti().clear();
        Host.getInstance().getModel().getLocationManager().clear();
    }

    @Test
    public void hostAppPassesRequestsToTheFragmentAndDisposesWithIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        HostApp app = LandscapeOrganizerTest.host(controller.get()).getApp();
        assertEquals("station", app.getView().screen.yostage.getLandscape().info.getId());

        List<int[]> answers = new ArrayList<>();
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        // The callback stays pending until the activity receives the result, so answers is still
        // empty just after the request.
        app.requestPermissions(permissions, (asked, results) -> answers.add(results));
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        assertTrue(answers.isEmpty());
        shadowOf(controller.get().getApplication()).grantPermissions(permissions);
        // Robolectric records the request but does not answer it. The test passes the result to
        // the activity with the recorded request code, and the activity routes it to the pending
        // callback.
        controller.get().onRequestPermissionsResult(request.requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, answers.get(0));
        // A callback given directly to onCallback is answered at once with an empty results array.
        app.onCallback((asked, results) -> answers.add(results));
        assertEquals(0, answers.get(1).length);

        // The owner is fetched before teardown so the test can check that it is disposed along
        // with the app.
        RewardedVideoOwner videoOwner = app.getRewardedVideoOwner();

        controller.pause().stop().destroy();
        assertTrue(app.isDisposed());
        assertTrue(videoOwner.isDisposed());
        assertFalse(app.isRunning());
    }

    @Test
    public void deferredCallSkipsADisposedOwner() {
        PendingOwner owner = new PendingOwner();
        List<String> got = new ArrayList<>();
        owner.onMessage.add(got::add);
        owner.defer("late");
        // defer posts to the main looper, and dispose runs before the looper idles, so the
        // listener never receives "late".
        owner.dispose();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.isEmpty());
    }
}
