/*
 * Backs a screen listing one category's landscapes. start(args) keeps the bundle holding the
 * category item, location name and geo flag, relays the LandscapeRepository's item and loading
 * events to adapterEvent and stateEvent, and either publishes the category's own items or, when it
 * has none, loads all categories through ViewItemRepository and picks this category out of the
 * results by id. Clicks run through onItemClick, which may defer to the repository, dispatch a
 * visible BindingDialogState on progressEvent, send a card launch request, or mark the item
 * selected and dispatch itemSelectedEvent. release, run from onCleared, detaches the repository
 * observers and disposes the signals and observable values.
 */
package yo.host.ui.landscape.category;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import rs.core.Logger;
import shared.lib.observable.ObservableValue;
import rs.lib.mp.event.Signal;
import rs.core.system.DebugFlags;
import shared.lib.util.event.EventListeners;

import yo.host.Host;
import yo.host.model.HostModel;
import yo.host.model.LicenseManager;
import yo.host.ui.landscape.LandscapeOrganizerArgs;
import yo.host.ui.landscape.card.LandscapeCardScreenFragment;
import yo.host.ui.landscape.repository.ViewItemRepository;
import yo.host.ui.landscape.items.CategoryViewItem;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.organizer.state.BindingDialogState;
import yo.host.ui.landscape.organizer.state.CardLaunchRequest;
import yo.host.ui.landscape.organizer.state.LoadingState;
import yo.host.ui.landscape.viewmodel.category.state.CategoryState;
import yo.host.ui.landscape.organizer.state.list.ItemSelection;
import yo.host.ui.landscape.repository.LandscapeRepository;

public final class LandscapeCategoryViewModel extends AndroidViewModel {
    static final KProperty[] categoryNameProperties;
    /**
     * Set once at class load from DebugFlags.isDebug; onItemClick needs it true to send a card
     * launch request.
     */
    public static final boolean debugEnabled;
    /**
     * Copied into each CardLaunchRequest; the static initializer assigns 1.
     */
    public static int cardRequestCode;
    /**
     * Null until start(); getCategoryItem, getLocationName and isGeoLocation throw
     * UninitializedPropertyAccessException before then.
     */
    private Bundle args;
    public final Signal<CardLaunchRequest> cardLaunchEvent;
    public final Signal<ItemSelection> adapterEvent;
    private final ObservableValue<Boolean> emptyVisible;
    public final Signal<Object> refreshEvent;
    public final Signal<LandscapeItem> itemSelectedEvent;
    public final Signal<LoadingState> stateEvent;
    private ObservableValue<List<LandscapeItem>> items;
    private final LandscapeRepository landscapeRepository;
    public final Signal<BindingDialogState> progressEvent;
    private final ViewItemRepository repository;
    /**
     * Kept in fields because loadItems registers them with observeForever and release must remove
     * the same instances.
     */
    private final Observer<List<CategoryViewItem>> itemsObserver;
    private final Observer<CategoryState> stateObserver;
    private final Lazy categoryNameLazy;

    static {
        // Metadata of the lazily computed categoryName property
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl reference = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LandscapeCategoryViewModel.class), "categoryName", "getCategoryName()Ljava/lang/String;");
        Reflection.property1(reference);
        properties[0] = reference;
        categoryNameProperties = properties;
        new Companion(null);
        cardRequestCode = 1;
        boolean enabled = true;

        if (!DebugFlags.isDebug) {
            enabled = false;
        }
        debugEnabled = enabled;
    }

    final class NameSupplier extends Lambda implements Function0 {
        final LandscapeCategoryViewModel viewModel;

        NameSupplier(LandscapeCategoryViewModel viewModel) {
            super(0);
            this.viewModel = viewModel;
        }

        @Override
        public final String invoke() {
            // Reads the category item, so the first getCategoryName call must come after start();
            // the lazy caches the name afterwards, and a null name throws IllegalStateException.
            String name = this.viewModel.getCategoryItem().name;
            if (name != null) {
                return name;
            }
            throw new IllegalStateException("Required value was null.");
        }
    }


    final class SelectionForwarder extends Lambda implements Function1 {
        final LandscapeCategoryViewModel viewModel;

        SelectionForwarder(LandscapeCategoryViewModel viewModel) {
            super(1);
            this.viewModel = viewModel;
        }

        @Override
        public Object invoke(Object obj) {
            forwardSelection((ItemSelection) obj);
            return Unit.INSTANCE;
        }

        /**
         * Relays the landscape repository's item changes unchanged to adapterEvent.
         */
        public final void forwardSelection(ItemSelection itemSelection) {
            this.viewModel.adapterEvent.dispatch(itemSelection);
        }
    }

    final class LoadingStateForwarder extends Lambda implements Function1 {
        final LandscapeCategoryViewModel viewModel;

        LoadingStateForwarder(LandscapeCategoryViewModel viewModel) {
            super(1);
            this.viewModel = viewModel;
        }

        @Override
        public Object invoke(Object obj) {
            forwardLoadingState((LoadingState) obj);
            return Unit.INSTANCE;
        }

        /**
         * Relays loading state changes from the landscape repository to stateEvent.
         */
        public final void forwardLoadingState(LoadingState loadingState) {
            this.viewModel.stateEvent.dispatch(loadingState);
        }
    }

    public LandscapeCategoryViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        cardLaunchEvent = new Signal<>();
        progressEvent = new Signal<>();
        itemSelectedEvent = new Signal<>();
        stateEvent = new Signal<>();
        adapterEvent = new Signal<>();
        // Both start out null, so observers see neither an empty nor a filled state until start or
        // a load result sets them.
        emptyVisible = new ObservableValue<>(null);
        items = new ObservableValue<>(null);
        repository = new ViewItemRepository();
        refreshEvent = new Signal<>();
        // Both observers go through static bridges to the private handlers; a null value fails the
        // parameter check.
        stateObserver = new Observer<CategoryState>() {
            @Override
            public final void onChanged(CategoryState categoryState) {
                Intrinsics.checkNotNullParameter(categoryState, "state");
                LandscapeCategoryViewModel.forwardCategoryUpdate(LandscapeCategoryViewModel.this, categoryState);
            }
        };
        itemsObserver = new Observer<List<CategoryViewItem>>() {
            @Override
            public void onChanged(List<CategoryViewItem> list) {
                Intrinsics.checkNotNullParameter(list, "items");
                LandscapeCategoryViewModel.notifyItemsUpdated(LandscapeCategoryViewModel.this, list);
            }
        };
        categoryNameLazy = LazyKt.lazy(new NameSupplier(this));
        landscapeRepository = new LandscapeRepository();
    }

    @Override
    protected void onCleared() {
        release();
    }

    /**
     * Runs from onCleared. The repository observers are removed even when start never called
     * loadItems; LiveData ignores removal of an observer it does not hold.
     */
    public final void release() {
        repository.getCategories().removeObserver(itemsObserver);
        repository.getCategoryStateLiveData().removeObserver(stateObserver);
        repository.stopObservingShowcase();
        this.landscapeRepository.dispose();
        progressEvent.dispose();
        itemSelectedEvent.dispose();
        stateEvent.dispose();
        adapterEvent.dispose();
        emptyVisible.dispose();
        items.dispose();
        refreshEvent.dispose();
        cardLaunchEvent.dispose();
    }

    /** Whether start(args) ran (a view model kept across recreation is started once). */
    public final boolean isStarted() {
        return this.args != null;
    }

    public final LandscapeRepository getLandscapeRepository() {
        return this.landscapeRepository;
    }

    /**
     * Before start() this throws UninitializedPropertyAccessException; a bundle without
     * "categoryItem" throws IllegalStateException.
     */
    public final CategoryViewItem getCategoryItem() {
        Bundle bundle = this.args;
        if (bundle != null) {
            Parcelable parcelable = bundle.getParcelable("categoryItem");
            if (parcelable != null) {
                return (CategoryViewItem) parcelable;
            }
            throw new IllegalStateException("Required value was null.");
        }
        Intrinsics.throwUninitializedPropertyAccessException("args");
        throw null;
    }

    public final ObservableValue<List<LandscapeItem>> getItems() {
        return this.items;
    }

    public final ObservableValue<Boolean> getEmptyVisible() {
        return this.emptyVisible;
    }

    public final String getLocationName() {
        Bundle bundle = this.args;
        if (bundle != null) {
            String string = bundle.getString("locationName");
            if (string != null) {
                return string;
            }
            throw new IllegalStateException("Required value was null.");
        }
        Intrinsics.throwUninitializedPropertyAccessException("args");
        throw null;
    }

    public final boolean isGeoLocation() {
        Bundle bundle = this.args;
        if (bundle != null) {
            return bundle.getBoolean("isGeoLocation");
        }
        Intrinsics.throwUninitializedPropertyAccessException("args");
        throw null;
    }

    /**
     * Sends a hidden BindingDialogState on progressEvent, then a refresh event with no payload.
     */
    public final void hideProgress() {
        this.progressEvent.dispatch(new BindingDialogState(false));
        this.refreshEvent.dispatch(null);
    }

    public static final void forwardCategoryUpdate(LandscapeCategoryViewModel viewModel, CategoryState categoryState) {
        viewModel.onCategoryUpdated(categoryState);
    }

    public static final void notifyItemsUpdated(LandscapeCategoryViewModel viewModel, List list) {
        viewModel.onItemsUpdated(list);
    }

    /**
     * Returns false outside debug builds, for items without a card, or while the repository
     * reports loading; otherwise it passes the long click on to the repository before returning
     * true, so a true result has already acted.
     */
    public final boolean isCardEnabled(int i, LandscapeItem landscapeItem) {
        Intrinsics.checkNotNullParameter(landscapeItem, "viewItem");
        if (!DebugFlags.isDebug) {
            return false;
        }
        LoadingState loadingState = this.landscapeRepository.getLoadingState().getValue();
        if (!landscapeItem.hasCard || (loadingState != null && loadingState.loading)) {
            return false;
        }
        this.landscapeRepository.handleLongClick(i, landscapeItem);
        return true;
    }

    public final void start(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "args");
        // args must be set first, because getCategoryName below and getCategoryItem read it.
        this.args = bundle;
        Logger.info("CategoryItemsViewModel", "startWithArgs: " + getCategoryName());
        // From here on, repository item and loading events are relayed into adapterEvent and
        // stateEvent.
        this.landscapeRepository.itemChange.addListener(EventListeners.wrap(new SelectionForwarder(this)));
        this.landscapeRepository.getLoadingState().addListener(EventListeners.wrap(new LoadingStateForwarder(this)));
        // A category that arrives with items is published directly and nothing is loaded; an empty
        // one triggers a full load of categories.
        if (getCategoryItem().items.isEmpty()) {
            loadItems();
        } else {
            Logger.info("CategoryItemsViewModel", "onItemsUpdated: count=" + getCategoryItem().items.size());
            this.emptyVisible.setValue(false);
            this.items.setValue(getCategoryItem().items);
        }
    }

    private final void loadItems() {
        Logger.info("CategoryItemsViewModel", "loadItems");
        // The repository's host comes from LandscapeOrganizerArgs parsed out of an empty bundle,
        // not from this view model's args.
        this.repository.setLandscapeHost(LandscapeOrganizerArgs.fromBundle(new Bundle()));
        // observeForever is not bound to any lifecycle, which is why release removes both
        // observers.
        this.repository.getCategories().observeForever(this.itemsObserver);
        this.repository.getCategoryStateLiveData().observeForever(this.stateObserver);
        this.repository.loadItems();
    }

    private final void onCategoryUpdated(CategoryState categoryState) {
        Logger.info("CategoryItemsViewModel", "onCategoryUpdated:");
        // Updates during loading are ignored; once loading ends the current category list is
        // pushed through onItemsUpdated, and a null list throws IllegalStateException.
        if (categoryState.loading) {
            return;
        }
        LiveData categories = this.repository.getCategories();
        Intrinsics.checkNotNullExpressionValue(categories, "repository.items");
        List list = (List) categories.getValue();
        if (list != null) {
            onItemsUpdated(list);
        } else {
            throw new IllegalStateException("Required value was null.");
        }
    }

    private final void onItemsUpdated(List<CategoryViewItem> list) {
        Logger.info("CategoryItemsViewModel", "onItemsUpdated: count=" + list.size());
        // An empty list shows the empty indicator and ends here without touching items.
        if (list.isEmpty()) {
            this.emptyVisible.setValue(true);
            return;
        }
        // Look up this view model's category among the loaded ones
        Iterator it = list.iterator();
        CategoryViewItem category = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            CategoryViewItem candidate = (CategoryViewItem) it.next();
            if (Intrinsics.areEqual(getCategoryItem().id, candidate.id)) {
                category = candidate;
                break;
            }
        }
        // If the category is not found while the showcase is still loading, a later update is
        // awaited; not found once loading is over throws IllegalStateException below.
        if (category == null && this.repository.isShowcaseLoading()) {
            return;
        }
        if (category != null) {
            // A category that is still loading publishes nothing yet.
            if (category.isLoading) {
                return;
            }
            // When the current items already equal the category's list by equals, items is not set
            // again.
            if (Intrinsics.areEqual(this.items.getValue(), category.items)) {
                return;
            }
            this.emptyVisible.setValue(Boolean.valueOf(false));
            this.items.setValue(category.items);
            return;
        }
        throw new IllegalStateException("Required value was null.");
    }

    /**
     * Order matters: while the repository is loading the click goes to it alone; next, a premium
     * item without an unlocked license dispatches a visible BindingDialogState and stops; next,
     * with cards enabled for the category and debugEnabled, a card launch request is sent; only
     * otherwise is the item marked selected and announced.
     */
    public final void onItemClick(int i, LandscapeItem landscapeItem) {
        Intrinsics.checkNotNullParameter(landscapeItem, "item");
        LoadingState loadingState = this.landscapeRepository.getLoadingState().getValue();
        if (loadingState != null && loadingState.loading) {
            this.landscapeRepository.handleClick(i, landscapeItem);
            return;
        }
        Host host = Host.geti();
        Intrinsics.checkNotNullExpressionValue(host, "Host.geti()");
        HostModel model = host.getModel();
        Intrinsics.checkNotNullExpressionValue(model, "Host.geti().model");
        LicenseManager licenseManager = model.getLicenseManager();
        if (landscapeItem.premium) {
            Intrinsics.checkNotNullExpressionValue(licenseManager, "licenseManager");
            if (!licenseManager.isUnlocked()) {
                this.progressEvent.dispatch(new BindingDialogState(true));
                return;
            }
        }
        if (getCategoryItem().cardsEnabled && debugEnabled) {
            CardLaunchRequest request = new CardLaunchRequest();
            request.requestCode = cardRequestCode;
            // The card arguments carry the location name, the geo flag and the clicked item.
            request.args = LandscapeCardScreenFragment.Companion.buildArgs(getLocationName(), isGeoLocation(), landscapeItem);
            this.cardLaunchEvent.dispatch(request);
            return;
        }
        updateSelection(landscapeItem);
        this.itemSelectedEvent.dispatch(landscapeItem);
    }

    /**
     * Only RESULT_OK is handled and any other code is ignored. With RESULT_OK the intent must be
     * present, else IllegalStateException, and its "item" extra becomes the new selection exactly
     * as a plain click would.
     */
    public final void onActivityResult(int i, Intent intent) {
        if (i != Activity.RESULT_OK) {
            return;
        }
        if (intent != null) {
            Parcelable parcelableExtra = intent.getParcelableExtra("item");
            Intrinsics.checkNotNullExpressionValue(parcelableExtra, "data.getParcelableExtra(\u2026nt.RESULT_LANDSCAPE_ITEM)");
            LandscapeItem selected = (LandscapeItem) parcelableExtra;
            updateSelection(selected);
            this.itemSelectedEvent.dispatch(selected);
            return;
        }
        throw new IllegalStateException("Required value was null.");
    }

    /**
     * Two passes over items: the first clears the first item flagged selected, the second flags
     * the first item whose landscapeId equals the chosen one, each followed by an adapter update
     * for its index. With items [A selected, B, C] and C chosen, index 0 is cleared with Update(0)
     * and index 2 set with Update(2); choosing A again yields Update(0) twice. The chosen item
     * must be in items, and a null items value throws IllegalStateException.
     */
    private final void updateSelection(LandscapeItem landscapeItem) {
        int previousIndex;
        int newIndex;
        List list = (List) this.items.getValue();
        if (list != null) {
            Iterator it = list.iterator();

            int position = 0;
            while (true) {
                if (!it.hasNext()) {
                    previousIndex = -1;
                    break;
                } else if (((LandscapeItem) it.next()).selected) {
                    previousIndex = position;
                    break;
                } else {
                    position++;
                }
            }
            if (previousIndex != -1) {
                ((LandscapeItem) list.get(previousIndex)).selected = false;
                this.adapterEvent.dispatch(ItemSelection.Update.of(previousIndex));
            }
            Iterator it2 = list.iterator();
            int position2 = 0;
            while (true) {
                if (!it2.hasNext()) {
                    newIndex = -1;
                    break;
                } else if (Intrinsics.areEqual((Object) ((LandscapeItem) it2.next()).landscapeId, (Object) landscapeItem.landscapeId)) {
                    newIndex = position2;
                    break;
                } else {
                    position2++;
                }
            }
            ((LandscapeItem) list.get(newIndex)).selected = true;
            this.adapterEvent.dispatch(ItemSelection.Update.of(newIndex));
            return;
        }
        throw new IllegalStateException("Required value was null.");
    }

    /**
     * Computed once by NameSupplier on the first call.
     */
    public final String getCategoryName() {
        return (String) this.categoryNameLazy.getValue();
    }

    public final boolean isLocationVisible() {
        return false;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
