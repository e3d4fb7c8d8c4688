// Stand-in for the maker's drawing engine: hot-air balloons (plain: the depth range and ground
// level are kept, nothing flies).
package yo.lib.gl.stage.landscape.parts.balloon;

import rs.lib.FloatRange;
import yo.lib.gl.stage.landscape.LandscapePart;

public class BalloonsPart extends LandscapePart {
    public FloatRange zRange;
    public float groundLevel;

    public BalloonsPart(String path, String parentPath) {
        super(path, parentPath);
    }
}
