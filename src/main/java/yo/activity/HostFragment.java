package yo.activity;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.station.StationLandscape;
import platform.app.PermissionCallback;
import rs.core.DeviceProfile;
import rs.core.Logger;
import rs.lib.RsSystemContext;
import rs.lib.mp.event.EventListener;
import yo.app.R;
import yo.host.Host;
import yo.host.model.options.HostSettings;
import yo.lib.gl.stage.StageView;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationManager;

/**
 * The main screen: the stage showing the location's landscape, and the container the landscape
 * organizer opens in. It creates the app (HostApp) and the launch analytics; a fresh launch counts
 * itself, tracks the referrer of the launching intent and, once the main thread is free, the launch
 * statistics. The app's permission requests, tab selection and callbacks come here.
 */
public class HostFragment extends Fragment {
    static final String MESSAGE_LAUNCH_STATS = "launchStats";
    private static final String TAG = "HostFragment";

    private HostApp app;
    private LaunchAnalytics launchAnalytics;
    private MainLandscapeOrganizerController organizerController;
    private final PendingOwner pendingOwner = new PendingOwner();
    private ActivityResultLauncher<String[]> permissionLauncher;
    private String[] pendingPermissions;
    private PermissionCallback pendingCallback;
    private boolean uiLocked;
    private boolean screenLocked;
    private EventListener<Long> redraw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is set first because HostSettings.prefs() throws without it, and the launch
        // count below reads the preferences.
        RsSystemContext.geti().setContext(requireContext());
        Host.geti().initTask.start();
        DeviceProfile.update(requireContext());
        // Registered in onCreate because a result launcher must be registered before the fragment
        // starts. Whatever the user answers, handleCallback reads the grant state afresh.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            if (pendingCallback != null) handleCallback(pendingCallback);
        });
        // Created before onCreateView, which takes the stage from app.getView().
        app = new HostApp(this);
        app.registerLandscape("station", StationLandscape::new);
        LocationManager locationManager = Host.getInstance().getModel().getLocationManager();
        Location location = app.getModel().getLocation();
        location.setLocationManager(locationManager);
        location.setMainId(locationManager.getSelectedId());
        launchAnalytics = new LaunchAnalytics(this);
        // The listener is in place before defer below posts the launch-stats message.
        pendingOwner.onMessage.add(message -> {
            if (MESSAGE_LAUNCH_STATS.equals(message)) launchAnalytics.trackLaunchStats();
        });
        // Only a fresh launch counts. After a recreation the saved state is non-null, so nothing
        // is counted or tracked again.
        if (savedInstanceState == null) {
            long count = HostSettings.incrementLaunchCount();
            Logger.info(TAG, "launch " + count + ", intent " + requireActivity().getIntent());
            launchAnalytics.trackExternalLink(requireActivity().getIntent());
            // Launch stats wait until the main thread has run what was already queued, which
            // includes finishing this onCreate.
            pendingOwner.defer(MESSAGE_LAUNCH_STATS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.host_fragment, container, false);
        ViewGroup stageContainer = root.findViewById(R.id.stage_container);
        stageContainer.addView(createStageView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** The stage's view, redrawn after each of the app's frames (the app ticks the stage). */
    private View createStageView() {
        StageView stageView = new StageView(requireContext(), app.getView().screen.yostage);
        // Kept in a field so onDestroyView can remove it; otherwise the app's frames would keep
        // invalidating a view that is gone.
        redraw = ms -> stageView.invalidate();
        app.onFrame.add(redraw);
        return stageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        organizerController = new MainLandscapeOrganizerController(this);
        // An organizer to restore can exist only after a recreation.
        if (savedInstanceState != null) organizerController.restoreLandscapeOrganizer();
        view.findViewById(R.id.open_organizer).setOnClickListener(v -> openLandscapeOrganizer());
        // Tied to the view's lifecycle, so the callback is removed with the view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (onBackPressed()) return;
                // Disabled for the moment of the call, so the dispatcher hands the press to the
                // next callback or the activity instead of back here.
                setEnabled(false);
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
                setEnabled(true);
            }
        });
        String locationId = app.getModel().getLocation().getMainId();
        String landscapeId = Host.getInstance().getLandscapeResolver().resolveId(locationId);
        Logger.info(TAG, "location " + locationId + " shows landscape " + landscapeId);
        app.loadLandscape(landscapeId, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The app runs only while resumed: it starts after super.onResume and stops before
        // super.onPause.
        app.start();
        organizerController.onHostResume();
        organizerController.deliverPendingResult();
    }

    @Override
    public void onPause() {
        app.stop();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        organizerController.onViewDestroyed();
        app.onFrame.remove(redraw);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Disposed first, so a launch-stats message still queued is dropped instead of reaching
        // launchAnalytics after clear().
        pendingOwner.dispose();
        launchAnalytics.clear();
        app.disposeAll();
        super.onDestroy();
    }

    public HostApp getApp() {
        return app;
    }

    /** The action that opens the landscape organizer (the "Landscapes" button). */
    public void openLandscapeOrganizer() {
        organizerController.openLandscapeOrganizer(null, null);
    }

    /**
     * Back: a card over the organizer closes, then an open categories panel, then the organizer
     * (which unlocks the UI); false when there was none of them.
     */
    public boolean onBackPressed() {
        FragmentManager children = getChildFragmentManager();
        if (children.getBackStackEntryCount() > 0) {
            children.popBackStack();
            return true;
        }
        Fragment organizer = children.findFragmentById(R.id.landscape_organizer_container);
        // Read before closing, since closeLandscapeOrganizer may hide the organizer.
        boolean open = organizer != null && organizer.isVisible();
        // When the controller handles the press, this returns at once. The UI is unlocked here
        // only when the controller did not handle it but the organizer was showing.
        if (organizerController.closeLandscapeOrganizer()) return true;
        if (open) unlockUi();
        return open;
    }

    /** Asks for the permissions (no dialog when all are granted); the callback gets the answer. */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        // One request at a time: a new request replaces the pending callback and its permissions.
        pendingPermissions = permissions;
        pendingCallback = callback;
        if (allGranted(permissions)) {
            handleCallback(callback);
        } else {
            permissionLauncher.launch(permissions);
        }
    }

    /**
     * Answers the callback now with the grant state of the permissions it asked for through
     * requestPermissions (none asked: an empty answer).
     */
    public void handleCallback(PermissionCallback callback) {
        // A callback other than the pending one gets an empty answer and leaves the pending
        // request in place.
        String[] permissions = callback == pendingCallback && pendingPermissions != null ? pendingPermissions : new String[0];
        if (callback == pendingCallback) {
            pendingCallback = null;
            pendingPermissions = null;
        }
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Each result is PERMISSION_GRANTED or PERMISSION_DENIED as it stands now, not as the
            // dialog returned it.
            results[i] = ContextCompat.checkSelfPermission(requireContext(), permissions[i]);
        }
        callback.onRequestPermissionsResult(permissions, results);
    }

    private boolean allGranted(String[] permissions) {
        // An empty array counts as all granted, so the callback is answered at once with empty
        // arrays.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public void selectTab(int index) {
        Logger.info(TAG, "selectTab " + index);
    }

    /** The stage takes no touches while the UI is locked. */
    public void lockUi() {
        uiLocked = true;
        View view = getView();
        // Without a view only the flag changes.
        if (view != null) view.findViewById(R.id.stage_container).setEnabled(false);
    }

    /** Unlocks the UI and the screen orientation. */
    public void unlockUi() {
        uiLocked = false;
        View view = getView();
        if (view != null) view.findViewById(R.id.stage_container).setEnabled(true);
        // The orientation is released only if lockScreen locked it.
        if (screenLocked && getActivity() != null) {
            screenLocked = false;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /** Keeps the screen in its orientation until unlockUi. */
    public void lockScreen() {
        screenLocked = true;
        // Without an activity the flag is still set, so a later unlockUi still tries to release
        // the orientation.
        if (getActivity() != null) getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public boolean isUiLocked() {
        return uiLocked;
    }

    /** True while the fragment is resumed. */
    public boolean isActive() {
        return isResumed();
    }
}
