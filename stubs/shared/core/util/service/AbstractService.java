// Stand-in for the maker's shared library: a service of the app that is started once and disposed.
package shared.core.util.service;

public abstract class AbstractService {
    private boolean started;
    private boolean disposed;

    public final void start() {
        if (started || disposed) return;
        started = true;
        doStart();
    }

    public final void dispose() {
        if (disposed) return;
        disposed = true;
        doDispose();
    }

    public boolean isStarted() { return started; }
    public boolean isDisposed() { return disposed; }

    protected abstract void doStart();

    protected void doDispose() {
    }
}
