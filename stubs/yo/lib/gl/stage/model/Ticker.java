// Stand-in for the maker's drawing engine: the stage's clock; each tick tells its listeners how
// many milliseconds passed.
package yo.lib.gl.stage.model;

import rs.core.system.event.TaskEvent;
import rs.lib.mp.event.Signal;

public class Ticker {
    public final Signal<TaskEvent> onTick = new Signal<>();
    private long deltaMs;
    private long timeMs;

    public Signal<TaskEvent> getOnTick() { return onTick; }
    public long getDeltaMs() { return deltaMs; }
    public long getTimeMs() { return timeMs; }

    public void tick(long deltaMs) {
        this.deltaMs = deltaMs;
        timeMs += deltaMs;
        onTick.dispatch(new TaskEvent("tick", this));
    }
}
