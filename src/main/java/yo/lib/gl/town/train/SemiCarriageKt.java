/*
 * Holds three integer color constants, two of them for windows by day and by night.
 */
package yo.lib.gl.town.train;

public final class SemiCarriageKt {
    public static final int COLOR_GREEN = 5275984;
    public static final int COLOR_WINDOWS_DAY = 7571852;
    public static final int COLOR_WINDOWS_NIGHT = 9207617;
}
