// Stand-in for the maker's drawing engine: the ground layer of a landscape.
package yo.lib.gl.stage.landscape;

public class LandPart extends LandscapePart {
    public LandPart(String path) {
        super(path);
    }
}
