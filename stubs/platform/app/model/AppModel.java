// Stand-in for the maker's platform library: the app's model root: the location the app shows.
package platform.app.model;

import yo.lib.model.location.Location;

public class AppModel {
    private Location location;

    public Location getLocation() { return location; }
    public void setLocation(Location location) { this.location = location; }
}
