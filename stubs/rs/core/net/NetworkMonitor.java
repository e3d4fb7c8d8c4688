// Stand-in for the maker's shared library: the connectivity state. The app's network callback (or
// a test) sets it; it starts online.
package rs.core.net;

public class NetworkMonitor {
    private static volatile boolean offline;

    public static boolean isOffline() {
        return offline;
    }

    public static void setOffline(boolean value) {
        offline = value;
    }
}
