// Stand-in for the maker's shared library: a task whose doRun runs off the main thread (on
// `executor`) and which then finishes on the main thread, where doFinish reads getResult().
// awaitIdle lets a caller (a test) wait until no doRun is working; the finish is a post to the main
// looper, so under Robolectric idling the main looper then runs it.
package rs.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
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
    /** Where doRun runs; a test may set a direct executor (Runnable::run). */
    public static Executor executor = pool;
    private static final Object lock = new Object();
    private static int working;

    private T result;

    /** The work; runs off the main thread. It may call setResult. */
    protected abstract void doRun();

    public void setResult(T result) { this.result = result; }
    public T getResult() { return result; }

    @Override
    protected final void doStart() {
        synchronized (lock) { working++; }
        executor.execute(() -> {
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
            synchronized (lock) {
                working--;
                lock.notifyAll();
            }
        });
    }

    /** Waits until no doRun is working and every finish is posted (or the timeout passes); true when idle. */
    public static boolean awaitIdle(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (lock) {
            while (working > 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) return false;
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return true;
    }
}
