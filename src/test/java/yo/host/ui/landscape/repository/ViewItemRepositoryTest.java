/*
 * Builds a ViewItemRepository over files written into the app's files directory and a showcase
 * JSON read through a file: URL, then checks the order, loading flags and contents of the
 * categories it publishes. setUp seeds one location whose landscape is a file URI, an imported and
 * an author landscape file, and host arguments selecting the imported one. Each category state
 * change is logged as its id, plus "+" when it is marked changed. Asynchronous loads are completed
 * with LandscapeOrganizerTest.settle. tearDown restores the static showcase URL and the restricted
 * flag, which would otherwise leak into later tests.
 */
package yo.host.ui.landscape.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rs.core.DeviceProfile;
import rs.lib.RsSystemContext;
import yo.activity.LandscapeOrganizerTest;
import yo.host.ui.landscape.LandscapeOrganizerArgs;
import yo.host.ui.landscape.items.CategoryViewItem;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.lib.model.landscape.LandscapeShowcaseRepository;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;

/** The categories of the organizer as its view model asks for them. */
@RunWith(RobolectricTestRunner.class)
public class ViewItemRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> states = new ArrayList<>();
    private File imported;
    private ViewItemRepository repository;

    @Before
    public void setUp() throws IOException {
        RsSystemContext.geti().setContext(context);
        // The location collection is static, so it is emptied to drop entries from earlier tests.
        LocationInfoCollection.geti().clear();
        LocationInfo city = new LocationInfo("c1", "Town");
        city.setLandscapeId("file:///sdcard/mine.yla");
        LocationInfoCollection.geti().put(city);
        imported = write("landscape/imported/a.yla", "{\"groups\":[]}");
        write("landscape/author/b.yla", "");
        // From these four groups the test expects banner and featured to be appended to the
        // category ids, night to be left out, and author not to add a second author entry.
        File showcase = write("showcase.json", "{\"groups\":[{\"id\":\"banner\"},"
                + "{\"id\":\"author\",\"landscapes\":[{\"id\":\"x\"}]},"
                + "{\"id\":\"featured\",\"name\":\"Featured\",\"landscapes\":[{\"id\":\"station\"}]},{\"id\":\"night\"}]}");
        // Points the showcase loader at this local file instead of the bundled asset that tearDown
        // puts back.
        LandscapeShowcaseRepository.serverUrl = "file:" + showcase.getAbsolutePath();
        repository = new ViewItemRepository();
        Bundle args = new Bundle();
        // Selecting the imported file by its file URI is what marks its item as selected in the
        // recent category.
        args.putString("selectedLandscapeId", "file://" + imported.getAbsolutePath());
        args.putString("locationId", "c1");
        repository.setLandscapeHost(LandscapeOrganizerArgs.fromBundle(args));
        // observeForever needs no lifecycle owner; a changed "recent" state is logged as
        // "recent+".
        repository.getCategoryStateLiveData().observeForever(state -> states.add(state.categoryId + (state.isChanged ? "+" : "")));
    }

    @After
    public void tearDown() {
        LandscapeShowcaseRepository.serverUrl = LandscapeShowcaseRepository.ASSET_PREFIX + "showcase/showcase.json";
        DeviceProfile.isRestricted = false;
    }

    @Test
    public void providersBuildTheCategoriesLoadingOnesReloadAndTheShowcaseMerges() {
        repository.loadItems();
        // Before settling, the categories are listed in provider order and recent is still
        // loading.
        assertEquals(List.of("recent", "native", "random", "location", "author"), ids());
        assertTrue(repository.getCategory("recent").isLoading);

        LandscapeOrganizerTest.settle();
        CategoryViewItem recent = repository.getCategory("recent");
        assertFalse(recent.isLoading);
        // The imported a.yla comes first, titled by its file name, and is selected because the
        // host arguments named it.
        assertEquals("a", recent.items.get(0).title);
        assertTrue(recent.items.get(0).selected);
        LandscapeItem mine = repository.getCategory("author").items.get(0);
        assertTrue(mine.isNew);
        assertTrue(states.containsAll(List.of("recent+", "author+")));
        assertEquals(List.of("recent", "native", "random", "location", "author", "banner", "featured"), ids());
        // banner appears among the ids, yet no category can be fetched under that id.
        assertNull(repository.getCategory("banner"));

        assertSame(mine, repository.findItem("author", mine.landscapeId));
        // The native category resolves the id station, while an unknown id gives null.
        assertEquals("station", repository.findItem("native", "station").landscapeId);
        assertNull(repository.findItem("native", "nope"));
        // Searching by id with a predicate for a missing title returns exactly the first item of
        // featured, whose showcase entry has no name.
        assertSame(repository.getCategory("featured").items.get(0),
                repository.findItemByPredicate("station", item -> !item.hasTitle));
    }

    @Test
    public void anEmptiedRecentCategoryIsDroppedAndARestrictedDeviceSkipsTheHeavyOnes() {
        repository.loadItems();
        LandscapeOrganizerTest.settle();
        // Once its only file is gone, reloading recent must remove the category from both the
        // lookup and the published list.
        assertTrue(imported.delete());
        repository.reloadCategoryItems("recent");
        LandscapeOrganizerTest.settle();
        assertNull(repository.getCategory("recent"));
        assertFalse(ids().contains("recent"));

        DeviceProfile.isRestricted = true;
        ViewItemRepository restricted = new ViewItemRepository();
        // An empty bundle gives no selected landscape and no location.
        restricted.setLandscapeHost(LandscapeOrganizerArgs.fromBundle(new Bundle()));
        restricted.loadItems();
        // Reloading recent on a restricted device must not bring that category back.
        restricted.reloadCategoryItems("recent");
        assertEquals(List.of("native"), ids(restricted).subList(0, 1));
        assertFalse(ids(restricted).contains("random") || ids(restricted).contains("author") || ids(restricted).contains("recent"));
    }

    private List<String> ids() {
        return ids(repository);
    }

    private static List<String> ids(ViewItemRepository repository) {
        List<String> ids = new ArrayList<>();
        // Reads the LiveData's current value directly, which holds as long as the categories were
        // published on the main thread.
        for (CategoryViewItem category : repository.getCategories().getValue()) ids.add(category.id);
        return ids;
    }

    private File write(String path, String text) throws IOException {
        File file = new File(context.getFilesDir(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }
}
