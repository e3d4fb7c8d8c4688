// Stand-in for the maker's engine library: the system context: the Android context, set at the
// app's start, the main thread's handler and a thread controller that posts to it.
package rs.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RsSystemContext {
    private static final RsSystemContext instance = new RsSystemContext();
    private Context context;
    private Handler mainHandler;
    private final ThreadController threadController = new ThreadController();

    public static RsSystemContext geti() { return instance; }
    public static RsSystemContext get() { return instance; }

    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context; }
    public ThreadController getThreadController() { return threadController; }

    public Handler getMainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    public class ThreadController {
        public void post(Runnable runnable) {
            getMainHandler().post(runnable);
        }
    }
}
