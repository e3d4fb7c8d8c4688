// Stand-in for the maker's crash-reporting service: the one error reporter of the program; it logs
// the error and keeps the last one, so that a caller or a test can read what was reported.
package rs.lib.mp;

import rs.core.Logger;

public class ErrorReporter {
    public static Throwable lastError;

    public static void report(Throwable t) {
        lastError = t;
        Logger.reportError(t);
    }
}
