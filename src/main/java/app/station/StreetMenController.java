/*
 * Chooses who appears on the station street and where each man walks: a rolled surprise man is
 * used if there is one, otherwise a child or adult is created, and each route ends either at a
 * bench or at a wait area of the host.
 */
package app.station;

import yo.lib.gl.town.bench.BenchLocation;
import yo.lib.gl.town.bench.StreetBenchPart;
import yo.lib.gl.town.man.ClassicManFactory;
import yo.lib.gl.town.man.Man;
import yo.lib.gl.town.street.MenController;
import yo.lib.gl.town.street.StreetLocation;
import yo.lib.gl.town.waitarea.WaitArea;

import rs.lib.util.RandomUtils;

public final class StreetMenController extends MenController {
    public StreetMenController(StationStreetLife streetLife) {
        super(streetLife);
    }

    @Override
    protected Man doRandomiseMan() {
        boolean kidsCondition = isKidsCondition();
        Man man = this.rollSurpriseMan();
        if (man == null) {
            int type = kidsCondition ? ClassicManFactory.TYPE_CHILD : ClassicManFactory.TYPE_ADULT;
            man = this.myFactory.createForType(type);
            man.randomise();
        }

        return man;
    }

    @Override
    protected StreetLocation doRandomiseRouteFinish(Man man, StreetLocation myLocation, boolean atFinish) {
        // Men of type 6 head for a random bench with probability 0.6; everyone else, and
        // bench-goers whose bench choice yields nothing new, goes to a random wait area.
        if (ClassicManFactory.isOfType(man, 6) && Math.random() < 0.6) {
            StreetBenchPart targetBench = this.myHost.streetBenches.get(RandomUtils.randomInt(0, this.myHost.streetBenches.size() - 1));
            BenchLocation loc = targetBench.randomizeEntranceLocation(man);
            // Go to the bench unless the man is already sitting on it
            if (loc != null && (!(myLocation instanceof BenchLocation)
                    || ((BenchLocation) myLocation).seat.bench != loc.seat.bench)) {
                return loc;
            }
        }

        // Reached whenever no bench location was returned above.
        WaitArea targetWaitArea = this.myHost.waitAreas.get(RandomUtils.randomInt(0, this.myHost.waitAreas.size() - 1));
        return targetWaitArea.randomizeEntranceLocation();
    }
}
