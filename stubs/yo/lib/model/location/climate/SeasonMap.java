// Stand-in for the maker's location library: the season ids.
package yo.lib.model.location.climate;

public class SeasonMap {
    public static final String SEASON_SPRING = "spring";
    public static final String SEASON_SUMMER = "summer";
    public static final String SEASON_AUTUMN = "autumn";
    public static final String SEASON_WINTER = "winter";
}
