package yo.host.ui.landscape.repository;

import java.io.File;

import rs.core.Logger;
import rs.core.file.FileDownloadTask;
import rs.lib.RsSystemContext;
import rs.lib.mp.event.Signal;
import rs.lib.mp.task.TaskFinishEvent;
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
    /**
     * Only one landscape loads at a time: task is non-null exactly while a load runs, and
     * loadingIndex is the row it belongs to.
     */
    private static final String TAG = "LandscapeRepository";

    public final Signal<ItemSelection> itemChange = new Signal<>();
    private final ObservableValue<LoadingState> loadingState = new ObservableValue<>(new LoadingState(false));
    private LoadTask task;
    private int loadingIndex = -1;

    public ObservableValue<LoadingState> getLoadingState() {
        return loadingState;
    }

    public void handleLongClick(int index, LandscapeItem item) {
        // A long click during a load is logged and dropped, not queued.
        if (task != null) {
            Logger.info(TAG, "handleLongClick: busy with " + task.info.getId());
            return;
        }
        // An unknown id gets a new info put into the shared collection, so later lookups return
        // this same object.
        LandscapeInfo info = LandscapeInfoCollection.geti().get(item.landscapeId);
        if (info == null) {
            info = new LandscapeInfo(item.landscapeId);
            LandscapeInfoCollection.geti().put(info);
        }
        item.info = info;
        // Local landscapes, and remote ones already downloaded (local path set), need no download:
        // the row is refreshed at once and the loading state stays off.
        if (!LandscapeInfo.isRemote(info.getId()) || info.getLocalPath() != null) {
            itemChange.dispatch(ItemSelection.Update.of(index));
            return;
        }
        final LoadTask loadTask = new LoadTask(info);
        task = loadTask;
        loadingIndex = index;
        loadingState.setValue(new LoadingState(true, item.landscapeId));
        itemChange.dispatch(ItemSelection.Update.of(index));
        // The lambda captures loadTask rather than reading the field, so onLoadFinish can tell
        // this task's finish from a later one's.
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
        // A finish from a task that is no longer current, such as one cancelled by dispose,
        // changes nothing.
        if (task != loadTask) return;
        // Read before the reset below, so the row refreshed is the one that was loading.
        int index = loadingIndex;
        task = null;
        loadingIndex = -1;
        if (loadTask.getError() != null) Logger.warn(TAG, "load failed: %s", loadTask.getError());
        loadingState.setValue(new LoadingState(false));
        itemChange.dispatch(ItemSelection.Update.of(index));
    }

    public void dispose() {
        LoadTask t = task;
        // Cleared before cancel, so any finish the cancel causes fails the check in onLoadFinish.
        task = null;
        if (t != null) t.cancel();
        itemChange.dispose();
        loadingState.dispose();
    }

    /** Downloads a remote landscape's file into the cache and sets it as the info's local path. */
    private static final class LoadTask extends FileDownloadTask {
        final LandscapeInfo info;

        LoadTask(LandscapeInfo info) {
            // Cache file is <cache dir>/landscapes/<hex of the id's hashCode>.ylz; for the id "a"
            // (hashCode 97) that is "61.ylz".
            super(info.getId(), new File(new File(RsSystemContext.geti().getContext().getCacheDir(), "landscapes"),
                    Integer.toHexString(info.getId().hashCode()) + ".ylz"));
            this.info = info;
        }

        @Override
        protected void doFinish(TaskFinishEvent e) {
            // Only a successful download sets the local path; after a failure or cancel it stays
            // unset, so the next long click downloads again.
            if (isSuccess()) info.setLocalPath(getFile().getAbsolutePath());
        }
    }
}
