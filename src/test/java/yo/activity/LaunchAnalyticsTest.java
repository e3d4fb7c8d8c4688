/*
 * Checks the analytics events and the landscape user property recorded around a launch. Each test
 * starts from one home location, "c1", registered in both the location collection and the location
 * manager. The first two tests launch the main activity through Robolectric and then idle the main
 * looper, so tracking posted during startup runs before the assertions. The other tests call
 * LaunchAnalytics directly and compare the recorded events, as "name {params}" strings from
 * events(), against the expected list.
 */
package yo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rs.lib.RsSystemContext;
import shared.core.util.Analytics;
import yo.app.R;
import yo.host.Host;
import yo.host.model.options.HostSettings;
import yo.host.model.options.SoundSettings;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.StationInfo;
import yo.lib.model.repository.Options;

/** Launch analytics, from the launcher's start, then by referrer and by home landscape. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAnalyticsTest {
    /**
     * Taken from the Host singleton, so every test works on the same manager; setUp and tearDown
     * clear it for that reason.
     */
    private final LocationManager locations = Host.getInstance().getModel().getLocationManager();
    private LocationInfo home;

    @Before
    public void setUp() {
        // The application context is installed before any collection, setting or option is touched
        // in this test.
        RsSystemContext.geti().setContext(RuntimeEnvironment.getApplication());
        // Analytics keeps its events between tests, so it is cleared here; events() then lists
        // only what this test caused.
        Analytics.clear();
        LocationInfoCollection.geti().clear();
        locations.clear();
        // The test methods keep this reference and change its landscape and station in place to
        // steer what the launch reports.
        home = new LocationInfo("c1", "Lyon");
        LocationInfoCollection.geti().put(home);
        locations.setHomeId("c1");
    }

    @After
    public void tearDown() {
        // Both stores are emptied so no location from this test is seen by the next one.
        LocationInfoCollection.geti().clear();
        locations.clear();
    }

    @Test
    public void launchTracksTheWebReferrerAndTheLaunchStatistics() throws Exception {
        // Each line below seeds one source of the expected events: a station landscape leads to
        // weather_station_selected, 40 launches (over 30) to landscapes_30_launches, volume 0 to
        // sound_on false, and alarm "b" with enabled 1 to alarm_clock_enabled true.
        home.setLandscapeId("station");
        home.setStationInfo(new StationInfo("s1"));
        locations.setProviderId(null, "current", "p1");
        locations.setProviderId("c1", "forecast", "p2");
        HostSettings.setLaunchCount(40);
        HostSettings.setLandscapeSelected(true);
        SoundSettings.setVolume(0f);
        setAlarms("{\"a\": {\"enabled\": 0}, \"b\": {\"enabled\": 1}}");
        // A referrer with an https scheme is reported with the source "web".
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(Intent.EXTRA_REFERRER, Uri.parse("https://example.com/x"));

        Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The list is compared as a whole, so the order of the events matters and no event beyond
        // these may be recorded.
        assertEquals(List.of("external_link_visit {source=web}", "geo_location {value=false}",
                "current_provider {providerId=p1}", "forecast_provider {providerId=p2}", "weather_station_selected",
                "was_landscape_selected {value=true}", "landscapes_30_launches {id=station}", "sound_on {on=false}",
                "alarm_clock_enabled {enabled=true}"), events());
        // The launch raises the seeded count from 40 to 41.
        assertEquals(41, HostSettings.getLaunchCount());
        // A landscape id that is not a picture URL is put into the property unchanged.
        assertEquals("station", Analytics.getUserProperty("landscape"));
    }

    @Test
    public void aLandscapePickedInTheOrganizerIsReportedFromTheNextLaunch() {
        // On a first launch with nothing picked, the event still appears, with the value false.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events().contains("was_landscape_selected {value=false}"));
        // The organizer is opened and the "station" tile is clicked; the settle helper runs the
        // pending UI work after each step.
        first.get().findViewById(R.id.open_organizer).performClick();
        LandscapeOrganizerTest.settle();
        Fragment organizer = LandscapeOrganizerTest.host(first.get()).getChildFragmentManager().findFragmentByTag("LandscapeOrganizerFragment");
        organizer.requireView().findViewWithTag("station").performClick();
        LandscapeOrganizerTest.settle();
        // The first activity is ended and the events are cleared, so the check below sees only
        // what the second launch recorded.
        first.pause().stop().destroy();
        Analytics.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events().contains("was_landscape_selected {value=true}"));
    }

    @Test
    public void onlyWebAndGoogleAppReferrersAreLogged() {
        LaunchAnalytics analytics = new LaunchAnalytics(null);
        // A referrer name for the Google search app is reported with the source "Google app".
        analytics.trackExternalLink(new Intent().putExtra(Intent.EXTRA_REFERRER_NAME,
                "android-app://com.google.android.googlequicksearchbox/https/www.google.com"));
        // Another app's referrer, a name with no scheme and a missing referrer all record nothing,
        // which leaves exactly one event.
        analytics.trackExternalLink(new Intent().putExtra(Intent.EXTRA_REFERRER_NAME, "android-app://com.example.other"));
        analytics.trackExternalLink(new Intent().putExtra(Intent.EXTRA_REFERRER_NAME, "no scheme"));
        analytics.trackExternalLink(new Intent());
        assertEquals(List.of("external_link_visit {source=Google app}"), events());
    }

    @Test
    public void homeLandscapeIsReportedByKindPastThirtyLaunches() {
        // At 31 launches, the ids "station", "#random" and "" are reported as they are, while a
        // picture URL is reported as "picture".
        assertLandscape("station", 31, "station");
        assertLandscape("#random", 31, "#random");
        assertLandscape("", 31, "");
        assertLandscape("https://example.com/p.jpg", 31, "picture");
        // At exactly 30 launches the property is still set, but the landscapes_30_launches event
        // is skipped, because it needs more than 30.
        assertLandscape("https://example.com/p.jpg", 30, "picture");
    }

    @Test
    public void alarmClockIsEnabledWhenAnyAlarmIsOn() throws Exception {
        // No alarms have been written yet, so the result is false.
        assertEquals("alarm_clock_enabled {enabled=false}", lastEventAfterStats());
        setAlarms("{\"a\": {\"enabled\": 0}}");
        // A single disabled alarm still gives false; one enabled alarm among two gives true below.
        assertEquals("alarm_clock_enabled {enabled=false}", lastEventAfterStats());
        setAlarms("{\"a\": {\"enabled\": 0}, \"b\": {\"enabled\": 1}}");
        assertEquals("alarm_clock_enabled {enabled=true}", lastEventAfterStats());
    }

    /**
     * reported: the landscape property; no landscape outside the host's is logged with its full id.
     */
    private void assertLandscape(String landscapeId, long launches, String reported) {
        home.setLandscapeId(landscapeId);
        HostSettings.setLaunchCount(launches);
        Analytics.clear();
        new LaunchAnalytics(null).trackLaunchStats();
        assertEquals(reported, Analytics.getUserProperty("landscape"));
        List<String> ids = new ArrayList<>();
        for (Analytics.Event e : Analytics.getEvents()) {
            if (e.name.equals("landscapes_30_launches")) ids.add(e.params.get("id"));
            // No event may carry the raw id under "landscapeId", so a picture's full URL never
            // reaches an event.
            assertFalse(landscapeId.equals(e.params.get("landscapeId")));
        }
        // For example, 31 launches give a list holding only the reported kind, while 30 launches
        // give an empty list.
        assertEquals(launches > 30 ? List.of(reported) : List.of(), ids);
    }

    private String lastEventAfterStats() {
        Analytics.clear();
        new LaunchAnalytics(null).trackLaunchStats();
        List<String> events = events();
        // The alarm event is the last one in trackLaunchStats' sequence, as the first test's list
        // shows; with no events at all this would throw.
        return events.get(events.size() - 1);
    }

    private static void setAlarms(String alarms) throws Exception {
        Options options = Options.getWrite();
        // The JSON is stored under alarmClock.alarms through a write handle, and it only takes
        // effect after apply().
        options.getJson().put("alarmClock", new JSONObject().put("alarms", new JSONObject(alarms)));
        options.apply();
    }

    private static List<String> events() {
        List<String> names = new ArrayList<>();
        for (Analytics.Event e : Analytics.getEvents()) names.add(e.toString());
        return names;
    }
}
