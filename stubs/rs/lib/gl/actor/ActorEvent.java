// Stand-in for the maker's engine library: an event raised by an actor (a vehicle, a man).
package rs.lib.gl.actor;

public class ActorEvent {
    public final String type;
    public final Object actor;

    public ActorEvent(String type, Object actor) {
        this.type = type;
        this.actor = actor;
    }

    public String getType() { return type; }
    public Object getActor() { return actor; }
}
