// Stand-in for the maker's engine library: the event a task sends when it finishes.
package rs.lib.mp.task;

import rs.core.system.event.TaskEvent;

public class TaskFinishEvent extends TaskEvent {
    public final Task task;

    public TaskFinishEvent(Task task) {
        super("finish", task);
        this.task = task;
    }

    public Task getTask() {
        return task;
    }
}
