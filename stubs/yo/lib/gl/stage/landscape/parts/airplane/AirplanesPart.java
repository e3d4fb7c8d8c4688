// Stand-in for the maker's drawing engine: passing airplanes (plain: the height and distance ranges
// are kept, nothing flies).
package yo.lib.gl.stage.landscape.parts.airplane;

import rs.lib.FloatRange;
import yo.lib.gl.stage.landscape.LandscapePart;

public class AirplanesPart extends LandscapePart {
    public FloatRange yRange;
    public FloatRange distanceRange;

    public AirplanesPart() {
        super("airplanes");
    }
}
