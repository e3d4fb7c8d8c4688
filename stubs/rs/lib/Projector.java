// Stand-in for the maker's engine library: the street's perspective projection. Two base points
// (screen y, depth) and the horizon fix it; depth changes as 1 / (y - horizonY) between them.
package rs.lib;

public class Projector {
    private float y1, z1, y2, z2, horizonY;
    private boolean mirrored;

    public void setBasePoints(float y1, float z1, float y2, float z2) {
        this.y1 = y1;
        this.z1 = z1;
        this.y2 = y2;
        this.z2 = z2;
    }

    public void setHorizonY(float horizonY) { this.horizonY = horizonY; }
    public void setMirrored(boolean mirrored) { this.mirrored = mirrored; }

    /** The depth seen at screen y (its sign flipped when mirrored). */
    public float project(float y) {
        float a = 1f / (y1 - horizonY), b = 1f / (y2 - horizonY), c = 1f / (y - horizonY);
        float z = a == b ? z1 : z1 + (c - a) / (b - a) * (z2 - z1);
        return mirrored ? -z : z;
    }

    /** The screen y where the depth z is seen (the inverse of project). */
    public float unproject(float z) {
        if (mirrored) z = -z;
        float a = 1f / (y1 - horizonY), b = 1f / (y2 - horizonY);
        float c = z1 == z2 ? a : a + (z - z1) / (z2 - z1) * (b - a);
        return horizonY + 1f / c;
    }
}
