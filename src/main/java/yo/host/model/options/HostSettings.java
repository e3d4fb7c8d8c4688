package yo.host.model.options;

import android.content.Context;
import android.content.SharedPreferences;

import rs.lib.RsSystemContext;

/**
 * The host's persisted settings (SharedPreferences "host_settings"): how many times the app was
 * launched and whether the user ever selected a landscape. Setters change the settings at once;
 * save() writes them to disk before returning.
 */
public class HostSettings {
    static final String PREFS = "host_settings";
    private static final String LAUNCH_COUNT = "launchCount";
    private static final String LANDSCAPE_SELECTED = "landscapeSelected";

    static SharedPreferences prefs() {
        Context context = RsSystemContext.geti().getContext();
        // Fails fast before HostFragment.onCreate has set the context, since there are no
        // preferences to read without one.
        if (context == null) throw new IllegalStateException("No context: RsSystemContext.setContext first");
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getLaunchCount() {
        return prefs().getLong(LAUNCH_COUNT, 0);
    }

    public static void setLaunchCount(long count) {
        // apply() updates the in-memory preferences at once, so an immediate getLaunchCount
        // already sees the new count while the disk write happens later.
        prefs().edit().putLong(LAUNCH_COUNT, count).apply();
    }

    /** Counts one more launch and returns the new count. */
    public static long incrementLaunchCount() {
        long count = getLaunchCount() + 1;
        setLaunchCount(count);
        return count;
    }

    public static boolean wasLandscapeSelected() {
        return prefs().getBoolean(LANDSCAPE_SELECTED, false);
    }

    public static void setLandscapeSelected(boolean selected) {
        prefs().edit().putBoolean(LANDSCAPE_SELECTED, selected).apply();
    }

    public static void save() {
        // Unlike the setters' apply(), commit() blocks and returns only once the write has
        // finished.
        prefs().edit().commit();
    }
}
