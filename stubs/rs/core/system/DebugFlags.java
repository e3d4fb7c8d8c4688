// Stand-in for the maker's shared library: the one set of debug switches of the program (every
// DebugFlags, Flags and BuildFlags name points here; their debug and isEnabled are isDebug). All are off in the app; tests may set them.
package rs.core.system;

public class DebugFlags {
    public static boolean isDebug;
    public static boolean isTest;
    public static boolean isStrict;
    public static boolean showToasts;
}
