package yo.activity;

import android.os.Handler;
import android.os.Looper;

import rs.lib.mp.event.Signal;

/**
 * Owns messages dispatched later on the main thread (each through a DeferredCall); onMessage gets
 * them. Once disposed, the messages still waiting are dropped.
 */
public class PendingOwner {
    public final Signal<String> onMessage = new Signal<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    boolean disposed;

    /** Dispatches the message on the main thread after what is already queued there. */
    public void defer(String message) {
        DeferredCall call = new DeferredCall(this, message);
        // Posted to the main looper, so onMessage is dispatched on the main thread whichever
        // thread calls defer.
        handler.post(call::invoke);
    }

    void dispatch(String message) {
        onMessage.dispatch(message);
    }

    public void dispose() {
        // Only marks the owner: posted calls stay queued and onMessage keeps its listeners.
        disposed = true;
    }
}
