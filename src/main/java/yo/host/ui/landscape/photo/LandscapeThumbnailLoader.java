/*
 * Loads rounded, centre-cropped landscape thumbnails into ThumbnailTarget views through Picasso.
 * Each item is either loaded straight from its thumbnail URL, or first loaded and then regenerated
 * from the landscape manifest by a background ThumbnailTask if that load fails. Every URL
 * requested, plus each generated file URL, is kept in pendingUrls. These are cancelled as Picasso
 * tags and later invalidated from Picasso's cache, either by dispose or by a shared static dispose
 * timer. Finished URL downloads are counted to post an update on the main handler, and generated
 * files are announced through thumbnailEvents with the adapter position. setSizeProvider must be
 * called before any request, because every load reads its width and height.
 */
package yo.host.ui.landscape.photo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import rs.lib.util.MiscUtils;

import rs.core.Logger;
import rs.lib.RsSystemContext;
import rs.core.collection.CollectionUtils;
import rs.core.geom.Size;
import rs.core.net.NetworkMonitor;
import rs.lib.mp.event.Signal;
import rs.core.system.DebugFlags;
import rs.lib.mp.ErrorReporter;
import rs.lib.mp.event.EventListener;
import rs.core.system.event.TaskEvent;
import rs.core.system.time.Timer;

import app.thumbnail.task.ThumbnailTask;

import yo.app.R;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.photo.view.ThumbnailTarget;
import yo.lib.gl.stage.landscape.LandscapeInfo;
import yo.lib.gl.stage.landscape.LandscapeInfoCollection;
import yo.skyeraser.core.CacheStorage;

public abstract class LandscapeThumbnailLoader {
    public static class ThumbnailEvent extends TaskEvent {
        public int position;
        public LandscapeItem item;

        public ThumbnailEvent(int position, LandscapeItem item) {
            super(TaskEvent.Companion.getDefaultType());
            this.position = position;
            this.item = item;
        }


    }

    /**
     * Posted to the main handler, so listeners of updates are called on the main thread whichever
     * thread the download callback ran on.
     */
    private Runnable notifyUpdate = new Runnable() {
        @Override
        public void run() {
            updates.dispatch(null);
        }
    };
    /**
     * Dispatched when a ThumbnailTask has written a thumbnail file. The position lets the listener
     * rebind that row.
     */
    public Signal<ThumbnailEvent> thumbnailEvents = new Signal<>();
    private List<String> pendingUrls = new ArrayList<>();
    private Picasso picasso;
    /**
     * At most one running task per thumbnail URL. The task removes itself on finish, and while
     * present it stops both loadThumbnail and loadFileThumbnail from starting another.
     */
    private Map<String, ThumbnailTask> tasks = new ConcurrentHashMap<>();
    /**
     * Set by dispose so that callbacks arriving later neither add URLs, dispatch events nor post
     * updates.
     */
    private boolean disposed;

    public Signal updates = new Signal();
    /**
     * Distinct URLs whose download ended, whether it succeeded or failed.
     */
    private Set<String> loadedUrls = new HashSet<>();
    private Map<String, DownloadCallback> downloads = new HashMap<>();
    private Size sizeProvider;
    /**
     * Static, so one pending cache clear is shared by all loaders.
     */
    private static Timer disposeTimer;
    private final RoundedCornersTransformation roundTransform;
    private Handler handler = RsSystemContext.get().getMainHandler();
    private final CacheStorage fileCache;

    /**
     * A new loader cancels any pending dispose timer left by an earlier one, so the shared Picasso
     * cache is not cleared while it is in use.
     */
    public LandscapeThumbnailLoader(Context context) {
        if (disposeTimer != null) {
            Logger.info("LandscapeThumbnailLoader", "init: removing dispose timer");
            disposeTimer.stop();
            disposeTimer.getOnTick().removeAllListeners();
            disposeTimer = null;
        }

        fileCache = new CacheStorage(context);
        picasso = Picasso.get();

        // The corner radius comes from a dimension resource and is applied to every thumbnail with
        // zero margin on all corners.
        int radius = context.getResources().getDimensionPixelSize(R.dimen.organizer_thumbnail_radius);
        roundTransform = new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL);
    }

    protected static class DisposeListener implements EventListener<TaskEvent> {
        private final Picasso picasso;
        private final List<String> urls;

        public DisposeListener(Picasso picasso, List<String> urls) {
            this.picasso = picasso;
            this.urls = urls;
        }

        @Override
        public void onEvent(TaskEvent e) {
            clearCache(picasso, urls);
        }
    }

    /**
     * The timer is static, so one pending clear is shared across instances and a new start replaces
     * it; the delay is 10 minutes, or 10 seconds in debug builds.
     */
    public void startDisposeTimer() {
        Logger.info("LandscapeThumbnailLoader", "startDisposeTimer: ...");
        MiscUtils.resetSharedState();
        long delay = TimeUnit.MINUTES.toMillis(10);
        if (DebugFlags.isDebug) delay = TimeUnit.SECONDS.toMillis(10);
        if (disposeTimer != null) disposeTimer.dispose();
        disposeTimer = new Timer(delay, 1);
        DisposeListener disposeListener = new DisposeListener(picasso, pendingUrls);
        disposeTimer.getOnTick().addListener(disposeListener);
        disposeTimer.start();
    }

    /**
     * Acts only while a dispose timer exists. It disposes and nulls the static timer first, then
     * invalidates every URL in Picasso's cache. With no timer, for example dispose(true) right
     * after a constructor cancelled it, nothing is invalidated.
     */
    private static void clearCache(final Picasso picasso, final List<String> urls) {
        Logger.debug("LandscapeThumbnailLoader", "clearCache: items %d", urls.size());
        if (disposeTimer == null) return;
        disposeTimer.dispose();
        disposeTimer = null;
        if (!urls.isEmpty()) CollectionUtils.forEach(urls, new CollectionUtils.Visitor<String>() {
            @Override
            public void run() {
                picasso.invalidate(Uri.parse(getItem()));
            }
        });

        Logger.info("LandscapeThumbnailLoader", "clearCache: finished");
    }

    public void dispose(boolean invalidateCache) {
        MiscUtils.resetSharedState();
        // Marked first so any callback still in flight is ignored, then listeners are dropped and
        // tagged Picasso requests are cancelled.
        disposed = true;

        thumbnailEvents.removeAll();
        updates.removeAll();
        cancelPendingLoads();

        if (invalidateCache) {
            clearCache(picasso, pendingUrls);
        }
    }

    /**
     * Shows the placeholder, and leaves it in place while a ThumbnailTask is already generating
     * this URL. Its result arrives later through thumbnailEvents. If Picasso fails, the file-based
     * generator is started instead.
     */
    private void loadThumbnail(final int position, final LandscapeItem item, ThumbnailTarget view) {
        view.setImageResource(R.drawable.landscape_thumb_placeholder);

        ThumbnailTask task = tasks.get(item.thumbnailUrl);
        if (task != null) {
            return;
        }

        Callback displayCallback = new Callback() {
            @Override
            public void onError(Exception e) {
                loadFileThumbnail(position, item);
            }

            @Override
            public void onSuccess() {

            }
        };
        view.load(picasso.load(item.thumbnailUrl)
                        .centerCrop()
                        .resize(Math.round(sizeProvider.width),
                                Math.round(sizeProvider.height))
                        .transform(roundTransform)
                        .placeholder(R.drawable.landscape_thumb_placeholder),
                displayCallback);
    }

    /**
     * URLs are used as Picasso tags. Only requests started by loadUrlThumbnail set such a tag.
     */
    public void cancelPendingLoads() {
        for (int i = 0; i < pendingUrls.size(); i++) {
            String url = pendingUrls.get(i);
            picasso.cancelTag(url);
        }
    }

    /**
     * Load thumbnail for the item at position and display it in target view.
     * If item image is unavailable for a local file, the landscape file is read and a thumbnail
     * is generated by a background task.
     */
    protected void requestThumbnail(final int position, final LandscapeItem item, ThumbnailTarget view) {
        MiscUtils.resetSharedState();
        // Recorded once per URL, so it can be cancelled and later invalidated.
        if (!pendingUrls.contains(item.thumbnailUrl))pendingUrls.add(item.thumbnailUrl);

        // Content-URL and local landscapes try their thumbnail URL with a file-generation
        // fallback. Others are downloaded by URL, except remote ones while offline, where no
        // request is made and the view is left as it is.
        if (LandscapeInfo.isContentUrl(item.landscapeId)) {
            loadThumbnail(position, item, view);
            return;
        }

        LandscapeInfo local = item.info;
        if (local != null && LandscapeInfo.isLocal(local.getId())) {
            loadThumbnail(position, item, view);
            return;
        }

        boolean directLoadDisabled = NetworkMonitor.isOffline() && LandscapeInfo.isRemote(item.landscapeId);
        if (!directLoadDisabled) {
            loadUrlThumbnail(item.thumbnailUrl, view);
            return;
        }
    }

    public Picasso getPicasso() {
        return this.picasso;
    }

    /**
     * Success and error both count as finished, so a failed thumbnail still contributes to the
     * update notification.
     */
    private class DownloadCallback implements Callback {

        private final String url;

        public DownloadCallback(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess() {
            onDownloadFinished(url);
        }

        @Override
        public void onError(Exception e) {
            Logger.warn("LandscapeThumbnailLoader", "download: onError %s", url);
            onDownloadFinished(url);
        }
    }

    private void loadUrlThumbnail(String url, ThumbnailTarget view) {
        DownloadCallback callback = new DownloadCallback(url);
        downloads.put(url, callback);

        Picasso picasso = this.picasso;
        boolean hideProgressBarsForTests = DebugFlags.isTest;

        view.showProgress();

        // The tag lets cancelPendingLoads cancel this download.
        view.load(picasso.load(url)
                        .tag(url)
                        .centerCrop()
                        .resize(Math.round(sizeProvider.width),
                                Math.round(sizeProvider.height))
                        .transform(roundTransform)
                        .placeholder(R.drawable.landscape_thumb_placeholder),
                callback);
    }

    protected void loadFileThumbnail(final int position, final LandscapeItem item) {
        MiscUtils.resetSharedState();
        // Requires a LandscapeInfo with a manifest for the item's landscape id. Otherwise the
        // problem is reported and nothing is generated.
        LandscapeInfo info = LandscapeInfoCollection.geti().get(item.landscapeId);
        if (info == null || !info.hasManifest()) {
            ErrorReporter.report(new IllegalStateException("Landscape manifest missing: " + item.landscapeId));
            return;
        }

        if (tasks.containsKey(item.thumbnailUrl)) return;

        ThumbnailTask task = new ThumbnailTask();

        task.setLandscapeInfo(info);

        task.onFinish.subscribe((t) -> tasks.remove(item.thumbnailUrl));
        task.onFileReady.subscribe((file) -> {
            Logger.debug("LandscapeThumbnailLoader", "onThumbFileReady: %s", file);
            if (disposed) return;
            // The generated file's URL is added so it is invalidated from Picasso's cache along
            // with the others.
            pendingUrls.add("file://" + file.getAbsolutePath());
            thumbnailEvents.dispatch(new ThumbnailEvent(position, item));
        });

        task.setCacheDir(fileCache.getCacheDir());

        // Registered before execute, so a request for the same URL made while the task runs finds
        // it and returns.
        tasks.put(item.thumbnailUrl, task);

        String localPath = info.getLocalPath();
        Uri uri = localPath != null ? Uri.parse("file://" + localPath) : info.getUri();
        task.execute(new String[]{
                uri.toString(),
                String.valueOf(Math.round(sizeProvider.width)),
                String.valueOf(Math.round(sizeProvider.height))
        });
    }

    private void onDownloadFinished(String path) {
        if (disposed) return;

        if (loadedUrls.contains(path)) return;
        loadedUrls.add(path);

        // loadedUrls is never cleared, so the update is posted once per loader: the first URL
        // makes size 1 and posts nothing, a second distinct URL makes size 2 and posts, and a
        // third makes size 3 and posts nothing.
        boolean shouldNotify = 2 == loadedUrls.size();
        if (!shouldNotify) return;

        handler.post(notifyUpdate);
    }

    /**
     * The same Size object is read at each request, so later changes to it affect later loads.
     */
    public void setSizeProvider(Size value) {
        sizeProvider = value;
    }
}
