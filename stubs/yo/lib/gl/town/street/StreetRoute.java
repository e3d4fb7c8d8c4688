// Stand-in for the maker's town library: a route a man walks, from one street location to another.
package yo.lib.gl.town.street;

public class StreetRoute {
    public final StreetLocation from;
    public final StreetLocation to;

    public StreetRoute(StreetLocation from, StreetLocation to) {
        this.from = from;
        this.to = to;
    }

    /** The length along the street, in pixels. */
    public float getLength() {
        return Math.abs(to.x - from.x);
    }
}
