// Stand-in for the maker's shared library: the device's capability flags, read from the device's
// configuration and memory class by update(context) (the app calls it at its start; tests may set
// the flags).
package rs.core;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceProfile {
    /** Smallest screen width of 600 dp or more. */
    public static boolean isTablet;
    /** A low-RAM device: the organizer leaves out its heavier categories. */
    public static boolean isRestricted;

    public static void update(Context context) {
        isTablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        isRestricted = manager != null && manager.isLowRamDevice();
    }
}
