// Stand-in for the maker's landscape library: the ids of a landscape's views.
package yo.lib.gl.stage.landscape;

public class LandscapeViewInfo {
    public static final String ID_DAY = "day";
    public static final String ID_NIGHT = "night";
}
