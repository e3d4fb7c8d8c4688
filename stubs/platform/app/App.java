// Stand-in for the maker's platform library: the app controller that binds its host (owner: an
// activity or fragment) to the stage. It holds the model (the location shown: the stage model's
// location), the view (its screen's YoStage) and the immediate service; loadLandscape creates the
// landscape of an id (from the factories registered for it) and selects it on the stage; start()
// keeps the stage ticking on the main thread (one frame each FRAME_MS of the main looper's clock)
// until stop() or disposeAll(). A host's subclass forwards permission requests, tab selection and
// callbacks to that host.
package platform.app;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;

import platform.app.model.AppModel;
import rs.core.Logger;
import rs.lib.mp.event.Signal;
import rs.lib.mp.task.Task;
import yo.activity.ImmediateService;
import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.landscape.Landscape;
import yo.lib.gl.stage.landscape.LandscapeInfo;
import yo.lib.gl.stage.landscape.LandscapeInfoCollection;

public class App {
    public static final long FRAME_MS = 33;
    /**
     * The stage's size in stage pixels: the size landscapes are drawn for; the stage's view fits it
     * into its window.
     */
    public static final float STAGE_WIDTH = 1280f;
    public static final float STAGE_HEIGHT = 1400f;
    public static final String ID_RANDOM = "#random";
    private static final String TAG = "App";

    /** Tells the frame's length in ms after each stage tick. */
    public final Signal<Long> onFrame = new Signal<>();
    protected Object owner;
    private final FragmentActivity activity;
    private final String name;
    private final AppModel model = new AppModel();
    private final AppView view;
    private final ImmediateService immediate;
    private final Map<String, Supplier<Landscape>> landscapeFactories = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private boolean initialized;
    private boolean running;
    private boolean disposed;
    private long lastFrameMs;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            long now = SystemClock.uptimeMillis();
            long delta = now - lastFrameMs;
            lastFrameMs = now;
            view.screen.yostage.tick(delta);
            onFrame.dispatch(delta);
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public App(FragmentActivity activity, String name) {
        this.activity = activity;
        this.name = name;
        view = new AppView(new AppScreen(new YoStage(STAGE_WIDTH, STAGE_HEIGHT)));
        model.setLocation(view.screen.yostage.getModel().getLocation());
        immediate = new ImmediateService(this);
        immediate.start();
    }

    public FragmentActivity getActivity() { return activity; }
    public String getName() { return name; }
    public AppModel getModel() { return model; }
    public AppView getView() { return view; }
    public ImmediateService getImmediate() { return immediate; }
    public boolean isRunning() { return running; }
    public boolean isDisposed() { return disposed; }

    public void registerLandscape(String id, Supplier<Landscape> factory) {
        landscapeFactories.put(id, factory);
    }

    /**
     * Shows the landscape of that id on the stage ("#random": one of the registered ones, picked at
     * random); an id without a factory gets an empty scene. Unless forced, the landscape already
     * shown is kept. Returns the stage's preload task, or null when nothing was loaded.
     */
    public Task loadLandscape(String id, boolean force) {
        if (disposed) throw new IllegalStateException("App disposed");
        if (ID_RANDOM.equals(id) && !landscapeFactories.isEmpty()) {
            List<String> ids = new ArrayList<>(landscapeFactories.keySet());
            id = ids.get(random.nextInt(ids.size()));
        }
        YoStage stage = view.screen.yostage;
        Landscape current = stage.getLandscape();
        if (!force && current != null && current.info != null && current.info.getId().equals(id)) {
            Logger.info(TAG, "loadLandscape " + id + ": already shown");
            return null;
        }
        Supplier<Landscape> factory = landscapeFactories.get(id);
        Landscape landscape;
        if (factory != null) {
            landscape = factory.get();
        } else {
            Logger.warn(TAG, "loadLandscape %s: no scene for this id, an empty one is shown", id);
            landscape = new Landscape();
        }
        LandscapeInfo info = LandscapeInfoCollection.geti().get(id);
        if (info == null) {
            info = new LandscapeInfo(id);
            LandscapeInfoCollection.geti().put(info);
        }
        landscape.info = info;
        Logger.info(TAG, "loadLandscape " + id + (force ? " (forced)" : "") + ": " + landscape.getClass().getSimpleName());
        final String shownId = id;
        Task preload = stage.selectLandscape(landscape);
        if (preload.isFinished()) {
            logLoaded(shownId, preload);
        } else {
            preload.onFinishSignal.add(e -> logLoaded(shownId, preload));
        }
        return preload;
    }

    private static void logLoaded(String id, Task preload) {
        if (preload.isSuccess()) {
            Logger.info(TAG, "landscape " + id + " is on the stage");
        } else {
            Logger.warn(TAG, "landscape %s not loaded: %s", id, preload.isCancelled() ? "cancelled" : preload.getError());
        }
    }

    /** Runs onInit the first time, then ticks the stage each frame. */
    public void start() {
        if (disposed) throw new IllegalStateException("App disposed");
        if (!initialized) {
            initialized = true;
            onInit();
        }
        if (running) return;
        running = true;
        lastFrameMs = SystemClock.uptimeMillis();
        handler.postDelayed(frame, FRAME_MS);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(frame);
    }

    protected void onInit() {
    }

    /** A host's subclass asks its host; the app alone has none to ask. */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        Logger.warn(TAG, "requestPermissions: no host");
    }

    public void onSelectedItem(int index) {
    }

    public void onCallback(PermissionCallback callback) {
    }

    public void disposeAll() {
        if (disposed) return;
        stop();
        disposed = true;
        Landscape landscape = view.screen.yostage.getLandscape();
        if (landscape != null) landscape.dispose();
        immediate.dispose();
        onFrame.dispose();
        Logger.info(TAG, name + " disposed");
    }
}
