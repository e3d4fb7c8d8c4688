// Stand-in for the analytics service (an outside service): it records each event and user property
// in memory and in the log; nothing is sent.
package shared.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rs.core.Logger;

public class Analytics {
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params == null ? Collections.emptyMap() : new TreeMap<>(params);
        }

        @Override
        public String toString() {
            return params.isEmpty() ? name : name + " " + params;
        }
    }

    private static final List<Event> events = new ArrayList<>();
    private static final Map<String, String> userProperties = new HashMap<>();

    public static synchronized void logEvent(String name, Map<String, String> params) {
        Event event = new Event(name, params);
        events.add(event);
        Logger.info("Analytics", "event " + event);
    }

    public static synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Logger.info("Analytics", "user property " + name + "=" + value);
    }

    public static synchronized List<Event> getEvents() { return new ArrayList<>(events); }

    public static synchronized String getUserProperty(String name) { return userProperties.get(name); }

    public static synchronized void clear() {
        events.clear();
        userProperties.clear();
    }
}
