// Stand-in for the maker's town library: the place in front of a house door (at the door's enter
// point; depth z, when null, the street's far side).
package yo.lib.gl.town.street;

import yo.lib.gl.town.house.Door;

public class StreetDoorLocation extends StreetLocation {
    public final Door door;

    public StreetDoorLocation(StreetLife host, Door door, String name, Street street, Float z) {
        super(host, street, name, door.getEnterScreenPoint().x, z != null ? z : street.getZ2());
        this.door = door;
    }

    @Override
    public float getScreenY() {
        return door.getEnterScreenPoint().y;
    }
}
