// Stand-in for the maker's drawing engine: a landscape's camera (vector scale, metres to pixels,
// parallax settings) and the place its sky and land parts are added.
package yo.lib.gl.stage.landscape;

import yo.lib.gl.stage.YoStage;

public class LandscapeView {
    private final Landscape landscape;
    private float vectorScale = 1f;
    private float pixelsPerMeter = 1f;
    private float parallaxFocalLength = 1f;
    private float parallaxDistanceToLand;
    private float landParallaxRadiusX, landParallaxRadiusY;

    public LandscapeView(Landscape landscape) {
        this.landscape = landscape;
    }

    public Landscape getLandscape() { return landscape; }
    public YoStage getYostage() { return landscape.getYostage(); }
    public float getVectorScale() { return vectorScale; }
    public void setVectorScale(float vectorScale) { this.vectorScale = vectorScale; }
    public float getPixelsPerMeter() { return pixelsPerMeter; }
    public void setPixelsPerMeter(float pixelsPerMeter) { this.pixelsPerMeter = pixelsPerMeter; }
    public float getParallaxFocalLength() { return parallaxFocalLength; }
    public void setParallaxFocalLength(float f) { this.parallaxFocalLength = f; }
    public void setParallaxDistanceToLand(float d) { this.parallaxDistanceToLand = d; }

    public void setLandParallaxRadiusVector(float x, float y) {
        landParallaxRadiusX = x;
        landParallaxRadiusY = y;
    }

    public void addSkyPart(LandscapePart sky) {
        landscape.addRootPart(sky);
    }

    public void addLandPart(LandPart land) {
        landscape.setLand(land);
    }
}
