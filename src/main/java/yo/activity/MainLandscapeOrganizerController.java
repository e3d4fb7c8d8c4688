/*
 * Hosts the landscape organizer inside a host fragment and relays its outcome back to the app.
 * openLandscapeOrganizer locks the UI, builds arguments around the selected landscape and shows
 * the organizer, either adding a fragment under a fixed tag or reusing the existing one. The
 * organizer's view model then drives this controller through LiveData observers and a close event
 * that opens the categories panel. A result hides the organizer and waits in pendingResult while
 * the host is inactive. Otherwise it becomes an intent that updates the location's landscape and
 * loads it on stage. After onViewDestroyed clears the host, methods that need it throw.
 */
package yo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import rs.lib.util.MiscUtils;

import rs.core.system.DebugFlags;
import rs.lib.mp.event.EventListener;
import rs.core.Logger;
import shared.core.callback.ResultCallback;
import rs.core.i18n.Localizer;
import shared.core.util.Analytics;
import shared.lib.util.event.EventListeners;

import platform.app.App;
import platform.app.model.AppModel;
import platform.content.landscape.util.StringUtils;

import yo.app.R;
import yo.host.Host;
import yo.host.model.HostModel;
import yo.host.model.options.HostSettings;
import yo.host.ui.landscape.LandscapeOrganizerArgs;
import yo.host.ui.landscape.LandscapeOrganizerFragment;
import yo.host.ui.landscape.card.LandscapeCardFragment;
import yo.host.ui.landscape.category.LandscapeCategoriesFragment;
import yo.host.ui.landscape.category.LandscapeCategoryViewModel;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.organizer.LandscapeOrganizerViewModel;
import yo.host.ui.landscape.organizer.flow.LandscapeDetailsTransition;
import yo.host.ui.landscape.organizer.flow.result.LandscapeResult;
import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.landscape.LandscapeInfo;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.geo.GeoLocationInfo;

public final class MainLandscapeOrganizerController {
    /**
     * Set in onViewDestroyed; the deferred landscape load checks it so it does nothing once the
     * view is gone.
     */
    private boolean destroyed;
    /**
     * Null after onViewDestroyed; requireHost throws from then on.
     */
    private HostFragment hostFragment;
    /**
     * True while an organizer hidden by restoreLandscapeOrganizer waits to be shown again in
     * onHostResume.
     */
    public boolean restorePending;
    /**
     * The three observers are built once in the constructor and reused, so re-binding a surviving
     * organizer observes the same instances again.
     */
    private final Observer<LandscapeResult> resultObserver;
    private final Observer<Boolean> removeObserver;
    /**
     * Holds a result that arrived while the host was inactive; it is cleared after a result is
     * delivered.
     */
    public LandscapeResult pendingResult;
    private final Observer<LandscapeDetailsTransition> transitionObserver;
    /**
     * Callback from the latest openLandscapeOrganizer call; it receives every finished result
     * intent, including null.
     */
    private ResultCallback resultListener;
    /**
     * Kept so observeCategories can remove the previous wrapper before adding a new one.
     */
    private EventListener<LandscapeItem> categoryItemListener;
    private EventListener<Object> categoriesChangedListener;

    public MainLandscapeOrganizerController(HostFragment fragment) {
        this.hostFragment = fragment;
        this.resultObserver = new Observer<LandscapeResult>() {
            @Override
            public final void onChanged(LandscapeResult result) {
                // A null result from LiveData is treated as an error, not ignored.
                if (result == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                handleOrganizerResult(result);
            }
        };
        this.removeObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                // Only true asks for removal; false is ignored.
                if (!value) {
                    return;
                }
                MainLandscapeOrganizerController.this.removeLandscapeOrganizer();
            }
        };
        this.transitionObserver = new Observer<LandscapeDetailsTransition>() {
            @Override
            public final void onChanged(LandscapeDetailsTransition transition) {
                showCardDetails(transition);
            }
        };
    }

    /**
     * Subscribes to the categories panel: a selected item is applied to the organizer, and a
     * refresh event is sent on as a back action. It does nothing when no panel exists.
     */
    private final void observeCategories() {
        LandscapeCategoriesFragment categoriesFragment = findCategoriesFragment();
        if (categoriesFragment != null) {
            // The listeners this controller added before are removed first, so repeated calls keep
            // one of each.
            LandscapeCategoryViewModel viewModel = ViewModelProviders.of(categoriesFragment).get(LandscapeCategoryViewModel.class);
            final class CategoryItemListener extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    onCategory((LandscapeItem) o);
                    return Unit.INSTANCE;
                }

                public final void onCategory(LandscapeItem item) {
                    if (item == null) {
                        throw new IllegalStateException("Required value was null.");
                    }
                    applyCategorySelection(item);
                }

                CategoryItemListener() {
                    super(1);
                }
            }
            viewModel.itemSelectedEvent.remove(categoryItemListener);
            categoryItemListener = EventListeners.wrap(new CategoryItemListener());
            viewModel.itemSelectedEvent.listen(categoryItemListener);
            final class CategoriesChangedListener extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    onRefresh(o);
                    return Unit.INSTANCE;
                }

                public final void onRefresh(Object o) {
                    // Goes through the static helper to dispatchBack, so the organizer view model
                    // handles this as a back press.
                    MainLandscapeOrganizerController.refreshOrganizer(MainLandscapeOrganizerController.this);
                }

                CategoriesChangedListener() {
                    super(1);
                }
            }
            viewModel.refreshEvent.remove(categoriesChangedListener);
            categoriesChangedListener = EventListeners.wrap(new CategoriesChangedListener());
            viewModel.refreshEvent.listen(categoriesChangedListener);
        }
    }

    /**
     * Drops every LiveData observer the host lifecycle holds on the organizer view model, and
     * clears all close-event listeners. It does nothing when the organizer fragment is gone.
     */
    private final void detachObservers() {
        LandscapeOrganizerFragment organizerFragment = findOrganizerFragment();
        if (organizerFragment != null) {
            LandscapeOrganizerViewModel viewModel = ViewModelProviders.of(organizerFragment).get(LandscapeOrganizerViewModel.class);
            viewModel.getResultData().removeObservers(this.requireHost());
            viewModel.getStateData().removeObservers(this.requireHost());
            viewModel.getTransitionData().removeObservers(this.requireHost());
            viewModel.closeEvent.clear();
        }
    }

    /**
     * Throws IllegalStateException once onViewDestroyed has cleared the host.
     */
    private final HostFragment requireHost() {
        HostFragment host = this.hostFragment;
        if (host == null) {
            throw new IllegalStateException("Required value was null.");
        }
        return host;
    }

    /**
     * Throws when the host is cleared or not attached to an activity.
     */
    private final Activity getActivity() {
        Fragment fragment = this.hostFragment;
        FragmentActivity activity;
        if (fragment != null) {
            activity = fragment.getActivity();
        } else {
            activity = null;
        }
        if (activity == null) {
            throw new IllegalStateException("Required value was null.");
        }
        return activity;
    }

    /**
     * The panel lives in the organizer's child fragments, so it can only be found while the
     * organizer exists.
     */
    private final LandscapeCategoriesFragment findCategoriesFragment() {
        Fragment organizerFragment = this.findOrganizerFragment();
        if (organizerFragment != null) {
            return (LandscapeCategoriesFragment) organizerFragment.getChildFragmentManager().findFragmentById(R.id.landscape_categories_fragment);
        }
        return null;
    }

    /**
     * Looks up the same tag showLandscapeOrganizer uses when adding the fragment.
     */
    private final LandscapeOrganizerFragment findOrganizerFragment() {
        return (LandscapeOrganizerFragment) this.requireHost().getChildFragmentManager().findFragmentByTag("LandscapeOrganizerFragment");
    }

    private final LandscapeOrganizerViewModel getOrganizerViewModel() {
        LandscapeOrganizerFragment organizerFragment = findOrganizerFragment();
        return organizerFragment != null ? ViewModelProviders.of(organizerFragment).get(LandscapeOrganizerViewModel.class) : null;
    }

    /**
     * Clears restorePending and passes a null name to the router. Then it hides the fragment in
     * the container if it is visible, committing synchronously. The host stops observing results,
     * so later results are missed until observeOrganizer binds again.
     */
    private final void hideLandscapeOrganizer() {
        restorePending = false;
        Host.getInstance().navigation.getRouter().open(getActivity(), null);
        FragmentManager childFragmentManager = requireHost().getChildFragmentManager();
        Fragment organizerFragment = childFragmentManager.findFragmentById(R.id.landscape_organizer_container);
        if (organizerFragment != null && organizerFragment.isVisible()) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.hide(organizerFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.commitNow();
            LandscapeOrganizerViewModel viewModel = ViewModelProviders.of(organizerFragment).get(LandscapeOrganizerViewModel.class);
            viewModel.getResultData().removeObservers(this.requireHost());
        }
    }

    private final void dispatchBack() {
        LandscapeOrganizerViewModel viewModel = this.getOrganizerViewModel();
        if (viewModel != null) {
            viewModel.handleBack();
        }
    }

    /**
     * Order matters: detachObservers goes through requireHost, so the host reference is cleared
     * last.
     */
    public final void onViewDestroyed() {
        Logger.logInfo("MainLandscapeOrganizerController", "onDestroyView");
        this.destroyed = true;
        this.detachObservers();
        this.hostFragment = null;
    }

    /**
     * Shows again an organizer hidden during restore; the null argument leaves its view model
     * state untouched.
     */
    public final void onHostResume() {
        if (this.restorePending) {
            this.restoreOrganizerState(null);
            this.restorePending = false;
        }
    }

    /**
     * Returns quietly without an organizer. Observers are detached before removal, and
     * commitAllowingStateLoss lets removal go ahead even after the host saved its state.
     */
    public final void removeLandscapeOrganizer() {
        Logger.logMessage("MainLandscapeOrganizerController", "removeLandscapeOrganizer");
        if (this.findOrganizerFragment() == null) {
            return;
        }
        this.detachObservers();
        FragmentTransaction transaction = this.requireHost().getChildFragmentManager().beginTransaction();
        LandscapeOrganizerFragment organizerFragment = this.findOrganizerFragment();
        if (organizerFragment == null) {
            throw new IllegalStateException("Required value was null.");
        }
        transaction.remove(organizerFragment);
        transaction.commitAllowingStateLoss();
    }

    public static final void bindOrganizer(MainLandscapeOrganizerController controller, Fragment fragment) {
        controller.observeOrganizer(fragment);
    }

    /**
     * Used after the host is recreated: it re-binds observers to the surviving organizer. If that
     * organizer is visible, it is hidden at once and restorePending is set, so onHostResume shows
     * it.
     */
    public final void restoreLandscapeOrganizer() {
        Fragment fragment = findOrganizerFragment();
        if (fragment != null) {
            observeOrganizer(fragment);
            if (!fragment.isHidden()) {
                if (DebugFlags.showToasts) {
                    Toast.makeText(getActivity(), "Landscape organizer restored and visible", Toast.LENGTH_LONG).show();
                }
                // hidden now, shown again when the host resumes
                FragmentTransaction transaction = requireHost().getChildFragmentManager().beginTransaction();
                transaction.hide(fragment);
                transaction.commitNow();
                restorePending = true;
            }
        }
    }

    /**
     * Back handling; returns true when the press was used. With the categories panel open, it
     * removes the panel and returns true. With a pending result and active observers, it returns
     * true and the organizer keeps it. Otherwise it locks the screen, hides the organizer and
     * returns false. It also returns false when no organizer is visible.
     */
    public final boolean closeLandscapeOrganizer() {
        LandscapeOrganizerFragment fragment = findOrganizerFragment();
        if (fragment != null && fragment.isVisible()) {
            // an open categories panel is closed first
            Fragment catsFragment = findCategoriesFragment();
            if (catsFragment != null) {
                FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
                transaction.remove(catsFragment);
                transaction.commitNow();
                return true;
            }
            LandscapeOrganizerViewModel viewModel = ViewModelProviders.of(fragment).get(LandscapeOrganizerViewModel.class);
            LiveData<LandscapeResult> data = viewModel.getResultData();
            // The condition is checked again below, so with no active observer the organizer is
            // hidden rather than left waiting.
            MiscUtils.assertTrue(data.hasActiveObservers(), "No result observers active!");
            if (data.hasActiveObservers() && fragment.hasPendingResult()) {
                return true;
            }
            requireHost().lockScreen();
            hideLandscapeOrganizer();
        }
        return false;
    }

    /**
     * Static accessors that only delegate to private members; the nested listener and task classes
     * call some of them.
     */
    public static final boolean isDestroyed(MainLandscapeOrganizerController controller) {
        return controller.destroyed;
    }

    public static final void forwardCardDetails(MainLandscapeOrganizerController controller, LandscapeDetailsTransition transition) {
        controller.showCardDetails(transition);
    }

    public static final HostFragment getHostFragment(MainLandscapeOrganizerController controller) {
        return controller.requireHost();
    }

    /**
     * Delegates to dispatchBack, so a refresh acts as a back press in the organizer.
     */
    public static final void refreshOrganizer(MainLandscapeOrganizerController controller) {
        controller.dispatchBack();
    }

    public static final void forwardResult(MainLandscapeOrganizerController controller, LandscapeResult result) {
        controller.handleOrganizerResult(result);
    }

    public static final void forwardCategory(MainLandscapeOrganizerController controller, LandscapeItem item) {
        controller.applyCategorySelection(item);
    }

    public static final void forwardBundle(MainLandscapeOrganizerController controller, Bundle bundle) {
        controller.showCategories(bundle);
    }

    /**
     * Replays a held result; handleOrganizerResult either delivers and clears it or stores it
     * again if the host is still inactive.
     */
    public final void deliverPendingResult() {
        LandscapeResult result = this.pendingResult;
        if (result != null) {
            handleOrganizerResult(result);
        }
    }

    /**
     * An organizer already in the container gets the new arguments through its view model, and
     * applyArgs reports whether it must be rebuilt. A reused fragment is bound at once and shown
     * through restoreOrganizerState. A new one is bound only when it attaches.
     */
    private final void showLandscapeOrganizer(Bundle args) {
        Logger.logInfo("MainLandscapeOrganizerController", "showLandscapeOrganizer");
        Host.getInstance().navigation.getRouter().open(getActivity(), "Landscape Organizer");
        FragmentManager childFragmentManager = requireHost().getChildFragmentManager();
        Fragment organizerFragment = childFragmentManager.findFragmentById(R.id.landscape_organizer_container);
        boolean update = false;
        if (organizerFragment != null) {
            LandscapeOrganizerArgs organizerArgs = LandscapeOrganizerArgs.fromBundle(args);
            LandscapeOrganizerViewModel viewModel = ViewModelProviders.of(organizerFragment).get(LandscapeOrganizerViewModel.class);
            update = viewModel.applyArgs(organizerArgs);
        }
        // the existing organizer is dropped when the new arguments require it
        if (update && organizerFragment != null) {
            removeLandscapeOrganizer();
            organizerFragment = null;
        }
        // The new fragment gets the full argument bundle and the lookup tag.
        if (organizerFragment == null) {
            LandscapeOrganizerFragment organizer = new LandscapeOrganizerFragment();
            organizer.setArguments(args);
            final class OrganizerAttachListener extends Lambda implements Function1 {
                @Override
                public Object invoke(Object o) {
                    onFragment((Fragment) o);
                    return Unit.INSTANCE;
                }

                public final void onFragment(Fragment fragment) {
                    MainLandscapeOrganizerController.bindOrganizer(MainLandscapeOrganizerController.this, organizer);
                }

                OrganizerAttachListener() {
                    super(1);
                }
            }
            // Binding waits for attach because observeOrganizer reaches the view model through the
            // fragment.
            organizer.attachEvent.add(EventListeners.wrap(new OrganizerAttachListener()));
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.landscape_organizer_container, organizer, "LandscapeOrganizerFragment");
            // A plain commit runs later, so findOrganizerFragment cannot see the new fragment
            // right after this call.
            transaction.commit();
            return;
        }
        observeOrganizer(organizerFragment);
        restoreOrganizerState(args);
    }

    /**
     * Replaces the result callback on every call. The selected landscape id comes from the
     * location manager's selected location. Caller arguments are copied over it, so a
     * caller-supplied "selectedLandscapeId" wins. The UI locked here is unlocked in
     * onLandscapeOrganizerFinish only when a location exists and no landscape was unlocked.
     */
    public final void openLandscapeOrganizer(Bundle args, ResultCallback callback) {
        Logger.logInfo("MainLandscapeOrganizerController", "openLandscapeOrganizer");
        this.resultListener = callback;
        Analytics.logEvent("open_landscape_organizer", null);
        Host host = Host.getInstance();
        HostModel model = host.getModel();
        LocationManager locationManager = model.getLocationManager();
        String resolveId = host.getLandscapeResolver().resolveId(locationManager.getSelectedId());
        Bundle organizerArgs = new Bundle();
        organizerArgs.putString("selectedLandscapeId", resolveId);
        if (args != null) {
            organizerArgs.putAll(args);
        }
        requireHost().lockUi();
        showLandscapeOrganizer(organizerArgs);
    }

    /**
     * Applies args to the view model's state only when they are given. It subscribes again to an
     * open categories panel and shows the organizer. It does nothing without an organizer.
     */
    private final void restoreOrganizerState(Bundle args) {
        LandscapeOrganizerFragment organizerFragment = findOrganizerFragment();
        if (organizerFragment != null) {
            if (args != null) {
                LandscapeOrganizerViewModel viewModel = ViewModelProviders.of(organizerFragment).get(LandscapeOrganizerViewModel.class);
                viewModel.restoreState(args);
            }
            if (findCategoriesFragment() != null) {
                observeCategories();
            }
            FragmentTransaction transaction = requireHost().getChildFragmentManager().beginTransaction();
            transaction.show(organizerFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        }
    }

    /**
     * Binds the host lifecycle to the organizer's result, removal state and card transitions.
     * LiveData accepts the same observer and owner again without duplicates. Each call adds a new
     * close-event wrapper, and detachObservers clears them all.
     */
    private final void observeOrganizer(Fragment fragment) {
        LandscapeOrganizerViewModel viewModel = ViewModelProviders.of(fragment).get(LandscapeOrganizerViewModel.class);
        viewModel.getResultData().observe(requireHost(), resultObserver);
        viewModel.getStateData().observe(requireHost(), removeObserver);
        viewModel.getTransitionData().observe(requireHost(), transitionObserver);
        final class BundleListener extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                onBundle((Bundle) o);
                return Unit.INSTANCE;
            }

            public final void onBundle(Bundle bundle) {
                if (bundle == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                showCategories(bundle);
            }

            BundleListener() {
                super(1);
            }
        }
        // The close event carries the categories panel arguments; a null bundle throws.
        viewModel.closeEvent.add(EventListeners.wrap(new BundleListener()));
    }

    /**
     * Replaces whatever sits in the organizer's categories slot. The synchronous commit lets
     * observeCategories find the new panel straight away. It throws without an organizer.
     */
    private final void showCategories(Bundle args) {
        LandscapeCategoriesFragment fragment = new LandscapeCategoriesFragment();
        fragment.setArguments(args);
        Fragment organizerFragment = this.findOrganizerFragment();
        if (organizerFragment == null) {
            throw new IllegalStateException("Required value was null.");
        }
        FragmentTransaction transaction = organizerFragment.getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.landscape_categories_fragment, fragment);
        transaction.commitNow();
        observeCategories();
    }

    /**
     * Throws when the organizer fragment is gone.
     */
    private final void applyCategorySelection(LandscapeItem item) {
        Fragment organizerFragment = this.findOrganizerFragment();
        if (organizerFragment == null) {
            throw new IllegalStateException("Required value was null.");
        }
        LandscapeOrganizerViewModel viewModel = ViewModelProviders.of(organizerFragment).get(LandscapeOrganizerViewModel.class);
        viewModel.applyCategory(item);
    }

    /**
     * The card is added over the organizer in the same container and put on the back stack, so a
     * back press pops the card first.
     */
    private final void showCardDetails(LandscapeDetailsTransition details) {
        LandscapeCardFragment fragment = new LandscapeCardFragment();
        fragment.setArguments(details.getArguments());
        FragmentTransaction transaction = requireHost().getChildFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(R.id.landscape_organizer_container, fragment);
        transaction.addToBackStack("LandscapeDetailsFragment");
        transaction.commit();
    }

    /**
     * The organizer is hidden first, then removed if the result asks to discard, reload or rebuild
     * it. While the host is inactive, the result is stored and the method returns before locking
     * the screen. When it is delivered, the result is written into a new intent, the finish step
     * runs and pendingResult is cleared.
     */
    private final void handleOrganizerResult(LandscapeResult result) {
        Intent intent;
        hideLandscapeOrganizer();
        if (result.discardOrganizer || result.reloadOrganizer || result.rebuildOrganizer) {
            removeLandscapeOrganizer();
        }
        // the result waits until the host is active again
        if (!requireHost().isActive()) {
            this.pendingResult = result;
            return;
        }
        requireHost().lockScreen();
        intent = new Intent();
        result.applyTo(intent);
        onLandscapeOrganizerFinish(result.requestCode, intent);
        this.pendingResult = null;
    }

    /**
     * The callback gets the intent first, even a null one, and a null intent stops right after.
     * Request code 11 only switches to tab 1; the landscape extras are read only for other codes.
     */
    public final void onLandscapeOrganizerFinish(int requestCode, Intent intent) {
        ResultCallback callback = this.resultListener;
        if (callback != null) {
            callback.onResult(intent);
        }
        if (intent == null) {
            return;
        }
        if (requestCode == 11) {
            requireHost().selectTab(1);
            return;
        }
        String selectedId = intent.getStringExtra("selectedLandscapeId");
        boolean modified = intent.getBooleanExtra("extra_landscape_modified", false);
        Logger.logFormat("MainLandscapeOrganizerController", "onLandscapeOrganizerFinish: selectedLandscapeId=%s", selectedId);
        final boolean unlocked = intent.getBooleanExtra("extra_landscape_unlocked", false);
        String name = intent.getStringExtra("extra_landscape_name");
        App app = requireHost().getApp();
        AppModel model = app.getModel();
        Location location = model.getLocation();
        if (location != null) {
            LocationManager locationManager = location.getLocationManager();
            boolean applyToSameGeoLocation;
            // Only the main geo location can honor the geo-location extra; for any other location
            // it is false.
            if (location.isMainGeoLocation()) {
                applyToSameGeoLocation = intent.getBooleanExtra("extra_select_to_geo_location", false);
            } else {
                applyToSameGeoLocation = false;
            }
            // With no selected id, the resolved id of the location's main id is used instead.
            if (selectedId == null) {
                String mainId = location.getMainId();
                if (mainId != null) {
                    Host host = Host.getInstance();
                    selectedId = host.getLandscapeResolver().resolveId(mainId);
                }
            }
            String cityId = locationManager.resolveCityId(location.getMainId());
            LocationInfo info = LocationInfoCollection.geti().get(cityId);
            // for the geo location the city keeps the global landscape
            if (applyToSameGeoLocation) {
                // The geo info takes the selected landscape while the city info is set to
                // "#global".
                GeoLocationInfo geoInfo = locationManager.getGeoLocationInfo();
                info.setLandscapeId("#global");
                geoInfo.setLandscape(selectedId);
            } else {
                info.setLandscapeId(selectedId);
            }
            // The location info is applied first, then the manager is invalidated and applied.
            info.apply();
            locationManager.invalidate();
            locationManager.apply();
            if (selectedId != null) {
                Host host = Host.getInstance();
                // The stage compares and loads the encoded id; settings record that a landscape
                // was chosen and are saved before loading.
                final String encodedId = host.getLandscapeResolver().encodeId(selectedId);
                HostSettings.setLandscapeSelected(true);
                HostSettings.save();
                final boolean valid = StringUtils.isValidId(encodedId);
                final class LoadImmediateTask implements Runnable {
                    @Override
                    public void run() {
                        if (MainLandscapeOrganizerController.this.destroyed) {
                            return;
                        }
                        App app = getHostFragment(MainLandscapeOrganizerController.this).getApp();
                        YoStage yoStage = app.getView().screen.yostage;
                        LandscapeInfo info = yoStage.getLandscape().info;
                        // the landscape on stage is reloaded only when it changed or was modified
                        if (MiscUtils.equalsNullSafe(info.getId(), encodedId) && !modified) {
                            return;
                        }
                        // Debug builds and ids that fail the validity check load with force set to
                        // true.
                        boolean force = DebugFlags.isDebug || !valid;
                        getHostFragment(MainLandscapeOrganizerController.this).getApp().loadLandscape(encodedId, force);
                    }

                    LoadImmediateTask() {
                    }
                }
                // The task checks destroyed and reads the app through the host again, rather than
                // reusing the app fetched earlier.
                app.getImmediate().runNow(new LoadImmediateTask());
            }
            // An unlocked landscape shows a toast with its name; the UI is unlocked only in the
            // other branch.
            if (unlocked) {
                Toast.makeText(this.getActivity(), Localizer.format("Landscape \"{0}\" unlocked.", name), Toast.LENGTH_LONG).show();
            } else {
                requireHost().unlockUi();
            }
        }
    }
}
