package yo.host;

import android.app.Activity;

import rs.lib.mp.task.Task;
import yo.host.model.HostModel;

/**
 * The host application's root: its model, the landscape id resolver, the navigation router and the
 * init task that the screens wait for.
 */
public class Host {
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
        public String resolveId(String id) {
            return id;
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
            this.route = route;
        }
    }
}
