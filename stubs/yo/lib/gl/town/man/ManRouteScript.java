// Stand-in for the maker's town library: a man walks a route (plain: he stands at its start for
// the walk's time, 1.2 m/s, then is at its end). At a bench seat still free he sits down, in a wait
// area with room he waits; anywhere else (a door, a street end), or when there is no room, he
// leaves and is disposed.
package yo.lib.gl.town.man;

import yo.lib.gl.town.bench.BenchLocation;
import yo.lib.gl.town.bench.BenchSeat;
import yo.lib.gl.town.bench.ManBenchScript;
import yo.lib.gl.town.street.StreetLocation;
import yo.lib.gl.town.street.StreetRoute;
import yo.lib.gl.town.waitarea.WaitAreaLocation;

public class ManRouteScript extends ManScript {
    public static final float SPEED_MPS = 1.2f;
    public final StreetRoute route;
    private long walkMs;

    public ManRouteScript(Man man, StreetRoute route) {
        this.man = man;
        this.route = route;
    }

    @Override
    protected void doStart() {
        StreetLocation from = route.from;
        man.setX(from.x);
        man.setY(from.getScreenY());
        man.setDirection(route.to.x < from.x ? Man.DIRECTION_LEFT : Man.DIRECTION_RIGHT);
        float pixelsPerMs = SPEED_MPS * from.host.getView().getPixelsPerMeter() / 1000f;
        walkMs = (long) (route.getLength() / pixelsPerMs);
    }

    @Override
    protected void doTick(long dt) {
        walkMs -= dt;
        if (walkMs <= 0) finish();
    }

    @Override
    protected void doFinish() {
        StreetLocation to = route.to;
        man.setX(to.x);
        man.setY(to.getScreenY());
        if (to instanceof BenchLocation) {
            BenchSeat seat = ((BenchLocation) to).seat;
            if (seat.isFree() || seat.man == man) {
                man.runScript(new ManBenchScript(seat.bench, seat));
                return;
            }
        } else if (to instanceof WaitAreaLocation && !((WaitAreaLocation) to).area.isFull()) {
            ((WaitAreaLocation) to).area.addMan(man, to);
            return;
        }
        man.dispose();
    }
}
