// Stand-in for the maker's location library: the location the app shows (its id and info).
package yo.lib.model.location;

public class Location {
    private LocationInfo info;

    public LocationInfo getInfo() { return info; }
    public void setInfo(LocationInfo info) { this.info = info; }
}
