/*
 * Checks the landscape organizer inside the host fragment as a user would drive it: opening it,
 * picking in categories and panels, pressing back, and keeping it across activity recreation.
 * Every test starts from startApp, which seeds the shared location singletons so the city "c1" is
 * home and shows OLD. Checks read both the city's stored landscape id and the id the stage has
 * loaded. settle drains the main looper after each step, because loads post back to it. One test
 * serves a showcase and a landscape file from a local HTTP server to check the card's photo.
 */
package yo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import yo.app.R;
import yo.host.Host;
import yo.host.ui.landscape.LandscapeOrganizerFragment;
import yo.host.ui.landscape.card.CardFixtures;
import yo.host.ui.landscape.card.LandscapeCardFragment;
import yo.host.ui.landscape.organizer.LandscapeOrganizerViewModel;
import yo.host.ui.landscape.repository.NativeLandscapeRepository;
import yo.lib.android.view.PropertyView;
import yo.lib.model.landscape.LandscapeShowcaseRepository;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;

/** The landscape organizer as the main screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class LandscapeOrganizerTest {
    /**
     * OLD is the city's starting landscape; each test checks whether a pick replaced it.
     */
    private static final String OLD = "file:///sdcard/old.yla";
    /**
     * The manager comes from the Host singleton, which is shared across tests, so startApp
     * overwrites whatever an earlier test left in it.
     */
    private final LocationManager locations = Host.getInstance().getModel().getLocationManager();
    private final LocationInfo city = new LocationInfo("c1", "Town");
    private ActivityController<MainActivity> activity;
    private HostFragment host;

    @Before
    public void startApp() {
        // The city is home and selected, and the geo location has no landscape of its own, so the
        // stage must open on OLD.
        LocationInfoCollection.geti().clear();
        city.setLandscapeId(OLD);
        LocationInfoCollection.geti().put(city);
        locations.setHomeId("c1");
        locations.setSelectedId(LocationManager.ID_HOME);
        locations.getGeoLocationInfo().setLandscape(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        host = host(activity.get());
        assertEquals(OLD, stageLandscape());
    }

    @Test
    public void aLandscapePickedInACategoryBecomesTheLocationsAndIsLoaded() {
        // Opening the organizer locks the host UI, and the tile tagged with the current landscape
        // shows as activated.
        host.requireView().findViewById(R.id.open_organizer).performClick();
        settle();
        LandscapeOrganizerFragment organizer = organizer();
        assertTrue(organizer.isVisible());
        assertTrue(host.isUiLocked());
        assertTrue(organizer.requireView().findViewWithTag(OLD).isActivated());

        // The "native" category opens the categories panel, and the grid item at position 0 is
        // "station".
        organizer.requireView().findViewWithTag("native").performClick();
        settle();
        GridView grid = panel(organizer).requireView().findViewById(R.id.items_grid);
        grid.performItemClick(null, 0, 0);
        settle();

        assertEquals("station", city.getLandscapeId());
        assertEquals("station", stageLandscape());
        assertFalse(organizer.isVisible());
        assertFalse(host.isUiLocked());
        // Reopening reuses the same organizer fragment, and the panel closed by the pick is not
        // restored.
        host.openLandscapeOrganizer();
        settle();
        assertSame(organizer, organizer());
        assertNull(panel(organizer));
        assertTrue(organizer.requireView().findViewWithTag("station").isActivated());
    }

    @Test
    public void aPickForTheGeoLocationSetsItsLandscapeAndLeavesTheCityGlobal() {
        // Home now follows the geo location, which resolves to the city c1. This is why the
        // binding's summary reads "Town".
        locations.setHomeId(LocationManager.ID_GEO);
        locations.getGeoLocationInfo().setLocationId("c1");
        host.openLandscapeOrganizer();
        settle();
        // The organizer's top section asks where to show the landscape.
        PropertyView property = organizer().requireView().findViewById(R.id.landscape_binding);
        assertEquals("Town", summary(property));
        AlertDialog dialog = openDialog(property);
        ListView list = dialog.getListView();
        assertTrue(radioChecked(list, 0));
        list.performItemClick(null, 1, 1);
        assertFalse(radioChecked(list, 0));
        assertTrue(radioChecked(list, 1));
        // The negative button closes without applying, so the summary keeps "Town".
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("Town", summary(property));
        // The top section of the recreated organizer opens a dialog of its own.
        activity.recreate();
        // After recreation, the new organizer opens a new dialog. It again shows choice 0, because
        // the cancelled choice was never kept.
        settle();
        host = host(activity.get());
        property = organizer().requireView().findViewById(R.id.landscape_binding);
        AlertDialog closed = dialog;
        dialog = openDialog(property);
        assertNotSame(closed, dialog);
        assertTrue(radioChecked(dialog.getListView(), 0));
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertEquals("Current location", summary(property));

        organizer().requireView().findViewWithTag("station").performClick();
        settle();
        // With the binding moved to the current location, the city's own landscape becomes
        // "#global" and the pick goes to the geo location's info.
        assertEquals("#global", city.getLandscapeId());
        assertEquals("station", locations.getGeoLocationInfo().getLandscape());
        assertEquals("station", stageLandscape());
    }

    @Test
    public void aPickOnAStartWithNoLocationGivenSetsTheHomeLocationsLandscape() {
        // The first activity is destroyed and the locations cleared, so the new launch starts with
        // no home location given.
        activity.pause().stop().destroy();
        locations.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        host = host(activity.get());
        host.openLandscapeOrganizer();
        settle();
        organizer().requireView().findViewWithTag("station").performClick();
        settle();
        assertEquals("station", LocationInfoCollection.geti().get(locations.resolveHomeId()).getLandscapeId());
    }

    @Test
    public void anOrganizerUnderOpenCardDetailsSurvivesRecreation() {
        host.openLandscapeOrganizer();
        settle();
        View header = organizer().requireView().findViewWithTag("featured");
        ViewGroup list = (ViewGroup) header.getParent();
        // The row under the featured header is the header's next sibling in the list. Its first
        // child holds the tiles, and its first tile is long-pressed.
        ViewGroup row = (ViewGroup) ((ViewGroup) list.getChildAt(list.indexOfChild(header) + 1)).getChildAt(0);
        row.getChildAt(0).performLongClick();
        settle();
        // A long press opens card details in the organizer's container, in place of the organizer.
        assertTrue(host.getChildFragmentManager().findFragmentById(R.id.landscape_organizer_container) instanceof LandscapeCardFragment);
        activity.recreate();
        settle();
        host = host(activity.get());
        assertTrue(organizer().isVisible());
        // Back closes the card details and returns to the organizer, where a pick still applies to
        // the city.
        activity.get().getOnBackPressedDispatcher().onBackPressed();
        settle();
        organizer().requireView().findViewWithTag("station").performClick();
        settle();
        assertEquals("station", city.getLandscapeId());
    }

    private static AlertDialog openDialog(PropertyView property) {
        property.performClick();
        // The property's click shows the dialog, so the dialog Robolectric recorded last is the
        // one just opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String summary(PropertyView property) {
        // The property's second child is the TextView that holds its summary.
        return ((TextView) property.getChildAt(1)).getText().toString();
    }

    private static boolean radioChecked(ListView list, int position) {
        // Passing null as convertView makes the adapter build a fresh row from its current state,
        // not return a child the list may hold from an earlier layout.
        return ((RadioButton) list.getAdapter().getView(position, null, list).findViewById(R.id.radio)).isChecked();
    }

    @Test
    public void aResultWhileTheHostIsInactiveWaitsForItsResume() {
        host.openLandscapeOrganizer();
        settle();
        LandscapeOrganizerViewModel viewModel = organizer().getViewModel();
        activity.pause().stop();
        // The pick arrives while the activity is stopped.
        viewModel.applyCategory(viewModel.getRepository().findItem("native", "station"));
        activity.start();
        // start() alone is not enough: the result waits until resume.
        assertEquals(OLD, city.getLandscapeId());
        activity.resume();
        settle();
        assertEquals("station", city.getLandscapeId());
        assertEquals("station", stageLandscape());
    }

    @Test
    public void backClosesTheCategoriesPanelFirstThenTheOrganizer() {
        host.openLandscapeOrganizer();
        settle();
        LandscapeOrganizerFragment organizer = organizer();
        organizer.requireView().findViewWithTag("random").performClick();
        settle();
        assertNotNull(panel(organizer));
        activity.get().getOnBackPressedDispatcher().onBackPressed();
        // The first back closes the panel at once, without settling, and leaves the organizer
        // open.
        assertNull(panel(organizer));
        assertTrue(organizer.isVisible());
        activity.get().getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertFalse(organizer.isVisible());
        assertFalse(host.isUiLocked());
        // Closing the organizer by back leaves the city's landscape unchanged.
        assertEquals(OLD, city.getLandscapeId());
    }

    @Test
    public void aPickInAPanelAfterTheOrganizerIsOpenedAgainIsAppliedOnce() {
        host.openLandscapeOrganizer();
        settle();
        organizer().requireView().findViewWithTag("native").performClick();
        settle();
        // The organizer is opened again while the native panel is still up, and the pick is made
        // after that.
        host.openLandscapeOrganizer();
        settle();
        ((GridView) panel(organizer()).requireView().findViewById(R.id.items_grid)).performItemClick(null, 0, 0);
        settle();
        assertEquals("station", city.getLandscapeId());
        // No second result waits for the next opening.
        assertFalse(organizer().hasPendingResult());
    }

    @Test
    public void anOpenOrganizerSurvivesRecreation() {
        host.openLandscapeOrganizer();
        settle();
        LandscapeOrganizerViewModel viewModel = organizer().getViewModel();
        activity.recreate();
        settle();
        host = host(activity.get());
        assertTrue(organizer().isVisible());
        // Recreation keeps the same view model instance, so the organizer's state carries over.
        assertSame(viewModel, organizer().getViewModel());
        organizer().requireView().findViewWithTag("station").performClick();
        settle();
        assertEquals("station", city.getLandscapeId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShowcaseItemsCardShowsThePhotoInItsFileOnceItsThumbnailArrives() throws Exception {
        File cache = activity.get().getCacheDir();
        // A distinct green fills the packaged photo, so the card can be told apart from the
        // thumbnail image.
        int green = Color.rgb(30, 160, 60);
        // The landscape file is a zip holding an empty manifest and a 400 by 300 green JPEG.
        byte[] landscape = Files.readAllBytes(CardFixtures.zip(new File(cache, "hills.ylz"), "manifest.json", "{}".getBytes(),
                "photo.jpg", CardFixtures.jpeg(cache, 400, 300, green, 0)).toPath());
        // Port 0 lets the system pick a free port; base reads the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The showcase entry's thumbnail points at the built-in station's thumbnail, so a mostly
        // green card proves the photo came from the downloaded file.
        byte[] showcase = ("{\"groups\":[{\"id\":\"hills\",\"landscapes\":[{\"id\":\"" + base + "/hills.ylz\",\"thumbnail\":\""
                + NativeLandscapeRepository.thumbnailUrl("station") + "\"}]}]}").getBytes();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/showcase.json") ? showcase : path.equals("/hills.ylz") ? landscape : null;
            // A length of -1 sends no body, for the 404 returned for any other path.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // serverUrl is static, so the finally block restores the asset path even when an assertion
        // fails.
        LandscapeShowcaseRepository.serverUrl = base + "/showcase.json";
        try {
            host.openLandscapeOrganizer();
            settle();
            // A built-in landscape has no card.
            assertFalse(organizer().requireView().findViewWithTag("station").performLongClick());
            organizer().requireView().findViewWithTag(base + "/hills.ylz").performLongClick();
            // The thumbnail and the file arrive on background loads, so the test polls until the
            // card holds a bitmap.
            CardFixtures.waitFor(() -> ((ImageView) host.requireView().findViewById(R.id.card)).getDrawable() instanceof BitmapDrawable);
            ImageView card = host.requireView().findViewById(R.id.card);
            assertTrue(CardFixtures.isMostly(((BitmapDrawable) card.getDrawable()).getBitmap(), green));
        } finally {
            LandscapeShowcaseRepository.serverUrl = LandscapeShowcaseRepository.ASSET_PREFIX + "showcase/showcase.json";
            server.stop(0);
        }
    }

    private LandscapeOrganizerFragment organizer() {
        // The organizer lives in the host fragment's child manager under its class name as the
        // tag.
        return (LandscapeOrganizerFragment) host.getChildFragmentManager().findFragmentByTag("LandscapeOrganizerFragment");
    }

    private static Fragment panel(LandscapeOrganizerFragment organizer) {
        // Returns null while the categories panel is closed, which tests use to check whether it
        // is showing.
        return organizer.getChildFragmentManager().findFragmentById(R.id.landscape_categories_fragment);
    }

    private String stageLandscape() {
        return host.getApp().getView().screen.yostage.getLandscape().info.getId();
    }

    /**
     * Shared with AppStartTest and HostStartTest to reach the host fragment MainActivity adds
     * under HOST_TAG.
     */
    static HostFragment host(MainActivity activity) {
        return (HostFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.HOST_TAG);
    }

    /** Runs the main looper until it stays empty for 200 ms: background loads post back to it. */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each round idles the looper, waits 10 ms and counts a quiet check. A task found pending
        // resets the count to 0, so 20 quiet rounds in a row are needed.
        for (int quiet = 0; quiet < 20; ) {
            looper.idle();
            LockSupport.parkNanos(10_000_000);
            quiet = looper.isIdle() ? quiet + 1 : 0;
        }
    }
}
