// Stand-in for the maker's landscape library: the registry of landscape infos by id (the folder
// scans of the organizer fill it from a worker thread).
package yo.lib.gl.stage.landscape;

import java.util.LinkedHashMap;
import java.util.Map;

public class LandscapeInfoCollection {
    private static final LandscapeInfoCollection instance = new LandscapeInfoCollection();
    private final Map<String, LandscapeInfo> infos = new LinkedHashMap<>();

    public static LandscapeInfoCollection geti() { return instance; }

    public synchronized LandscapeInfo get(String id) { return infos.get(id); }

    public synchronized void put(LandscapeInfo info) { infos.put(info.getId(), info); }
}
