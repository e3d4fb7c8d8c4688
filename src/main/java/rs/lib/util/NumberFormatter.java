package rs.lib.util;

import java.util.Locale;

/** Short counts for labels: 999, 1.2K, 12K, 3.4M. */
public class NumberFormatter {
    public static String formatCount(int count) {
        // Negative counts also land here and print as they are.
        if (count < 1000) return Long.toString(count);
        if (count < 1000000) return compact(count / 1000.0, "K");
        return compact(count / 1000000.0, "M");
    }

    private static String compact(double value, String suffix) {
        // One decimal below 10 (rounded down, so 1999 is 1.9K, never 2.0K), none above.
        if (value < 10) {
            double floored = Math.floor(value * 10) / 10;
            // A whole floored value drops its ".0": 1000 gives 1K, not 1.0K.
            if (floored == Math.floor(floored)) return (long) floored + suffix;
            return String.format(Locale.US, "%.1f%s", floored, suffix);
        }
        // From 10 up the value is floored to a whole: 12999 gives 12K.
        return (long) Math.floor(value) + suffix;
    }
}
