// Stand-in for the maker's town library: a place on a street men walk from or to (x in pixels,
// depth z in the street's units; its screen y comes from the street life's projector).
package yo.lib.gl.town.street;

public class StreetLocation {
    public final StreetLife host;
    public final Street street;
    public final String name;
    public final float x;
    public final float z;

    public StreetLocation(StreetLife host, Street street, String name, float x, float z) {
        this.host = host;
        this.street = street;
        this.name = name;
        this.x = x;
        this.z = z;
    }

    public String getName() { return name; }

    public float getScreenY() {
        return host.screenYOf(z);
    }
}
