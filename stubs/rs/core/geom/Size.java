// Stand-in for the maker's shared library: a 2D size (width and height in pixels).
package rs.core.geom;

public class Size {
    public float width;
    public float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public Size(int width, int height) {
        this((float) width, (float) height);
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }

    @Override
    public String toString() {
        return "Size(" + width + "x" + height + ")";
    }
}
