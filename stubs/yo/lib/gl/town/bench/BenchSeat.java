// Stand-in for the maker's town library: a seat of a bench: the man who holds it and whether he
// sits on it.
package yo.lib.gl.town.bench;

import yo.lib.gl.town.man.Man;

public class BenchSeat {
    public final StreetBenchPart bench;
    public final int index;
    public Man man;
    public boolean occupied;

    public BenchSeat(StreetBenchPart bench, int index) {
        this.bench = bench;
        this.index = index;
    }

    public boolean isFree() {
        return man == null || man.isDisposed();
    }

    /** The seat's screen x: the bench's x range split evenly between its seats. */
    public float getX() {
        float n = bench.getSeats().size();
        return bench.screenXRange.start + (bench.screenXRange.end - bench.screenXRange.start) * (index + 0.5f) / n;
    }
}
