// Stand-in for the maker's town engine: a vehicle's state change (0 moving, 1 stopped, 2 exited;
// the train adds 3 station stop and 4 ignition), sent by Vehicle.onStateChange.
package yo.lib.gl.town.vehicle;

import rs.lib.gl.actor.ActorEvent;

public class VehicleStateChangeEvent extends ActorEvent {
    private final int state;

    public VehicleStateChangeEvent(Vehicle vehicle, int state) {
        super("stateChange", vehicle);
        this.state = state;
    }

    public int getState() { return state; }
}
