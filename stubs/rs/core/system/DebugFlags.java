// Stand-in for the maker's shared library: the debug switches. All are off in the app; tests may
// set them.
package rs.core.system;

public class DebugFlags {
    public static boolean isDebug;
    public static boolean isTest;
    public static boolean isStrict;
    public static boolean showToasts;
}
