// Stand-in for the maker's shared library: an integer interval, both ends included.
package core.base;

public class IntInterval {
    public long start;
    public long end;

    public IntInterval(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
