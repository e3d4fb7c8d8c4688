// Stand-in for the maker's shared library: the process-wide shared state; its `state` knows whether
// the calling thread is a worker (a worker marks itself) and reset() clears the calling thread's
// mark.
package core.base;

public class SharedState {
    private static final SharedState instance = new SharedState();

    public final ThreadState state = new ThreadState();

    public static SharedState instance() { return instance; }

    public static class ThreadState {
        private final ThreadLocal<Boolean> worker = new ThreadLocal<>();

        /** A worker thread calls this with true when it starts its work and false when it ends. */
        public void setWorkerThread(boolean isWorker) {
            if (isWorker) worker.set(Boolean.TRUE); else worker.remove();
        }

        public boolean isWorkerThread() { return Boolean.TRUE.equals(worker.get()); }

        public void reset() { worker.remove(); }
    }
}
