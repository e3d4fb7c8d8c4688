// Stand-in for the maker's engine library: a float interval.
package rs.lib;

public class FloatRange {
    public float start;
    public float end;

    public FloatRange(float start, float end) {
        this.start = start;
        this.end = end;
    }

    public float getStart() { return start; }
    public float getEnd() { return end; }
}
