// Stand-in for the maker's town library: makes a house's rooms (windows) of a kind and adds them.
package yo.lib.gl.town.house;

public class RoomFactory {
    public static final String KIND_CLASSIC = "classic";
    public static final String KIND_EMPTY = "empty";
    private final House house;

    public RoomFactory(House house) {
        this.house = house;
    }

    /** A lived-in room, lit at night. */
    public Room livingClassic(String name) {
        return add(new Room(house, name, KIND_CLASSIC));
    }

    /** A room nobody lives in, never lit. */
    public Room livingEmpty(String name) {
        return add(new Room(house, name, KIND_EMPTY));
    }

    private Room add(Room room) {
        house.getRooms().add(room);
        return room;
    }
}
