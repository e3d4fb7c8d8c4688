package yo.host.ui.landscape;

import android.os.Bundle;

import yo.host.Host;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;

/**
 * The organizer's arguments: the landscape shown selected, the location (by default the selected
 * one, with its name and whether it is the geo location), whether a pick is meant for the geo
 * location, and the request code the result carries.
 */
public class LandscapeOrganizerArgs extends LandscapeHost {
    public static final String SELECTED_LANDSCAPE_ID = "selectedLandscapeId";
    public static final String LOCATION_ID = "locationId";
    public static final String LOCATION_NAME = "locationName";
    public static final String IS_GEO_LOCATION = "isGeoLocation";
    public static final String SELECT_TO_GEO_LOCATION = "extra_select_to_geo_location";
    public static final String REQUEST_CODE = "requestCode";

    public String locationName;
    public boolean isGeoLocation;
    public boolean selectToGeoLocation;
    public int requestCode;

    public static LandscapeOrganizerArgs fromBundle(Bundle bundle) {
        LandscapeOrganizerArgs args = new LandscapeOrganizerArgs();
        LocationManager locationManager = Host.getInstance().getModel().getLocationManager();
        // No default here: a missing entry leaves landscapeId null.
        args.landscapeId = bundle.getString(SELECTED_LANDSCAPE_ID);
        // A missing or null entry falls back to the selected location.
        args.locationId = bundle.getString(LOCATION_ID, locationManager.getSelectedId());
        // Looked up after locationId is settled, so the name and the geo flag describe the
        // defaulted location too.
        LocationInfo info = LocationInfoCollection.geti().get(locationManager.resolveCityId(args.locationId));
        // Null when neither the bundle nor the collection has a name.
        args.locationName = bundle.getString(LOCATION_NAME, info != null ? info.getName() : null);
        args.isGeoLocation = bundle.getBoolean(IS_GEO_LOCATION, locationManager.isGeoLocation(args.locationId));
        args.selectToGeoLocation = bundle.getBoolean(SELECT_TO_GEO_LOCATION);
        // Missing entries read as false and 0.
        args.requestCode = bundle.getInt(REQUEST_CODE);
        return args;
    }

}
