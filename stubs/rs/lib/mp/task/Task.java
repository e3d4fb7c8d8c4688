// Stand-in for the maker's engine library: a task that starts, runs doStart, and finishes once
// (done, error or cancel), then calls onFinishCallback and onFinishSignal.
package rs.lib.mp.task;

import rs.core.system.event.TaskEvent;
import rs.lib.mp.event.Signal;

public class Task {
    public interface Callback {
        void onFinish(TaskFinishEvent event);
    }

    public final Signal<TaskEvent> onFinishSignal = new Signal<>();
    public Callback onFinishCallback;
    private boolean started;
    private boolean finished;
    private boolean cancelled;
    private Exception error;

    public final void start() {
        if (started) return;
        started = true;
        try {
            doStart();
        } catch (Exception e) {
            errorFinish(e);
        }
    }

    /** Runs the work; a synchronous task calls done() here, an asynchronous one later. */
    protected void doStart() {
        done();
    }

    public final void done() {
        finish();
    }

    public final void errorFinish(Exception e) {
        error = e;
        finish();
    }

    public void cancel() {
        if (finished) return;
        cancelled = true;
        doCancel();
        finish();
    }

    protected void doCancel() {
    }

    private void finish() {
        if (finished) return;
        finished = true;
        TaskFinishEvent event = new TaskFinishEvent(this);
        doFinish(event);
        if (onFinishCallback != null) onFinishCallback.onFinish(event);
        onFinishSignal.dispatch(event);
    }

    protected void doFinish(TaskFinishEvent e) {
    }

    public boolean isStarted() { return started; }
    public boolean isFinished() { return finished; }
    public boolean isRunning() { return started && !finished; }
    public boolean isCancelled() { return cancelled; }
    public boolean isSuccess() { return finished && !cancelled && error == null; }
    public Exception getError() { return error; }
}
