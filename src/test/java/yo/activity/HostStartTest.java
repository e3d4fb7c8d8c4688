package yo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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

import shared.core.util.Analytics;
import yo.app.view.ads.RewardedVideoOwner;
import yo.host.Host;
import yo.lib.model.location.LocationInfoCollection;

/** Job 9: the app as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class HostStartTest {
    @Before
    public void setUp() {
        LocationInfoCollection.geti().clear();
        Host.getInstance().getModel().getLocationManager().clear();
    }

    @Test
    public void hostAppPassesRequestsToTheFragmentAndDisposesWithIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        HostFragment fragment = controller.get().getHostFragment();
        HostApp app = fragment.getApp();
        assertEquals("station", app.getView().screen.yostage.getLandscape().info.getId());

        app.onSelectedItem(2);
        assertEquals(2, fragment.getSelectedTab());

        List<int[]> answers = new ArrayList<>();
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        app.requestPermissions(permissions, (asked, results) -> answers.add(results));
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        assertTrue(answers.isEmpty());
        shadowOf(controller.get().getApplication()).grantPermissions(permissions);
        controller.get().onRequestPermissionsResult(request.requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, answers.get(0));
        app.onCallback((asked, results) -> answers.add(results));
        assertEquals(0, answers.get(1).length);

        RewardedVideoOwner videoOwner = app.getRewardedVideoOwner();
        assertSame(videoOwner, app.getRewardedVideoOwner());
        boolean[] ran = {false};
        app.getImmediate().runNow(() -> ran[0] = true);
        assertTrue(ran[0]);

        controller.pause().stop().destroy();
        assertTrue(app.isDisposed());
        assertTrue(videoOwner.isDisposed());
        assertFalse(app.isRunning());
    }

    @Test
    public void deferredCallSkipsADisposedOwner() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        PendingOwner owner = controller.get().getHostFragment().getPendingOwner();
        List<String> got = new ArrayList<>();
        owner.onMessage.add(got::add);
        owner.defer("first");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first"), got);

        Analytics.clear();
        owner.defer(HostFragment.MESSAGE_LAUNCH_STATS);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(owner.isDisposed());
        assertEquals(List.of("first"), got);
        assertTrue(Analytics.getEvents().isEmpty());
    }
}
