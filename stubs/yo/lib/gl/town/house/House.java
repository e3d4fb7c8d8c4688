// Stand-in for the maker's town library: a house model, its rooms and their doors.
package yo.lib.gl.town.house;

import java.util.ArrayList;
import java.util.List;

public class House {
    public final SimpleHousePart part;
    private final List<Room> rooms = new ArrayList<>();
    private final RoomFactory roomFactory = new RoomFactory(this);

    public House(SimpleHousePart part) {
        this.part = part;
    }

    public RoomFactory getRoomFactory() { return roomFactory; }
    public List<Room> getRooms() { return rooms; }

    public List<Door> getDoors() {
        List<Door> doors = new ArrayList<>();
        for (Room room : rooms) doors.addAll(room.getDoors());
        return doors;
    }
}
