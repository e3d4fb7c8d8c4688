// Stand-in for the maker's location library: the user's locations (home, selected).
package yo.lib.model.location;

public class LocationManager {
}
