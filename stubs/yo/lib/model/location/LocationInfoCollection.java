// Stand-in for the maker's location library: the registry of LocationInfo by city id; onChange
// tells of an info applied.
package yo.lib.model.location;

import java.util.LinkedHashMap;
import java.util.Map;

import rs.lib.mp.event.Signal;

public class LocationInfoCollection {
    private static final LocationInfoCollection instance = new LocationInfoCollection();
    public final Signal<LocationInfo> onChange = new Signal<>();
    private final Map<String, LocationInfo> infos = new LinkedHashMap<>();

    public static LocationInfoCollection geti() { return instance; }

    public LocationInfo get(String id) { return id == null ? null : infos.get(id); }

    public void put(LocationInfo info) { infos.put(info.getId(), info); }

    public void clear() { infos.clear(); }
}
