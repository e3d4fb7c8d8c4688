// Stand-in for the maker's town library: a man sits on a bench seat (placed on it at once) until
// the script is cancelled or he is disposed, which frees the seat.
package yo.lib.gl.town.bench;

import yo.lib.gl.town.man.ManScript;

public class ManBenchScript extends ManScript {
    public final StreetBenchPart bench;
    public final BenchSeat seat;
    /** True: the man is already at the seat and starts sitting (no walk up to it). */
    public boolean startSitting;

    public ManBenchScript(StreetBenchPart bench, BenchSeat seat) {
        this.bench = bench;
        this.seat = seat;
    }

    @Override
    protected void doStart() {
        seat.man = man;
        seat.occupied = true;
        man.setX(seat.getX());
        man.setY(bench.seatScreenY);
        man.getBody().selectArmature("Sit");
    }

    @Override
    protected void doCancel() {
        if (seat.man != man) return;
        seat.man = null;
        seat.occupied = false;
    }
}
