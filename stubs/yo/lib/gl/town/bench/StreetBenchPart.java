// Stand-in for the maker's town library: a bench by the street with its seats, spread over the
// screen x range. A seat is free while no living man has it; reserveSeat gives a free one to a man.
package yo.lib.gl.town.bench;

import java.util.ArrayList;
import java.util.List;

import rs.lib.FloatRange;
import yo.lib.gl.stage.landscape.LandscapePart;
import yo.lib.gl.town.man.Man;
import yo.lib.gl.town.street.Street;
import yo.lib.gl.town.street.StreetLife;

public class StreetBenchPart extends LandscapePart {
    public final StreetLife host;
    public final Street street;
    public final String name;
    public float z;
    public float seatSaturateMaxChance;
    public float seatScreenY;
    public FloatRange screenXRange;
    private final List<BenchSeat> seats = new ArrayList<>();

    public StreetBenchPart(StreetLife host, Street street, String name, float distance, int seatCount) {
        super(name);
        this.host = host;
        this.street = street;
        this.name = name;
        myDistance = distance;
        for (int i = 0; i < seatCount; i++) seats.add(new BenchSeat(this, i));
    }

    public List<BenchSeat> getSeats() { return seats; }

    /** The first free seat, now held for the man; null when every seat is taken. */
    public BenchSeat reserveSeat(Man man) {
        for (BenchSeat seat : seats) {
            if (seat.isFree()) {
                seat.man = man;
                seat.occupied = false;
                return seat;
            }
        }
        return null;
    }

    /** The place before a random free seat (not held), or null when every seat is taken. */
    public BenchLocation randomizeEntranceLocation(Man man) {
        List<BenchSeat> free = new ArrayList<>();
        for (BenchSeat seat : seats) if (seat.isFree()) free.add(seat);
        return free.isEmpty() ? null : new BenchLocation(free.get((int) (Math.random() * free.size())));
    }
}
