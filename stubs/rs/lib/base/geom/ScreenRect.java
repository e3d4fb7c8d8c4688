// Stand-in for the maker's engine library: a rectangle in screen units (a part's hit area).
package rs.lib.base.geom;

public class ScreenRect {
    public float x, y, width, height;

    public ScreenRect(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(float px, float py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }
}
