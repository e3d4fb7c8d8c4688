// Stand-in for the maker's town library: builds routes between street locations (plain: one
// straight leg along the street).
package yo.lib.gl.town.street;

public class StreetRouter {
    public StreetRoute buildRoute(StreetLocation from, StreetLocation to) {
        return new StreetRoute(from, to);
    }
}
