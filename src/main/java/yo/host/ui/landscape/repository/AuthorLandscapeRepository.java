package yo.host.ui.landscape.repository;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rs.core.i18n.Localizer;
import yo.host.ui.landscape.LandscapeHost;
import yo.host.ui.landscape.items.CategoryViewItem;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.repository.provider.ViewItemProvider;

/**
 * The user's own landscapes (files in the app's "landscape/author" folder): the "author" category,
 * listed even when empty. An item the category has not shown yet is new; the first filterItems
 * lists the category as loading, later ones give the last loaded items.
 */
public class AuthorLandscapeRepository implements ViewItemProvider {
    public static final String CATEGORY_ID = "author";

    private final File dir;
    private LandscapeHost landscapeHost;
    /**
     * volatile: written by loadItems off the main thread, read by filterItems and findItem.
     */
    private volatile List<LandscapeItem> items;
    /**
     * Guarded by its own lock, since loadItems and updateCategory run on different threads.
     */
    private final Set<String> shownIds = new HashSet<>();

    public AuthorLandscapeRepository(Context context) {
        dir = new File(context.getFilesDir(), "landscape/author");
    }

    public void setLandscapeHost(LandscapeHost landscapeHost) {
        this.landscapeHost = landscapeHost;
    }

    @Override
    public List<CategoryViewItem> filterItems(List<CategoryViewItem> categories) {
        CategoryViewItem category = new CategoryViewItem(CATEGORY_ID, Localizer.get("My landscapes"));
        category.setOrder(4);
        category.cardsEnabled = true;
        // items is null until the first loadItems, so the category shows as loading; an empty load
        // gives an empty category that is not loading.
        if (items == null) {
            category.isLoading = true;
        } else {
            // The category gets a copy, so changing its list leaves items as loaded.
            category.items = new ArrayList<>(items);
        }
        categories.add(category);
        return categories;
    }

    /** Reads the folder (call it off the main thread); items not shown before are new. */
    public List<LandscapeItem> loadItems() {
        List<LandscapeItem> loaded = ImportedLandscapeRepository.scan(dir);
        synchronized (shownIds) {
            // Once an id has been shown, it is never new again for this repository's life.
            for (LandscapeItem item : loaded) item.isNew = !shownIds.contains(item.landscapeId);
        }
        // Published only after the isNew flags are set, so readers never see them unset.
        items = loaded;
        return loaded;
    }

    /** Puts the loaded items in the category, marks the host's landscape and notes them shown. */
    public void updateCategory(CategoryViewItem category) {
        List<LandscapeItem> loaded = items != null ? items : new ArrayList<>();
        // With no host, nothing is marked selected.
        String selectedId = landscapeHost != null ? landscapeHost.getSelectedLandscapeId() : null;
        for (LandscapeItem item : loaded) {
            item.selected = item.landscapeId.equals(selectedId);
            synchronized (shownIds) {
                shownIds.add(item.landscapeId);
            }
        }
        category.items = new ArrayList<>(loaded);
        // Expandable only with more than two items, e.g. three.
        category.isExpandable = category.items.size() > 2;
    }

    public LandscapeItem findItem(String landscapeId) {
        // The volatile field is read once so the loop runs on one list even if loadItems replaces
        // it meanwhile.
        List<LandscapeItem> loaded = items;
        if (loaded == null) return null;
        for (LandscapeItem item : loaded) {
            if (item.landscapeId.equals(landscapeId)) return item;
        }
        return null;
    }
}
