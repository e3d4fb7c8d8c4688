// Stand-in for the maker's town library: builds routes between street locations (plain: one
// straight leg along the street) and counts them.
package yo.lib.gl.town.street;

public class StreetRouter {
    private int builtCount;

    public StreetRoute buildRoute(StreetLocation from, StreetLocation to) {
        builtCount++;
        return new StreetRoute(from, to);
    }

    public int getBuiltCount() { return builtCount; }
}
