// Stand-in for the maker's image library: turns a down-scale ratio into a decoder sample size.
package media.image.util;

public class SampleSizeUtil {
    /** The largest power of two not above the ratio (1 for a ratio below 2). */
    public static int fromRatio(int ratio) {
        int size = 1;
        while (size * 2 <= ratio) size *= 2;
        return size;
    }
}
