// Stand-in for the maker's town library: a place inside a wait area.
package yo.lib.gl.town.waitarea;

import yo.lib.gl.town.street.StreetLocation;

public class WaitAreaLocation extends StreetLocation {
    public final WaitArea area;

    public WaitAreaLocation(WaitArea area, float x, float z) {
        super(area.host, area.street, "waitArea", x, z);
        this.area = area;
    }
}
