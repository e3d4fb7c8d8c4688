// Stand-in for the maker's location library: static info about a place (name, its landscape, its
// weather station); apply() tells LocationInfoCollection.onChange.
package yo.lib.model.location;

public class LocationInfo {
    private final String id;
    private String name;
    private String landscapeId;
    private StationInfo stationInfo;

    public LocationInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getLandscapeId() { return landscapeId; }
    public void setLandscapeId(String landscapeId) { this.landscapeId = landscapeId; }
    public StationInfo getStationInfo() { return stationInfo; }
    public void setStationInfo(StationInfo stationInfo) { this.stationInfo = stationInfo; }

    public void apply() {
        LocationInfoCollection.geti().onChange.dispatch(this);
    }
}
