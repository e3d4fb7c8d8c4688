// Stand-in for the maker's town library: the place before a bench seat.
package yo.lib.gl.town.bench;

import yo.lib.gl.town.street.StreetLocation;

public class BenchLocation extends StreetLocation {
    public final BenchSeat seat;

    public BenchLocation(BenchSeat seat) {
        super(seat.bench.host, seat.bench.street, seat.bench.name, seat.getX(), seat.bench.z);
        this.seat = seat;
    }

    @Override
    public float getScreenY() {
        return seat.bench.seatScreenY;
    }
}
