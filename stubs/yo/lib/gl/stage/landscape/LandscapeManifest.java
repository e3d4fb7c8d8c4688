// Stand-in for the maker's landscape library: a landscape's manifest (name and views).
package yo.lib.gl.stage.landscape;

import java.util.ArrayList;
import java.util.List;

public class LandscapeManifest {
    public String name;
    public LandscapeViewManifest defaultView = new LandscapeViewManifest(LandscapeViewInfo.ID_DAY);
    public List<LandscapeViewManifest> views;

    public String getName() { return name; }
    public LandscapeViewManifest getDefaultView() { return defaultView; }
    public List<LandscapeViewManifest> getViews() { return views; }
}
