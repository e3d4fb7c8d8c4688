package yo.host.model;

import yo.lib.model.location.LocationManager;

/** The host's model: the user's locations and the licence. */
public class HostModel {
    /**
     * Both managers are created with the model and last as long as it does.
     */
    private final LocationManager locationManager = new LocationManager();
    private final LicenseManager licenseManager = new LicenseManager();

    public LocationManager getLocationManager() {
        return locationManager;
    }

    public LicenseManager getLicenseManager() {
        return licenseManager;
    }
}
