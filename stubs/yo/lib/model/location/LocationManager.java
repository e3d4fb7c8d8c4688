// Stand-in for the maker's location library: the user's locations. It starts with a home location
// (city id "home", its LocationInfo in LocationInfoCollection) and keeps the home and selected
// location ids ("#home" names the home location, "#auto" the geo location, located by
// GeoLocationInfo), whether geo location is on, and the weather provider chosen per location and
// kind ("current", "forecast"); apply() tells onChange after invalidate().
package yo.lib.model.location;

import java.util.HashMap;
import java.util.Map;

import rs.lib.mp.event.Signal;
import yo.lib.model.location.geo.GeoLocationInfo;

public class LocationManager {
    public static final String ID_HOME = "#home";
    public static final String ID_GEO = "#auto";
    private static final String ID_FIRST_HOME = "home";

    public final Signal<LocationManager> onChange = new Signal<>();
    private final GeoLocationInfo geoLocationInfo = new GeoLocationInfo();
    private final Map<String, String> providers = new HashMap<>();
    private String homeId;
    private String selectedId = ID_HOME;
    private boolean geoLocationEnabled;
    private boolean invalid;

    public LocationManager() {
        clear();
    }

    public void setHomeId(String homeId) { this.homeId = homeId; }
    public String getSelectedId() { return selectedId; }
    public void setSelectedId(String selectedId) { this.selectedId = selectedId; }
    public boolean isGeoLocationEnabled() { return geoLocationEnabled; }
    public GeoLocationInfo getGeoLocationInfo() { return geoLocationInfo; }

    /** The home location's city id: the located city when home is the geo location. */
    public String resolveHomeId() {
        return ID_GEO.equals(homeId) ? geoLocationInfo.getLocationId() : homeId;
    }

    /** "#home" and "#auto" become the city id they stand for; other ids are city ids already. */
    public String resolveCityId(String id) {
        if (ID_HOME.equals(id)) return resolveHomeId();
        if (ID_GEO.equals(id)) return geoLocationInfo.getLocationId();
        return id;
    }

    /** True when the id names the geo location, directly or as the home location. */
    public boolean isGeoLocation(String id) {
        return ID_GEO.equals(id) || (ID_HOME.equals(id) && ID_GEO.equals(homeId));
    }

    /** The provider chosen for this location and kind, else the one chosen for all locations. */
    public String findProviderId(String locationId, String kind) {
        String id = providers.get(locationId + "/" + kind);
        return id != null ? id : providers.get("/" + kind);
    }

    /** locationId null: the provider of that kind for every location without its own. */
    public void setProviderId(String locationId, String kind, String providerId) {
        providers.put((locationId == null ? "" : locationId) + "/" + kind, providerId);
    }

    /** Back to the start: the first home location (no name), no geo location, no providers. */
    public void clear() {
        homeId = ID_FIRST_HOME;
        LocationInfoCollection.geti().put(new LocationInfo(ID_FIRST_HOME, null));
        selectedId = ID_HOME;
        geoLocationEnabled = false;
        geoLocationInfo.setLocationId(null);
        geoLocationInfo.setLandscape(null);
        providers.clear();
    }

    public void invalidate() {
        invalid = true;
    }

    public void apply() {
        if (!invalid) return;
        invalid = false;
        onChange.dispatch(this);
    }
}
