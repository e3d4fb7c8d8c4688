// Stand-in for the maker's shared library: a task whose doRun runs off the main thread (on a
// thread pool) and which then finishes on the main thread, where doFinish reads getResult().
package rs.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.base.SharedState;
import rs.lib.RsSystemContext;
import rs.lib.mp.task.Task;

public abstract class BackgroundTask<T> extends Task {
    private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "background-task");
        thread.setDaemon(true);
        return thread;
    });

    private T result;

    /** The work; runs off the main thread. It may call setResult. */
    protected abstract void doRun();

    public void setResult(T result) { this.result = result; }
    public T getResult() { return result; }

    @Override
    protected final void doStart() {
        pool.execute(() -> {
            Exception failure = null;
            SharedState.instance().state.setWorkerThread(true);
            try {
                doRun();
            } catch (Exception e) {
                failure = e;
            } finally {
                SharedState.instance().state.setWorkerThread(false);
            }
            final Exception error = failure;
            RsSystemContext.geti().getMainHandler().post(() -> {
                if (error != null) errorFinish(error); else done();
            });
        });
    }
}
