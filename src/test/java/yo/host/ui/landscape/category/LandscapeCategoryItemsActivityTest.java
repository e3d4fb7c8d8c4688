/*
 * Tests the activity that shows one category's landscapes in a grid. A click moves the selection
 * and returns the chosen item as the result. Premium items stay locked without a licence, and in
 * debug a long click loads a landscape through the repository. setUp builds a category with four
 * items and item 0 selected. launch() passes it in as an extra and keeps the controller, so
 * tearDown can destroy the activity. Selection is read from the fragment's view model, while the
 * grid's activated state is checked separately on the views.
 */
package yo.host.ui.landscape.category;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.lifecycle.ViewModelProvider;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import rs.core.system.DebugFlags;
import rs.lib.RsSystemContext;
import yo.app.R;
import yo.host.Host;
import yo.host.ui.landscape.items.CategoryViewItem;
import yo.host.ui.landscape.model.LandscapeItem;

@RunWith(RobolectricTestRunner.class)
public class LandscapeCategoryItemsActivityTest {
    private ActivityController<LandscapeCategoryItemsActivity> controller;
    private CategoryViewItem category;

    @Before
    public void setUp() {
        RsSystemContext.geti().setContext(RuntimeEnvironment.getApplication());
        Host.geti().initTask.start();
        category = new CategoryViewItem("test_category", "Seaside");
        for (int i = 0; i < 4; i++) {
            LandscapeItem item = new LandscapeItem("com.example.seaside" + i);
            item.title = "Seaside " + i;
            // The thumbnails point at file URLs with no file behind them.
            item.thumbnailUrl = "file:///missing/seaside" + i + ".png";
            category.items.add(item);
        }
        // Item 0 is the selection the tests expect to remain whenever a click is refused.
        category.items.get(0).selected = true;
    }

    @After
    public void tearDown() {
        // isDebug is static and is set by one test, so it is reset here to keep it from affecting
        // the next test.
        DebugFlags.isDebug = false;
        if (controller != null) controller.pause().stop().destroy();
    }

    private LandscapeCategoryItemsActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandscapeCategoryItemsActivity.class);
        intent.putExtra("categoryItem", category);
        intent.putExtra("locationName", "Lisbon");
        intent.putExtra("isGeoLocation", false);
        controller = Robolectric.buildActivity(LandscapeCategoryItemsActivity.class, intent).setup();
        // Idling runs the posted work, so the grid is laid out before the tests look at its
        // children.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private LandscapeCategoryItemsFragment fragment() {
        return (LandscapeCategoryItemsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private LandscapeCategoryViewModel viewModel() {
        // A provider scoped to the fragment returns the view model that fragment already holds.
        return new ViewModelProvider(fragment()).get(LandscapeCategoryViewModel.class);
    }

    private GridView grid() {
        return controller.get().findViewById(R.id.items_grid);
    }

    private void click(int position) {
        // The child view, the position and an id equal to the position are passed; idling
        // afterwards lets observers refresh the views.
        grid().performItemClick(grid().getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean selected(int position) {
        return viewModel().getItems().getValue().get(position).selected;
    }

    @Test
    public void showsTheCategoryItemsAndAClickMovesTheSelection() {
        Activity activity = launch();
        assertEquals(4, grid().getAdapter().getCount());
        // All four items have views laid out, and the selected item 0 is shown as activated.
        assertEquals(4, grid().getChildCount());
        assertTrue(grid().getChildAt(0).isActivated());

        click(2);

        assertFalse(selected(0));
        assertTrue(selected(2));
        assertFalse(grid().getChildAt(0).isActivated());
        assertTrue(grid().getChildAt(2).isActivated());
        ShadowActivity shadow = shadowOf(activity);
        // Selecting an item sets RESULT_OK with the item and the location name, without closing
        // the category.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        LandscapeItem result = shadow.getResultIntent().getParcelableExtra("item");
        assertEquals("com.example.seaside2", result.landscapeId);
        assertEquals("Lisbon", shadow.getResultIntent().getStringExtra("locationName"));
    }

    @Test
    public void aPremiumItemStaysLockedWithoutALicence() {
        // This precondition matters: if the licence manager reported unlocked, the premium test
        // below would prove nothing.
        assertFalse("the licence stand-in answers locked", Host.geti().getModel().getLicenseManager().isUnlocked());
        category.items.get(1).premium = true;
        Activity activity = launch();
        assertEquals(View.VISIBLE, grid().getChildAt(1).findViewById(R.id.premium_lock).getVisibility());

        click(1);

        assertFalse(selected(1));
        assertTrue(selected(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premium_notice).getVisibility());
        // The refused click shows the premium notice, leaves the selection on item 0 and sets no
        // result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void clicksGoToTheRepositoryWhileALandscapeLoads() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 picks any free port. The handler blocks on the latch, so the download stays in
        // progress until the finally block.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try { release.await(); } catch (InterruptedException ignored) { }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            LandscapeItem remote = category.items.get(3);
            // Item 3 now names a landscape on that server, and hasCard makes it eligible for the
            // debug long click.
            remote.landscapeId = "http://127.0.0.1:" + server.getAddress().getPort() + "/seaside3.ylz";
            remote.hasCard = true;
            Activity activity = launch();
            // The flag is set after the launch; the long click below is handled in debug mode.
            DebugFlags.isDebug = true;

            // A long click on an item with a card in debug starts loading its landscape.
            assertTrue(grid().getOnItemLongClickListener().onItemLongClick(grid(), grid().getChildAt(3), 3, 3));
            assertTrue(viewModel().getLandscapeRepository().getLoadingState().getValue().loading);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_progress).getVisibility());

            click(2);   // another item: ignored while loading
            assertFalse(selected(2));
            assertTrue(selected(0));

            // A click on the item being loaded cancels the load instead of selecting the item.
            click(3);   // the loading item: the load is cancelled
            assertFalse(viewModel().getLandscapeRepository().getLoadingState().getValue().loading);
            assertEquals(View.GONE, activity.findViewById(R.id.loading_progress).getVisibility());
            assertFalse(selected(3));
        } finally {
            // The latch is released before the server stops, so the blocked handler can answer and
            // end.
            release.countDown();
            server.stop(0);
        }
    }

    @Test
    public void outsideDebugAClickSelectsAndOnlyTheCardsOkResultSelects() {
        // Cards are enabled, but outside debug a click selects directly and starts no card
        // activity.
        category.cardsEnabled = true;
        Activity activity = launch();
        click(1);
        assertTrue(selected(1));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The card's result as the system hands it back: a result other than OK is ignored.
        Intent card = new Intent().putExtra("item", category.items.get(2));
        // The fragment is handed the card's result directly. A cancelled result leaves item 1
        // selected, and only RESULT_OK moves the selection to item 2.
        fragment().onActivityResult(LandscapeCategoryViewModel.cardRequestCode, Activity.RESULT_CANCELED, card);
        assertTrue(selected(1));
        fragment().onActivityResult(LandscapeCategoryViewModel.cardRequestCode, Activity.RESULT_OK, card);
        assertFalse(selected(1));
        assertTrue(selected(2));
        assertTrue(grid().getChildAt(2).isActivated());
    }
}
