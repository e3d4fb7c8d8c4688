package yo.host.ui.landscape.repository;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

import rs.core.Logger;
import rs.core.i18n.Localizer;
import yo.host.ui.landscape.items.CategoryViewItem;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.repository.provider.ViewItemProvider;
import yo.lib.gl.stage.landscape.LandscapeManifestLoadTask;

/**
 * The landscapes the user imported (files in the app's "landscape/imported" folder), most recent
 * first: the "recent" category. filterItems only tells that there are some (the category starts
 * loading); loadItems reads them off the main thread.
 */
public class ImportedLandscapeRepository implements ViewItemProvider {
    public static final String CATEGORY_ID = "recent";

    private final File dir;
    private volatile List<LandscapeItem> items;

    public ImportedLandscapeRepository(Context context) {
        dir = new File(context.getFilesDir(), "landscape/imported");
    }

    @Override
    public List<CategoryViewItem> filterItems(List<CategoryViewItem> categories) {
        // list() gives null for a missing or unreadable folder; then, as when it is empty, there
        // is no category.
        String[] names = dir.list();
        if (names == null || names.length == 0) return categories;
        CategoryViewItem category = new CategoryViewItem(CATEGORY_ID, Localizer.get("Recent"));
        category.isLoading = true;
        // Index 0 puts this category first.
        categories.add(0, category);
        return categories;
    }

    /** Reads the folder (call it off the main thread). */
    public List<LandscapeItem> loadItems() {
        // volatile, so getItems on another thread sees the finished list.
        items = scan(dir);
        return items;
    }

    /** The items of the last load, or null before one. */
    public List<LandscapeItem> getItems() {
        return items;
    }

    /** The landscape files of a folder as items, titled by their manifests, most recent first. */
    static List<LandscapeItem> scan(File dir) {
        List<LandscapeItem> result = new ArrayList<>();
        // Only files are read; a missing folder gives an empty list.
        File[] files = dir.listFiles(File::isFile);
        if (files == null) return result;
        // Newest first: modification times 200 and 100 list the 200 file first.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            LandscapeItem item = new LandscapeItem("file://" + file.getAbsolutePath());
            String name = file.getName();
            // The title is the name without its last extension, e.g. "a.b.c" gives "a.b"; a name
            // without a dot stays whole.
            item.title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            item.hasTitle = true;
            item.thumbnailUrl = item.landscapeId;
            item.url = file.getAbsolutePath();
            try {
                // The manifest's name replaces the file-name title. If the read fails, the item is
                // still listed with that title and no info.
                item.info = new LandscapeManifestLoadTask(item.landscapeId).read();
                String title = item.info.getManifest().getName();
                if (title != null) item.title = title;
            } catch (IOException | JSONException e) {
                Logger.warn("ImportedLandscapeRepository", "scan: no manifest in %s: %s", name, e);
            }
            result.add(item);
        }
        return result;
    }
}
