// Stand-in for the maker's town library: a clock on a house (plain: its face comes from the
// landscape's sprite tree; the hands do not move).
package yo.lib.gl.town.clock;

import yo.lib.gl.stage.landscape.LandscapePart;

public class ClockPart extends LandscapePart {
    public ClockPart(String path, float distance) {
        super(path);
        myDistance = distance;
    }
}
