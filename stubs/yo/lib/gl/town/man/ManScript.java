// Stand-in for the maker's town library: what a man does (Man.runScript); it runs until it finishes
// or is cancelled (a new script or the man's dispose cancels it). The street life ticks it.
package yo.lib.gl.town.man;

public abstract class ManScript {
    protected Man man;
    private boolean running;

    public Man getMan() { return man; }
    public boolean isRunning() { return running; }

    public final void start(Man man) {
        this.man = man;
        running = true;
        doStart();
    }

    public final void tick(long dt) {
        if (running) doTick(dt);
    }

    public final void cancel() {
        if (!running) return;
        running = false;
        doCancel();
    }

    protected final void finish() {
        if (!running) return;
        running = false;
        doFinish();
    }

    protected void doStart() {}
    protected void doTick(long dt) {}
    protected void doCancel() {}
    protected void doFinish() {}
}
