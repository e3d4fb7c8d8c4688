// Stand-in for the maker's engine library: the one event payload (ticks, timer ticks, task events).
package rs.core.system.event;

public class TaskEvent {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public String getDefaultType() {
            return "default";
        }
    }

    public final String type;
    public Object target;

    public TaskEvent(String type) {
        this.type = type;
    }

    public TaskEvent(String type, Object target) {
        this.type = type;
        this.target = target;
    }
}
