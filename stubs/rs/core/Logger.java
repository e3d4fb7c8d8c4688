// Stand-in for the maker's shared library: the logger; it prints to standard output, where the
// start command and the tests read it.
package rs.core;

import java.util.Locale;

public class Logger {
    private static void print(String level, String tag, String message) {
        System.out.println(level + "/" + (tag == null ? "app" : tag) + ": " + message);
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) return format;
        try {
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            StringBuilder b = new StringBuilder(format);
            for (Object a : args) b.append(' ').append(a);
            return b.toString();
        }
    }

    public static void log(String message) { print("I", null, message); }
    public static void log(String tag, String message, Object... args) { print("I", tag, format(message, args)); }
    public static void info(String tag, String message) { print("I", tag, message); }
    public static void debug(String tag, String format, Object... args) { print("D", tag, format(format, args)); }
    public static void warn(String tag, String format, Object... args) { print("W", tag, format(format, args)); }
    public static void error(String message) { print("E", null, message); }
    public static void reportError(Throwable t) { print("E", null, String.valueOf(t)); }
    public static void logInfo(String tag, String message, Object... args) { print("I", tag, format(message, args)); }
    public static void logMessage(String tag, String message) { print("I", tag, message); }
    public static void logFormat(String tag, String format, Object... args) { print("I", tag, format(format, args)); }
    public static void logError(Throwable t) { print("E", null, String.valueOf(t)); }
    public static void logWarning(String message) { print("W", null, message); }
}
