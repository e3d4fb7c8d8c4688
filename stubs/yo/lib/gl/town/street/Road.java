// Stand-in for the maker's town library: an edge of the street map, running from x1 to x2 with
// its depth from z1 (near side... far side z2).
package yo.lib.gl.town.street;

public class Road {
    private final float x1, x2, z1, z2;

    public Road(float x1, float x2, float z1, float z2) {
        this.x1 = x1;
        this.x2 = x2;
        this.z1 = z1;
        this.z2 = z2;
    }

    public float getX1() { return x1; }
    public float getX2() { return x2; }
    public float getZ1() { return z1; }
    public float getZ2() { return z2; }
}
