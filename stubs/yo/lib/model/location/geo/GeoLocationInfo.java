// Stand-in for the maker's location library: the geo location's settings: the city it was last
// located in and the landscape chosen for the geo location (null: the city's own).
package yo.lib.model.location.geo;

public class GeoLocationInfo {
    private String locationId;
    private String landscape;

    public String getLocationId() { return locationId; }
    public void setLocationId(String locationId) { this.locationId = locationId; }
    public String getLandscape() { return landscape; }
    public void setLandscape(String landscape) { this.landscape = landscape; }
}
