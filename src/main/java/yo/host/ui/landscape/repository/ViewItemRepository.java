/*
 * Builds the list of landscape categories shown in the organizer and publishes it as LiveData,
 * together with per-category load states. The constructor registers named repositories. Those
 * flagged as providers are chained in registration order by loadItems, each filterItems call
 * receiving the previous result. The result is indexed by id in categoryItems. Showcase categories
 * arrive later through an observer and are appended. The "recent" and "author" categories reload
 * on a BackgroundTask: items are fetched in doRun, then doFinish updates the category item, drops
 * empty categories and publishes a CategoryState. setLandscapeHost must be called before "recent"
 * is updated, since that update reads the host's selected landscape id.
 */
package yo.host.ui.landscape.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.util.MiscUtils;

import rs.core.DeviceProfile;
import rs.core.Logger;
import rs.lib.RsSystemContext;
import rs.core.collection.CollectionUtils;
import rs.core.collection.Predicate;
import rs.core.i18n.Localizer;
import rs.core.system.DebugFlags;
import rs.lib.mp.task.TaskFinishEvent;
import rs.core.thread.BackgroundTask;

import yo.host.ui.landscape.LandscapeHost;
import yo.host.ui.landscape.items.CategoryViewItem;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.repository.provider.ViewItemProvider;
import yo.host.ui.landscape.viewmodel.SafeLiveData;
import yo.host.ui.landscape.viewmodel.category.state.CategoryState;
import yo.lib.model.landscape.LandscapeShowcaseRepository;

/**
 * Repository preparing view-related LandscapeItems.
 */
public class ViewItemRepository {
    /**
     * Ignores loading states and treats an error as an empty result. It does nothing until
     * loadItems has published categories. It appends showcase categories whose id is not yet
     * indexed and skips those with no items. "banner" is appended even when empty, but it is never
     * indexed by id.
     */
    private final Observer<Resource<List<CategoryViewItem>>> showcaseObserver = new Observer<Resource<List<CategoryViewItem>>>() {
        @Override
        public void onChanged(Resource<List<CategoryViewItem>> value) {
            if (value.isLoading()) return;
            List<CategoryViewItem> showcaseItems = value.getData();
            if (value.hasError()) showcaseItems = Collections.emptyList();
            if (categories.getValue() == null) return;
            List<CategoryViewItem> categoryItems = new ArrayList<>(categories.getValue());
            for (int i = 0; i < showcaseItems.size(); i++) {
                CategoryViewItem item = showcaseItems.get(i);
                if (ViewItemRepository.this.categoryItems.containsKey(item.id)) continue;
                boolean isBanner = "banner".equals(item.id);
                if (!item.items.isEmpty() || isBanner) {
                    if (!isBanner)
                        ViewItemRepository.this.categoryItems.put(item.id, item);

                    categoryItems.add(item);
                }
            }
            // A new list is published even when no category was added.
            ViewItemRepository.this.categories.setValue(categoryItems);
        }
    };
    /**
     * Receives one CategoryState per finished category load or random refresh.
     */
    private MutableLiveData<CategoryState> categoryState = new SafeLiveData<>();
    /**
     * Categories by id
     */
    private Map<String, CategoryViewItem> categoryItems = new HashMap<>();
    /**
     * The ordered category list shown to observers. Its value stays null until loadItems runs.
     */
    private MutableLiveData<List<CategoryViewItem>> categories = new SafeLiveData<>();
    private LandscapeHost landscapeHost;
    /**
     * System Context
     */
    private Context context = RsSystemContext.get().getContext();

    public ViewItemRepository() {
        MiscUtils.resetSharedState();

        // Registration order is the provider chain order. On restricted devices the random, author
        // and imported repositories are still registered and reachable by name, but they do not
        // take part in loadItems.
        registerRepository("NativeLandscapeRepository", new NativeLandscapeRepository(context), true);
        registerRepository("RandomLandscapeViewItemProvider", new RandomLandscapeViewItemProvider(), !DeviceProfile.isRestricted);
        registerRepository("LocationLandscapeRepository", new LocationLandscapeRepository(), true);
        registerRepository("AuthorLandscapeRepository", new AuthorLandscapeRepository(context), !DeviceProfile.isRestricted);
        registerRepository("ImportedLandscapeRepository", new ImportedLandscapeRepository(context), !DeviceProfile.isRestricted);
        registerRepository("showcaseRepo", new ShowcaseRepository(), true);

        ((ShowcaseRepository) getRepository("showcaseRepo")).getShowcaseData().observeForever(showcaseObserver);
    }

    private void loadCategory(final String category) {
        final CategoryViewItem categoryItem = getCategory(category);

        MiscUtils.assertNotNull(categoryItem, "Category item missing");
        if (categoryItem == null) {
            Logger.reportError(new IllegalStateException("Category item missing"));
            return;
        }

        new BackgroundTask<CategoryState>() {
            @Override
            protected void doRun() {
                boolean isTest = DebugFlags.isTest;
                // An unsupported category returns null, so no result is set and doFinish returns
                // without publishing anything.
                List<LandscapeItem> newItems = fetchCategoryItems(category);
                if (newItems == null) return;

                CategoryState state = new CategoryState(category);
                if (!"author".equals(categoryItem.id)) {
                    // The author category is never marked empty here, so this path never removes
                    // it.
                    state.isEmpty = newItems.isEmpty();
                }
                if (!state.isEmpty) state.isChanged = true;

                setResult(state);
            }

            @Override
            protected void doFinish(TaskFinishEvent event) {
                CategoryState state = getResult();
                if (state == null) return;

                categoryItem.isLoading = false;

                // Checked on the items held before updateCategoryViewItem replaces them. The
                // selected index below is then taken from the updated items.
                boolean hasNewItem = CollectionUtils.find(categoryItem.items, new CollectionUtils.Condition<LandscapeItem>() {
                    @Override
                    protected boolean condition() {
                        return item.isNew;
                    }
                }) != null;

                updateCategoryViewItem(categoryItem);

                if (hasNewItem) {
                    state.selectedItemIndex = CollectionUtils.indexOf(categoryItem.items, new CollectionUtils.Condition<LandscapeItem>() {
                        @Override
                        protected boolean condition() {
                            return item.selected;
                        }
                    });
                }

                // Expandable only with more than two items, e.g. 3 items gives true.
                categoryItem.isExpandable = categoryItem.items.size() > 2;

                if (state.isEmpty) {
                    // The category is removed from the id index and from the currently published
                    // list object itself, without publishing a new list. The state set below
                    // carries isEmpty to observers.
                    CategoryViewItem categoryToRemove = categoryItems.remove(category);
                    if (categoryToRemove != null) {
                        List<CategoryViewItem> categoryItems = getCategories().getValue();
                        categoryItems.remove(categoryToRemove);
                    }
                }

                categoryState.setValue(state);
            }
        }.start();

    }

    /**
     * Requires an indexed "random" category with at least one item. A changed state is published
     * only when the refresh changes the first item's thumbnail URL.
     */
    private void refreshRandomCategory() {
        CategoryViewItem categoryItem = categoryItems.get("random");
        //save item path to check if new item was selected
        String oldSelectedItemPath = categoryItem.items.get(0).thumbnailUrl;

        ((RandomLandscapeViewItemProvider) getRepository("RandomLandscapeViewItemProvider")).refresh(categoryItem);

        if (!categoryItem.items.get(0).thumbnailUrl.equals(oldSelectedItemPath)) {
            //there's a new selected item thus notify about state change
            CategoryState categoryState = new CategoryState("random");
            categoryState.isChanged = true;
            this.categoryState.setValue(categoryState);
        }
    }

    private void addRecentCategory() {
        // Requires categories to hold a value, since the current list is copied. On restricted
        // devices the created category is discarded and nothing changes.
        MiscUtils.assertTrue(getCategory("recent") == null, String.format("%s category already shown ", "recent"));
        if (getCategory("recent") != null) return;
        CategoryViewItem recentCategory = new CategoryViewItem("recent", Localizer.get("Recent"));
        recentCategory.items = Collections.emptyList();

        if (!DeviceProfile.isRestricted)
            recentCategory.isLoading = true;
        if (!DeviceProfile.isRestricted) {
            categoryItems.put(recentCategory.id, recentCategory);
            List<CategoryViewItem> currentCategories = categories.getValue();
            ArrayList<CategoryViewItem> updatedCategories = new ArrayList<>(currentCategories);
            updatedCategories.add(recentCategory);
            // Sorted by ascending getOrder, so "recent" takes its place among the existing
            // categories.
            Collections.sort(updatedCategories, (first, second) -> first.getOrder() - second.getOrder());

            categories.setValue(updatedCategories);
        }
    }

    /**
     * Is showcase request currently in progress.
     */
    public boolean isShowcaseLoading() {
        Resource<List<CategoryViewItem>> state = ((ShowcaseRepository) getRepository("showcaseRepo")).getShowcaseData().getValue();
        // False also when the showcase has produced no value yet.
        return state != null && state.isLoading();
    }

    public void loadItems() {
        MiscUtils.resetSharedState();
        Logger.debug("ViewItemRepository", "loadItems: showcaseEnabled=%b",
                LandscapeShowcaseRepository.sIsEnabled);
        long from = System.currentTimeMillis();

        List<CategoryViewItem> items = new ArrayList<>();
        // Starts from an empty list, and each provider may add to or replace what earlier
        // providers returned.
        for (int i = 0; i < providers.size(); i++) {
            ViewItemProvider provider = providers.get(i);
            items = provider.filterItems(items);
        }

        for (int i = 0; i < items.size(); i++) {
            CategoryViewItem item = items.get(i);

            if (!"banner".equals(item.id)) categoryItems.put(item.id, item);

            // Parsed as isLoading || ("author" && has a new item), so any loading category
            // reloads, as does author when it contains a new item. These reloads start before the
            // new list is published below.
            boolean reloadCategoryItems = item.isLoading || "author".equals(item.id)
                    && CollectionUtils.find(item.items, new CollectionUtils.Condition<LandscapeItem>() {
                @Override
                protected boolean condition() {
                    return item.isNew;
                }
            }) != null;

            if (reloadCategoryItems) reloadCategoryItems(item.id);
        }

        Logger.debug("ViewItemRepository", "loadItems: finished in %d ms", (System.currentTimeMillis() - from));

        categories.setValue(items);
    }

    private List<LandscapeItem> fetchCategoryItems(String category) {
        Logger.debug("ViewItemRepository", "loadCategoryItems: %s", category);

        switch (category) {
            case "recent":
                // Only "recent" and "author" are supported. Any other id fails the assertion and
                // yields null.
                return ((ImportedLandscapeRepository) getRepository("ImportedLandscapeRepository")).loadItems();
            case "author":
                return ((AuthorLandscapeRepository) getRepository("AuthorLandscapeRepository")).loadItems();
            default:
                String errorMessage = "loadCategoryItems NOT implemented for " + category;
                Logger.error(errorMessage);
                MiscUtils.assertTrue(false, errorMessage);
                return null;
        }
    }

    public void reloadCategoryItems(String category) {
        Logger.debug("ViewItemRepository", "reloadCategoryItems: %s", category);
        MiscUtils.resetSharedState();

        // The random category refreshes synchronously and never goes through loadCategory.
        if ("random".equals(category)) {
            refreshRandomCategory();
            return;
        }

        CategoryViewItem categoryItem = getCategory(category);

        // The local stays null after adding "recent". loadCategory looks the category up again by
        // id.
        if (categoryItem == null && "recent".equals(category)) {
            addRecentCategory();
        }

        if (categoryItem != null && categoryItem.items.isEmpty() && categories.getValue() != null) {
            categoryItem.isLoading = true;
            List<CategoryViewItem> oldItems = categories.getValue();
            // Setting the same list again re-notifies observers so they can show the category as
            // loading.
            categories.setValue(oldItems);
        }

        loadCategory(category);
    }

    public LiveData<List<CategoryViewItem>> getCategories() {
        return categories;
    }

    /**
     * Repositories by registration name. providers keeps only those flagged, in registration
     * order.
     */
    private final Map<String, Object> repositories = new HashMap<>();
    private final List<ViewItemProvider> providers = new ArrayList<>();

    /**
     * An unchecked cast: an unknown name gives null, and a wrong target type fails with
     * ClassCastException where the result is assigned.
     */
    private <T> T getRepository(String name) {
        return (T) repositories.get(name);
    }

    /**
     * Stops observing the showcase repository
     */
    public void stopObservingShowcase() {
        ((ShowcaseRepository) getRepository("showcaseRepo")).getShowcaseData().removeObserver(showcaseObserver);
    }

    private void registerRepository(String name, Object value, boolean provider) {
        repositories.put(name, value);
        if (provider) providers.add((ViewItemProvider) value);
    }

    public ShowcaseRepository getShowcaseRepository() {
        return getRepository("showcaseRepo");
    }

    /**
     * Refreshes the items of the given category and marks the selected item.
     */
    private void updateCategoryViewItem(final CategoryViewItem categoryItem) {
        MiscUtils.resetSharedState();
        Logger.debug("ViewItemRepository", "updateCategoryViewItem: %s", categoryItem.id);

        switch (categoryItem.id) {
            case "recent":
                List<LandscapeItem> importedItems = ((ImportedLandscapeRepository) getRepository("ImportedLandscapeRepository")).getItems();
                // Marked updated even when no imported items exist. In that case the previous
                // items are kept.
                categoryItem.isUpdated = true;
                if (importedItems == null || importedItems.isEmpty()) break;
                categoryItem.items = importedItems;

                if (landscapeHost.getSelectedLandscapeId() == null) break;

                // Only the item matching the host's selected landscape id is flagged. Other items'
                // flags are left as they were.
                LandscapeItem selectedItem = CollectionUtils.find(importedItems, new CollectionUtils.Condition<LandscapeItem>() {
                    @Override
                    protected boolean condition() {
                        return item.landscapeId.equals(landscapeHost.getSelectedLandscapeId());
                    }
                });
                if (selectedItem == null) break;

                selectedItem.selected = true;

                break;
            case "author":
                ((AuthorLandscapeRepository) getRepository("AuthorLandscapeRepository")).updateCategory(categoryItem);
                break;
            default:
                String errorMessage = "reloadCategoryItems NOT implemented for " + categoryItem.id;
                Logger.error(errorMessage);
                MiscUtils.assertTrue(false, errorMessage);
        }
    }

    /**
     * Returns the live map, so changes made through it affect this repository.
     */
    public Map<String, CategoryViewItem> getCategoryItems() {
        return categoryItems;
    }

    /**
     * Listen for category items load result and state.
     */
    public LiveData<CategoryState> getCategoryStateLiveData() {
        return categoryState;
    }

    public void setLandscapeHost(LandscapeHost landscapeHost) {
        this.landscapeHost = landscapeHost;

        ((NativeLandscapeRepository) getRepository("NativeLandscapeRepository")).setLandscapeHost(this.landscapeHost);

        AuthorLandscapeRepository authorRepo = getRepository("AuthorLandscapeRepository");
        if (authorRepo != null)
            authorRepo.setLandscapeHost(this.landscapeHost);
        ((RandomLandscapeViewItemProvider) getRepository("RandomLandscapeViewItemProvider")).setRandomSelected("#random".equals(this.landscapeHost.landscapeId));
        ((LocationLandscapeRepository) getRepository("LocationLandscapeRepository")).setLocationId(this.landscapeHost.locationId);
    }

    /**
     * Author lookups go to its repository. Other categories are searched linearly by landscape id,
     * giving null for an unknown category or a missing item.
     */
    public LandscapeItem findItem(String categoryId, final String itemId) {
        switch (categoryId) {
            case "author":
                return ((AuthorLandscapeRepository) getRepository("AuthorLandscapeRepository")).findItem(itemId);
            default:
                CategoryViewItem categoryItem = categoryItems.get(categoryId);
                if (categoryItem == null) return null;

                return CollectionUtils.find(categoryItem.items, new CollectionUtils.Condition<LandscapeItem>() {
                    @Override
                    protected boolean condition() {
                        return item.landscapeId.equals(itemId);
                    }
                });
        }
    }

    /**
     * Searches all categories for a matching item
     */
    public final LandscapeItem findItemByPredicate(String itemId, Predicate<LandscapeItem> predicate) {
        // Categories are walked in list order and the first match wins. This requires categories
        // to hold a value.
        LandscapeItem result = null;
        List<CategoryViewItem> list = getCategories().getValue();
        for (int i = 0; i < list.size(); i++) {
            CategoryViewItem category = list.get(i);
            result = findItemInList(category.items, itemId, predicate);
            if (result != null) break;
        }

        return result;
    }

    private static LandscapeItem findItemInList(List<LandscapeItem> list, final String itemId,
                                                final Predicate<LandscapeItem> predicate) {
        return CollectionUtils.find(list, new CollectionUtils.Condition<LandscapeItem>() {
            @Override
            protected boolean condition() {
                // A null predicate accepts any item whose id matches.
                return item.landscapeId.equals(itemId) && (predicate == null || predicate.test(item));
            }
        });
    }

    /**
     * Returns null when no category with that id is indexed.
     */
    public synchronized CategoryViewItem getCategory(String categoryId) {
        return categoryItems.get(categoryId);
    }
}
