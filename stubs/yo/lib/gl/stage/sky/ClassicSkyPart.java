// Stand-in for the maker's drawing engine: the sky layer (its content comes from the landscape's
// sprite tree).
package yo.lib.gl.stage.sky;

import yo.lib.gl.stage.landscape.LandscapePart;

public class ClassicSkyPart extends LandscapePart {
    public ClassicSkyPart(String path) {
        super(path);
    }
}
