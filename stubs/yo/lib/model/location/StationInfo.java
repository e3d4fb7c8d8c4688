// Stand-in for the maker's location library: the weather station chosen for a location.
package yo.lib.model.location;

public class StationInfo {
    private final String id;

    public StationInfo(String id) {
        this.id = id;
    }

    public String getId() { return id; }
}
