// Stand-in for the maker's location library: static info about a place (name, its landscape).
package yo.lib.model.location;

public class LocationInfo {
    private final String id;
    private String name;
    private String landscapeId;

    public LocationInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLandscapeId() { return landscapeId; }
    public void setLandscapeId(String landscapeId) { this.landscapeId = landscapeId; }
}
