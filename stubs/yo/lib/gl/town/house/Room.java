// Stand-in for the maker's town library: a room (window) of a house and the doors that lead in.
package yo.lib.gl.town.house;

import java.util.ArrayList;
import java.util.List;

public class Room {
    public final House house;
    public final String name;
    public final String kind;
    private final List<Door> doors = new ArrayList<>();

    public Room(House house, String name, String kind) {
        this.house = house;
        this.name = name;
        this.kind = kind;
    }

    public List<Door> getDoors() { return doors; }

    public void addChild(Door door) {
        if (!doors.contains(door)) doors.add(door);
    }
}
