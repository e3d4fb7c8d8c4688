package yo.host;

import android.app.Activity;

import rs.lib.mp.task.Task;
import yo.host.model.HostModel;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;

/**
 * The host application's root: its model, the landscape id resolver, the navigation router and the
 * init task that the screens wait for.
 */
public class Host {
    /**
     * Created eagerly when the class loads; getInstance and geti return this same object.
     */
    private static final Host instance = new Host();

    public static Host getInstance() {
        return instance;
    }

    public static Host geti() {
        return instance;
    }

    public final Task initTask = new Task();
    public final Navigation navigation = new Navigation();
    private final HostModel model = new HostModel();
    private final LandscapeResolver landscapeResolver = new LandscapeResolver();

    public HostModel getModel() {
        return model;
    }

    public LandscapeResolver getLandscapeResolver() {
        return landscapeResolver;
    }

    /** Turns a location's landscape setting into the id of a landscape and back. */
    public static class LandscapeResolver {
        public static final String ID_GLOBAL = "#global";
        /** The landscape of locations without their own ("#global" or unset). */
        public String globalId = "station";

        /**
         * The landscape id of a location id (a city id, "#home" or "#auto"): the geo location's own
         * landscape, else the city's landscape setting as it is ("#random", "" or an id), else
         * globalId.
         */
        public String resolveId(String id) {
            LocationManager manager = getInstance().getModel().getLocationManager();
            // Only a geo location reads the geo info, and a null landscape there falls through to
            // the city's setting.
            String landscapeId = manager.isGeoLocation(id) ? manager.getGeoLocationInfo().getLandscape() : null;
            if (landscapeId == null) {
                LocationInfo info = LocationInfoCollection.geti().get(manager.resolveCityId(id));
                landscapeId = info != null ? info.getLandscapeId() : null;
            }
            // Example: a setting of "#global", or none, gives globalId ("station"). "#random" and
            // "" are returned unchanged for the caller to handle.
            return landscapeId == null || ID_GLOBAL.equals(landscapeId) ? globalId : landscapeId;
        }

        public String encodeId(String id) {
            return id;
        }
    }

    /** Keeps the name of the screen that is open over the main one (null: none). */
    public static class Navigation {
        private final Router router = new Router();

        public Router getRouter() {
            return router;
        }
    }

    public static class Router {
        public String route;

        public void open(Activity activity, String route) {
            // Only the latest route is kept; opening another replaces it.
            this.route = route;
        }
    }
}
