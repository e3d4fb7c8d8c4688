// Stand-in for the maker's drawing engine: a part that picks the season of the sprite trees below
// it (the debug season when set, else the one of the current month).
package yo.lib.gl.stage.landscape.parts;

import java.util.Calendar;

import yo.lib.gl.stage.landscape.LandscapePart;
import yo.lib.model.location.climate.SeasonMap;

public class SpriteTreeSeasonBook extends LandscapePart {
    public String debugSeasonId;

    public SpriteTreeSeasonBook(String path) {
        super(path);
    }

    public String getSeasonId() {
        if (debugSeasonId != null) return debugSeasonId;
        int m = Calendar.getInstance().get(Calendar.MONTH);
        return m < 2 || m == 11 ? SeasonMap.SEASON_WINTER : m < 5 ? SeasonMap.SEASON_SPRING
                : m < 8 ? SeasonMap.SEASON_SUMMER : SeasonMap.SEASON_AUTUMN;
    }
}
