// Stand-in for the maker's location library: the location the app shows: its main id (a city id,
// "#home" or "#auto", see LocationManager) and its info (set, else the main id's city info).
package yo.lib.model.location;

public class Location {
    private LocationInfo info;
    private LocationManager locationManager;
    private String mainId;

    public Location() {
    }

    public LocationInfo getInfo() {
        if (info != null || locationManager == null) return info;
        return LocationInfoCollection.geti().get(locationManager.resolveCityId(mainId));
    }
    public void setInfo(LocationInfo info) { this.info = info; }
    public LocationManager getLocationManager() { return locationManager; }
    public void setLocationManager(LocationManager locationManager) { this.locationManager = locationManager; }
    public String getMainId() { return mainId; }
    public void setMainId(String mainId) { this.mainId = mainId; }

    public boolean isMainGeoLocation() {
        return locationManager != null && locationManager.isGeoLocation(mainId);
    }
}
