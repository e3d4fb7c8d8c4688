// Stand-in for the maker's town library: motorbike traffic on a street life (plain: none rides).
package yo.lib.gl.town.street;

public class MotorbikesController {
    public final StreetLife host;

    public MotorbikesController(StreetLife host) {
        this.host = host;
    }
}
