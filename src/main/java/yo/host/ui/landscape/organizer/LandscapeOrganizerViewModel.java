package yo.host.ui.landscape.organizer;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import java.util.List;

import rs.core.Logger;
import rs.lib.mp.event.Signal;
import yo.host.Host;
import yo.host.ui.landscape.LandscapeOrganizerArgs;
import yo.host.ui.landscape.items.CategoryViewItem;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.organizer.flow.LandscapeDetailsTransition;
import yo.host.ui.landscape.organizer.flow.result.LandscapeResult;
import yo.host.ui.landscape.repository.ViewItemRepository;

/**
 * The organizer's state: its arguments and the categories of its repository, with the args'
 * landscape selected. A pick (in the list or in a category's panel) becomes the result; a category
 * opens its panel through closeEvent (the arguments of the panel); a card opens through the
 * transition; state true asks for the organizer's removal. Result, state and transition are each
 * delivered once, to the first observer that sees them.
 */
public class LandscapeOrganizerViewModel extends ViewModel {
    private static final String TAG = "LandscapeOrganizerViewModel";

    public final Signal<Bundle> closeEvent = new Signal<>();
    /**
     * Once-only delivery keeps a rebuilt view from seeing the same result, removal request or
     * transition again.
     */
    private final OnceLiveData<LandscapeResult> resultData = new OnceLiveData<>();
    private final OnceLiveData<Boolean> stateData = new OnceLiveData<>();
    private final OnceLiveData<LandscapeDetailsTransition> transitionData = new OnceLiveData<>();
    private LandscapeOrganizerArgs args;
    private ViewItemRepository repository;
    /** The top section's binding chose the current location: picks go to the geo location. */
    public boolean bindToGeoLocation;

    public LiveData<LandscapeResult> getResultData() {
        return resultData;
    }

    public LiveData<Boolean> getStateData() {
        return stateData;
    }

    public LiveData<LandscapeDetailsTransition> getTransitionData() {
        return transitionData;
    }

    public boolean isStarted() {
        // Args and repository are set together in start, so getCategories and the other repository
        // calls need start first.
        return args != null;
    }

    public LandscapeOrganizerArgs getArgs() {
        return args;
    }

    public ViewItemRepository getRepository() {
        return repository;
    }

    public LiveData<List<CategoryViewItem>> getCategories() {
        return repository.getCategories();
    }

    /** Builds the categories for these arguments. */
    public void start(LandscapeOrganizerArgs args) {
        Logger.info(TAG, "start: location=" + args.locationId + ", selected=" + args.landscapeId);
        this.args = args;
        repository = new ViewItemRepository();
        // The host is set before the items load, so they are built for these arguments.
        load();
    }

    private void load() {
        repository.setLandscapeHost(args);
        repository.loadItems();
        // This only marks categories that are already published; a null list is left alone.
        markSelection();
    }

    /** The organizer cannot be built (no arguments): it asks for its removal. */
    public void discard() {
        stateData.setValue(true);
    }

    /**
     * True when these arguments need a new organizer: another location, or another purpose (the
     * geo location or the request code). Another selected landscape does not (see restoreState).
     */
    public boolean applyArgs(LandscapeOrganizerArgs next) {
        // Before start there is no organizer to compare, so no new one is asked for.
        if (args == null) return false;
        return !equal(args.locationId, next.locationId) || args.selectToGeoLocation != next.selectToGeoLocation
                || args.requestCode != next.requestCode;
    }

    /** Takes the arguments of a new opening: their landscape is shown selected. */
    public void restoreState(Bundle bundle) {
        LandscapeOrganizerArgs next = LandscapeOrganizerArgs.fromBundle(bundle);
        // On the first opening there is no repository yet, so this builds everything.
        if (repository == null) {
            start(next);
            return;
        }
        // The arguments are replaced either way, so later picks carry the new request code, but
        // only another landscape reloads.
        boolean changed = !equal(args.landscapeId, next.landscapeId);
        args = next;
        if (changed) load();
    }

    /**
     * A pick in the organizer's list; a premium landscape stays locked without a licence (false).
     */
    public boolean selectItem(LandscapeItem item) {
        // A locked premium pick produces no result and leaves the selection as it was.
        if (item.premium && !Host.geti().getModel().getLicenseManager().isUnlocked()) {
            Logger.info(TAG, "selectItem: " + item.landscapeId + " is locked");
            return false;
        }
        deliver(item);
        return true;
    }

    /** A pick in a category's panel (which checked the licence). */
    public void applyCategory(LandscapeItem item) {
        deliver(item);
    }

    private void deliver(LandscapeItem item) {
        LandscapeResult result = new LandscapeResult();
        result.requestCode = args.requestCode;
        result.selectedLandscapeId = item.landscapeId;
        // With no title, the name falls back to the id.
        result.landscapeName = item.title != null ? item.title : item.landscapeId;
        // The result goes to the geo location if either the arguments or the top section's binding
        // chose it.
        result.selectToGeoLocation = args.selectToGeoLocation || bindToGeoLocation;
        // The args are updated before the result so the marks, and a later restoreState
        // comparison, see the pick.
        args.landscapeId = item.landscapeId;
        repository.setLandscapeHost(args);
        markSelection();
        Logger.info(TAG, "result: " + result);
        // The result is sent last, after the categories were republished with the new mark.
        resultData.setValue(result);
    }

    /** Opens the panel of a category. */
    public void openCategory(String categoryId) {
        CategoryViewItem category = repository.getCategory(categoryId);
        // An unknown id opens nothing.
        if (category == null) return;
        Bundle bundle = new Bundle();
        bundle.putParcelable("categoryItem", category);
        // A missing location name is passed as "" rather than null.
        bundle.putString(LandscapeOrganizerArgs.LOCATION_NAME, args.locationName != null ? args.locationName : "");
        bundle.putBoolean(LandscapeOrganizerArgs.IS_GEO_LOCATION, args.isGeoLocation);
        closeEvent.dispatch(bundle);
    }

    /** Shows a landscape's card over the organizer. */
    public void openCard(LandscapeItem item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        bundle.putString(LandscapeOrganizerArgs.LOCATION_NAME, args.locationName != null ? args.locationName : "");
        bundle.putBoolean(LandscapeOrganizerArgs.IS_GEO_LOCATION, args.isGeoLocation);
        transitionData.setValue(new LandscapeDetailsTransition(bundle));
    }

    /** A panel stepped back to the list: the categories are read again, so its changes show. */
    public void handleBack() {
        // Before start there is nothing to reload.
        if (repository != null) load();
    }

    /** A result is waiting for its observer. */
    public boolean hasPendingResult() {
        return resultData.hasPending();
    }

    /**
     * Marks the args' landscape selected in every category and republishes them when that changed.
     */
    private void markSelection() {
        List<CategoryViewItem> categories = repository.getCategories().getValue();
        if (categories == null) return;
        boolean changed = false;
        for (CategoryViewItem category : categories) {
            for (LandscapeItem item : category.items) {
                // A null args.landscapeId marks no item.
                boolean selected = item.landscapeId.equals(args.landscapeId);
                if (item.selected != selected) {
                    item.selected = selected;
                    changed = true;
                }
            }
        }
        // This relies on the repository's categories being a MutableLiveData. They are republished
        // only on a change, to spare redraws.
        if (changed) ((MutableLiveData<List<CategoryViewItem>>) repository.getCategories()).setValue(categories);
    }

    @Override
    protected void onCleared() {
        // The repository is null if start never ran.
        if (repository != null) repository.stopObservingShowcase();
        closeEvent.dispose();
    }

    private static boolean equal(Object a, Object b) {
        // Null-safe equality: two nulls are equal.
        return a == null ? b == null : a.equals(b);
    }

    /** Gives each value to one observer once: an observer added later does not get it again. */
    static final class OnceLiveData<T> extends MutableLiveData<T> {
        /**
         * -1 means no value was ever set; deliveredVersion starts equal, so nothing is pending.
         */
        private int version = -1;
        private int deliveredVersion = -1;

        @Override
        public void setValue(T value) {
            // The version is raised before super.setValue, because super dispatches at once to
            // active observers, which compare against it.
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(LifecycleOwner owner, Observer<? super T> observer) {
            super.observe(owner, value -> {
                // deliveredVersion is shared by all observers, so the first to see a version takes
                // it and the rest skip it. This includes an observer that re-attaches and is
                // handed the latest value.
                if (deliveredVersion == version) return;
                deliveredVersion = version;
                observer.onChanged(value);
            });
        }

        boolean hasPending() {
            // For example, after two setValue calls version is 1 and deliveredVersion -1, so it is
            // pending; once an observer takes it, both are 1.
            return version >= 0 && deliveredVersion != version;
        }
    }
}
