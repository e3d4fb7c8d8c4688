// Stand-in for the maker's town library: a door men can enter through: its room, name, sounds,
// the screen point and radius where men enter, and the controllers of its leaves.
package yo.lib.gl.town.house;

import rs.lib.mp.pixi.Point;

public class Door {
    public final Room room;
    public final String name;
    public String openSoundName;
    public String closeSoundName;
    public int enterRadius;
    private Point enterScreenPoint;
    private final Controller controller = new Controller();
    private final Controller leftController = new Controller();

    public Door(Room room) {
        this(room, "door");
    }

    public Door(Room room, String name) {
        this.room = room;
        this.name = name;
    }

    public String getName() { return name; }
    public Point getEnterScreenPoint() { return enterScreenPoint; }
    public void setEnterScreenPoint(Point point) { enterScreenPoint = point; }
    public Controller getController() { return controller; }
    public Controller getLeftController() { return leftController; }

    /** A door leaf: how far it opens and about which side it turns. */
    public static class Controller {
        private float maxAngle;
        private int pivotAxis;

        public float getMaxAngle() { return maxAngle; }
        public void setMaxAngle(float maxAngle) { this.maxAngle = maxAngle; }
        public int getPivotAxis() { return pivotAxis; }
        public void setPivotAxis(int pivotAxis) { this.pivotAxis = pivotAxis; }
    }
}
