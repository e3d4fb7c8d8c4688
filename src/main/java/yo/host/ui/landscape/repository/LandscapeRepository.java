package yo.host.ui.landscape.repository;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rs.core.Logger;
import rs.lib.RsSystemContext;
import rs.lib.mp.event.Signal;
import rs.lib.mp.task.Task;
import shared.lib.observable.ObservableValue;
import yo.host.ui.landscape.model.LandscapeItem;
import yo.host.ui.landscape.organizer.state.LoadingState;
import yo.host.ui.landscape.organizer.state.list.ItemSelection;
import yo.lib.gl.stage.landscape.LandscapeInfo;
import yo.lib.gl.stage.landscape.LandscapeInfoCollection;

/**
 * Prepares one landscape of a category list at a time. A long click on an item starts loading it:
 * its info is registered and a remote landscape's file is downloaded to the cache. While it loads
 * the loading state is on; a click on the same item cancels the load and clicks on other items are
 * ignored. Every row that changes is told through itemChange.
 */
public class LandscapeRepository {
    private static final String TAG = "LandscapeRepository";

    public final Signal<ItemSelection> itemChange = new Signal<>();
    private final ObservableValue<LoadingState> loadingState = new ObservableValue<>(new LoadingState(false));
    private LoadTask task;
    private int loadingIndex = -1;

    public ObservableValue<LoadingState> getLoadingState() {
        return loadingState;
    }

    public void handleLongClick(int index, LandscapeItem item) {
        if (task != null) {
            Logger.info(TAG, "handleLongClick: busy with " + task.info.getId());
            return;
        }
        LandscapeInfo info = LandscapeInfoCollection.geti().get(item.landscapeId);
        if (info == null) {
            info = new LandscapeInfo(item.landscapeId);
            LandscapeInfoCollection.geti().put(info);
        }
        item.info = info;
        if (!LandscapeInfo.isRemote(info.getId()) || info.getLocalPath() != null) {
            itemChange.dispatch(ItemSelection.Update.of(index));
            return;
        }
        final LoadTask loadTask = new LoadTask(info);
        task = loadTask;
        loadingIndex = index;
        loadingState.setValue(new LoadingState(true, item.landscapeId));
        itemChange.dispatch(ItemSelection.Update.of(index));
        loadTask.onFinishSignal.add(e -> onLoadFinish(loadTask));
        loadTask.start();
    }

    /** A click while loading: the loading item's click cancels the load, others are ignored. */
    public void handleClick(int index, LandscapeItem item) {
        if (task == null) return;
        if (!task.info.getId().equals(item.landscapeId)) {
            Logger.info(TAG, "handleClick: ignored while " + task.info.getId() + " loads");
            return;
        }
        task.cancel();
    }

    private void onLoadFinish(LoadTask loadTask) {
        if (task != loadTask) return;
        int index = loadingIndex;
        task = null;
        loadingIndex = -1;
        if (loadTask.getError() != null) Logger.warn(TAG, "load failed: %s", loadTask.getError());
        loadingState.setValue(new LoadingState(false));
        itemChange.dispatch(ItemSelection.Update.of(index));
    }

    public void dispose() {
        LoadTask t = task;
        task = null;
        if (t != null) t.cancel();
        itemChange.dispose();
        loadingState.dispose();
    }

    /** Downloads a remote landscape's file into the cache and sets it as the info's local path. */
    private static final class LoadTask extends Task {
        final LandscapeInfo info;
        private volatile boolean stopped;

        LoadTask(LandscapeInfo info) {
            this.info = info;
        }

        @Override
        protected void doStart() {
            Context context = RsSystemContext.geti().getContext();
            final File dir = new File(context.getCacheDir(), "landscapes");
            final String url = info.getId();
            Thread thread = new Thread(() -> {
                File file = new File(dir, Integer.toHexString(url.hashCode()) + ".ylz");
                Exception error = null;
                try {
                    download(url, file);
                } catch (Exception e) {
                    error = e;
                }
                final Exception result = error;
                RsSystemContext.geti().getMainHandler().post(() -> {
                    if (isFinished()) return;
                    if (result != null) {
                        errorFinish(result);
                        return;
                    }
                    info.setLocalPath(file.getAbsolutePath());
                    done();
                });
            }, "landscape-load");
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        protected void doCancel() {
            stopped = true;
        }

        private void download(String url, File file) throws IOException {
            file.getParentFile().mkdirs();
            File partial = new File(file.getPath() + ".part");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        if (stopped) throw new IOException("cancelled");
                        out.write(buffer, 0, n);
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (!partial.renameTo(file)) throw new IOException("Cannot move " + partial);
        }
    }
}
