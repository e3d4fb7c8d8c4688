/*
 * Turns the landscape showcase into organizer categories and publishes its load as a LiveData of
 * Resource. filterItems does nothing while the showcase is disabled. It calls load when there is
 * no value yet or the last one is an error, adds nothing while a load runs, and appends the loaded
 * categories after a success. load first marks the data as loading, then fetches and converts the
 * groups in a BackgroundTask and finally sets success with the list or an error with the failure
 * text.
 */
package yo.host.ui.landscape.repository;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import rs.core.thread.BackgroundTask;
import rs.lib.RsSystemContext;
import rs.lib.mp.task.TaskFinishEvent;
import yo.host.ui.landscape.items.CategoryViewItem;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.repository.provider.ViewItemProvider;
import yo.host.ui.landscape.viewmodel.SafeLiveData;
import yo.lib.model.landscape.LandscapeShowcaseRepository;

/**
 * The showcase's groups as categories. The first filterItems starts loading them off the main
 * thread (they arrive through getShowcaseData); once loaded, filterItems lists them itself, leaving
 * out the empty ones but the banner.
 */
public class ShowcaseRepository implements ViewItemProvider {
    /**
     * SafeLiveData lets the background task's callbacks set the value from whatever thread they
     * run on.
     */
    private final SafeLiveData<Resource<List<CategoryViewItem>>> showcaseData = new SafeLiveData<>();
    private final LandscapeShowcaseRepository source = new LandscapeShowcaseRepository();

    public LiveData<Resource<List<CategoryViewItem>>> getShowcaseData() {
        return showcaseData;
    }

    @Override
    public List<CategoryViewItem> filterItems(List<CategoryViewItem> items) {
        if (!LandscapeShowcaseRepository.sIsEnabled) return items;
        Resource<List<CategoryViewItem>> state = showcaseData.getValue();
        // A failed load is retried on the next filterItems; while the state is loading no second
        // load starts and no categories are added.
        if (state == null || state.hasError()) {
            load();
        } else if (!state.isLoading()) {
            for (CategoryViewItem category : state.getData()) {
                // Groups with no items are dropped, except the one with id banner, which is kept
                // even when empty.
                if (!category.items.isEmpty() || "banner".equals(category.id)) items.add(category);
            }
        }
        return items;
    }

    public void load() {
        showcaseData.setValue(Resource.loading(null));
        new BackgroundTask<List<CategoryViewItem>>() {
            @Override
            protected void doRun() {
                try {
                    setResult(toCategories(source.load(RsSystemContext.geti().getContext())));
                } catch (Exception e) {
                    // Any failure is rethrown with the showcase server URL in its message, so the
                    // error text carries where the fetch went.
                    throw new IllegalStateException("Showcase not loaded from " + LandscapeShowcaseRepository.serverUrl + ": " + e, e);
                }
            }

            @Override
            protected void doFinish(TaskFinishEvent event) {
                // A null result is treated as an error; String.valueOf keeps a null error from
                // throwing and yields the text null.
                if (getResult() != null) {
                    showcaseData.setValue(Resource.success(getResult()));
                } else {
                    showcaseData.setValue(Resource.error(String.valueOf(getError()), null));
                }
            }
        }.start();
    }

    private static List<CategoryViewItem> toCategories(List<LandscapeShowcaseRepository.Group> groups) {
        List<CategoryViewItem> categories = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            LandscapeShowcaseRepository.Group group = groups.get(i);
            CategoryViewItem category = new CategoryViewItem(group.id, group.name);
            // Orders start at 10 and follow the group order, e.g. the third group gets 12, so they
            // sort after the fixed categories, which use orders 1 to 4.
            category.setOrder(10 + i);
            category.cardsEnabled = true;
            for (LandscapeShowcaseRepository.Entry entry : group.landscapes) {
                LandscapeItem item = new LandscapeItem(entry.id);
                item.title = entry.title;
                item.hasTitle = entry.title != null;
                item.thumbnailUrl = entry.thumbnailUrl;
                // The entry id doubles as the item's url, and every showcase item is marked as
                // having a card.
                item.url = entry.id;
                item.premium = entry.premium;
                item.isNew = entry.isNew;
                item.hasCard = true;
                category.items.add(item);
            }
            category.isExpandable = category.items.size() > 2;
            categories.add(category);
        }
        return categories;
    }
}
