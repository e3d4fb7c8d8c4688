// Stand-in for the maker's shared library: a timer on the main looper that ticks every delay
// milliseconds, repeatCount times (0: until stopped), dispatching onTick.
package rs.core.system.time;

import android.os.Handler;
import android.os.Looper;

import rs.core.system.event.TaskEvent;
import rs.lib.mp.event.Signal;

public class Timer {
    public final Signal<TaskEvent> onTick = new Signal<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delay;
    private final int repeatCount;
    private int currentCount;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            currentCount++;
            if (repeatCount > 0 && currentCount >= repeatCount) running = false;
            else handler.postDelayed(this, delay);
            onTick.dispatch(new TaskEvent(TaskEvent.Companion.getDefaultType(), Timer.this));
        }
    };

    public Timer(long delayMs, int repeatCount) {
        this.delay = delayMs;
        this.repeatCount = repeatCount;
    }

    public Signal<TaskEvent> getOnTick() { return onTick; }
    public boolean isRunning() { return running; }

    public void start() {
        if (running) return;
        running = true;
        handler.postDelayed(tick, delay);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void dispose() {
        stop();
        onTick.removeAll();
    }
}
