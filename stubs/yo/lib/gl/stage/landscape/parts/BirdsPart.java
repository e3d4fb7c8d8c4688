// Stand-in for the maker's drawing engine: flying birds (plain: their kind and flight height are
// kept, nothing flies).
package yo.lib.gl.stage.landscape.parts;

import yo.lib.gl.stage.landscape.LandscapePart;

public class BirdsPart extends LandscapePart {
    public final float vectorWidth;
    public String birdType;
    private float vectorHeight;

    public BirdsPart(float vectorWidth, String path, String parentPath) {
        super(path, parentPath);
        this.vectorWidth = vectorWidth;
    }

    public void setVectorHeight(float vectorHeight) { this.vectorHeight = vectorHeight; }
}
