// Stand-in for the maker's town library: a platform area where men stand and wait (x1..x2 in
// pixels, depth z1..z2); it holds one man per 48 pixels of width.
package yo.lib.gl.town.waitarea;

import java.util.ArrayList;
import java.util.List;

import yo.lib.gl.town.man.Man;
import yo.lib.gl.town.street.Street;
import yo.lib.gl.town.street.StreetLife;
import yo.lib.gl.town.street.StreetLocation;

public class WaitArea {
    public final StreetLife host;
    public final Street street;
    public final float x1, z1, x2, z2;
    private final List<Man> men = new ArrayList<>();

    public WaitArea(StreetLife host, Street street, float x1, float z1, float x2, float z2) {
        this.host = host;
        this.street = street;
        this.x1 = x1;
        this.z1 = z1;
        this.x2 = x2;
        this.z2 = z2;
    }

    public int getCapacity() {
        return Math.max(1, (int) ((x2 - x1) / 48));
    }

    /** The men waiting here (the disposed ones dropped). */
    public List<Man> getMen() {
        men.removeIf(Man::isDisposed);
        return men;
    }

    public boolean isFull() {
        return getMen().size() >= getCapacity();
    }

    /** A random place in the area. */
    public WaitAreaLocation randomizeEntranceLocation() {
        return new WaitAreaLocation(this, x1 + (float) Math.random() * (x2 - x1), z1 + (float) Math.random() * (z2 - z1));
    }

    /** The man waits here, standing at the location. */
    public void addMan(Man man, StreetLocation location) {
        if (!men.contains(man)) men.add(man);
        man.setX(location.x);
        man.setY(location.getScreenY());
    }

    public void disposeAllMen() {
        for (Man man : new ArrayList<>(men)) man.dispose();
        men.clear();
    }
}
