// Stand-in for the maker's engine library: a task that starts its children (added in doInit or
// later) and finishes when every child has finished; it fails when a child fails.
package rs.lib.mp.task;

import java.util.ArrayList;
import java.util.List;

public class CompositeTask extends Task {
    private final List<Task> children = new ArrayList<>();
    private boolean initialising;

    /**
     * Adds a child; a child added while running starts at once, except in doInit (started after
     * it).
     */
    public void add(Task task) {
        children.add(task);
        if (isRunning() && !initialising) startChild(task);
    }

    public void removeChild(Task task) {
        children.remove(task);
    }

    public List<Task> getChildren() {
        return children;
    }

    protected void doInit() {
    }

    @Override
    protected void doStart() {
        initialising = true;
        try {
            doInit();
        } finally {
            initialising = false;
        }
        for (Task child : new ArrayList<>(children)) startChild(child);
        checkFinished();
    }

    private void startChild(Task child) {
        child.onFinishSignal.add(e -> checkFinished());
        child.start();
    }

    private void checkFinished() {
        if (!isRunning()) return;
        for (Task child : new ArrayList<>(children)) {
            if (!child.isFinished()) return;
            if (!child.isSuccess() && !child.isCancelled()) {
                errorFinish(child.getError() != null ? child.getError() : new IllegalStateException("child task failed"));
                return;
            }
        }
        done();
    }

    @Override
    protected void doCancel() {
        for (Task child : new ArrayList<>(children)) child.cancel();
    }
}
