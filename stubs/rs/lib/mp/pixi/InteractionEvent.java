// Stand-in for the maker's drawing engine: a pointer event (a tap) that the stage delivers to the
// nearest interactive display object under it; x and y are in stage pixels.
package rs.lib.mp.pixi;

public class InteractionEvent {
    public static final String TAP = "tap";

    public final String type;
    public final float x;
    public final float y;
    public DisplayObject target;

    public InteractionEvent(String type, float x, float y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public String getType() { return type; }
    public float getX() { return x; }
    public float getY() { return y; }
}
