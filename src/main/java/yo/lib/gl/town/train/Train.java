/*
 * A Vehicle that moves a row of Vans together and runs its own start and stop cycle from per-tick
 * timers. tick counts down every timer by dt, and each timer uses -1 to mean "off". While moving,
 * tickSpeed changes vx toward targetVx, tickMotion shifts x, and the train exits once its whole
 * length passes a border. When it is not moving, a station stop counts down to ignite(), which in
 * turn schedules start(). A manual stop counts down straight to start(). Steam-boost changes go
 * out through onBoostSteamChange, but only when the flag actually flips.
 */
package yo.lib.gl.town.train;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import rs.lib.mp.event.Signal;
import rs.lib.mp.pixi.DisplayObjectContainer;
import rs.lib.mp.pixi.InteractionEvent;

import yo.lib.gl.stage.landscape.LandscapeView;
import yo.lib.gl.town.vehicle.Vehicle;

public class Train extends Vehicle {
    private float endX;
    private boolean manualStopping;
    private final Signal<Boolean> onBoostSteamChange;
    /**
     * NaN means there is no precise stop; any other value is an x at which tickSpeed brakes and
     * halts the train.
     */
    private float preciseStopX;
    private boolean releasingBoostSteam;
    private long startTimer;
    private long startIgnitionTimer;
    private long releasingBoostSteamTimer;
    private long manualStopTimeout;
    private long stationStopTimeout;
    private long steamIgnitionTimeout;
    private long releasingBoostSteamTimeout;
    private final String type;
    private final ArrayList<Van> vans;

    public Train(LandscapeView landscapeView, String type) {
        super(landscapeView, new DisplayObjectContainer());
        Intrinsics.checkNotNullParameter(landscapeView, "landscapeView");
        Intrinsics.checkNotNullParameter(type, "type");
        this.type = type;
        onBoostSteamChange = new Signal<>();
        // The timeouts set here share one time unit with dt and STOP_STEAM_BOOST_MS. The -1 values
        // mean no timer is running.
        preciseStopX = Float.NaN;
        startTimer = -1;
        startIgnitionTimer = -1;
        releasingBoostSteamTimer = -1;
        manualStopTimeout = 60000;
        stationStopTimeout = 3000;
        steamIgnitionTimeout = 2000;
        releasingBoostSteamTimeout = 4000;
        vans = new ArrayList<>();
        // Acceleration scales with the vector scale. At a scale of 2 it is 2e-4.
        setAx(getVectorScale() * TrainKt.DEFAULT_VECTOR_AX);
        setPreferredAx(getAx());
        setMyInteractive(true);
        setFlipX(true);
    }

    private final void ignite() {
        startIgnitionTimer = -1;
        // Gives a 4000 steam burst, then start() runs steamIgnitionTimeout later, once tick counts
        // startTimer down.
        releaseBoostSteam(4000);
        startTimer = steamIgnitionTimeout;
        setState(TrainKt.STATE_IGNITION);
    }

    /**
     * The signal fires only when the flag changes. Each true value restarts the countdown, so a
     * second burst made mid-release lengthens it.
     */
    private final void setReleasingBoostSteam(boolean value) {
        if (releasingBoostSteam != value) {
            releasingBoostSteam = value;
            onBoostSteamChange.dispatch(Boolean.valueOf(value));
        }
        if (value) {
            releasingBoostSteamTimer = releasingBoostSteamTimeout;
        }
    }

    private final void tickMotion(long dt) {
        setX(getX() + (vx * dt * getDirectionSign()));
    }

    private final void tickSpeed(long dt) {
        float wantedAx = getAx();
        if (!Float.isNaN(preciseStopX)) {
            float distanceToStop = (preciseStopX - getX()) * getDirectionSign();
            if (distanceToStop > 0) {
                // Braking distance is vx²/(2·ax). With vx=0.1 and ax=1e-4 that is 50, so with 25
                // left the train brakes harder: wantedAx = 0.01/25/2 = 2e-4. It then creeps at
                // 10·scale/1000 per time unit until it reaches the stop point.
                if (distanceToStop < (vx * vx / wantedAx) / 2) {
                    wantedAx = (vx * vx / distanceToStop) / 2;
                    setTargetVx((10 * getVectorScale()) / 1000f);
                    if (!releasingBoostSteam) {
                        releaseBoostSteam(TrainKt.STOP_STEAM_BOOST_MS);
                    }
                }
            } else {
                setX(preciseStopX);
                vx = 0f;
                setTargetVx(0f);
                preciseStopX = Float.NaN;
                setState(TrainKt.STATE_STATION_STOP);
                startIgnitionTimer = stationStopTimeout;
            }
        }
        if (!Float.isNaN(getTargetVx()) && vx != getTargetVx()) {
            // Decelerates when vx is above the target, including a creep target below the current
            // speed.
            if (!(vx < getTargetVx())) {
                wantedAx = -wantedAx;
            }
            float nextVx = vx + wantedAx * dt;
            // If this step would cross the target, vx is set to the target instead, so it never
            // overshoots.
            if ((wantedAx > 0) == (getTargetVx() - nextVx > 0)) {
                vx += wantedAx * dt;
            } else {
                vx = getTargetVx();
                if (getTargetVx() == 0f) {
                    setState(STATE_STOP);
                    // After a stop made by a tap, the train starts again by itself once
                    // manualStopTimeout has passed.
                    if (manualStopping) {
                        manualStopping = false;
                        startTimer = manualStopTimeout;
                    }
                }
            }
        }
    }

    public final void attachVan(Van newVan) {
        Intrinsics.checkNotNullParameter(newVan, "newVan");
        // Each new van goes after all earlier ones. With attachX values 100 and 80 it lands at
        // 180, and endX becomes 180 plus its own attachX.
        float x = 0f;
        Iterator<Van> iterator = vans.iterator();
        while (iterator.hasNext()) {
            x += iterator.next().getAttachX();
        }
        newVan.setX(x);
        // The van is placed before attached() runs, and attached() needs this train set so that it
        // mirrors to the current direction.
        newVan.attached(this);
        getContainer().addChild(newVan);
        vans.add(newVan);
        endX = x + newVan.getAttachX();
    }

    @Override
    protected void doTap(InteractionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        super.doTap(e);
        manualStopping = false;
        if (getTargetVx() == 0f) {
            start();
            releaseBoostSteam(4000);
        } else {
            // Picks a deceleration that stops the train within about 50·scale but never goes below
            // the default. At vx=0.2 and scale 1 this gives 0.04/100 = 4e-4.
            float minAx = TrainKt.DEFAULT_VECTOR_AX * getVectorScale();
            float desiredStopLength = 50 * getVectorScale();
            setAx(Math.max(minAx, (vx * vx / desiredStopLength) / 2));
            setTargetVx(0f);
            manualStopping = true;
            if (Math.abs(vx / getVectorScale()) > 0.12) {
                releaseBoostSteam(TrainKt.STOP_STEAM_BOOST_MS);
            }
        }
    }

    @Override
    public int getDirection() {
        return super.getDirection();
    }

    public final Signal<Boolean> getOnBoostSteamChange() {
        return onBoostSteamChange;
    }

    public final float getPreciseStopX() {
        return preciseStopX;
    }

    public final boolean getReleasingBoostSteam() {
        return releasingBoostSteam;
    }

    @Override
    public int getState() {
        return super.getState();
    }

    public final String getType() {
        return type;
    }

    public final boolean isStopped() {
        return getState() == TrainKt.STATE_STATION_STOP || getState() == STATE_STOP;
    }

    /**
     * The timeout is stored before the setter runs, because the setter copies it into the
     * countdown.
     */
    public final void releaseBoostSteam(long duration) {
        releasingBoostSteamTimeout = duration;
        setReleasingBoostSteam(true);
    }

    public void setDirection(int value) {
        super.setDirection(value);
        // Each van re-mirrors its tagged children to match the new direction sign.
        Iterator<Van> iterator = vans.iterator();
        while (iterator.hasNext()) {
            iterator.next().directionChange();
        }
    }

    public final void setPreciseStopX(float value) {
        preciseStopX = value;
    }

    public void setState(int state) {
        super.setState(state);
        // Entering motion cancels any pending restart and any unfinished manual stop.
        if (state == STATE_MOVE) {
            startTimer = -1;
            manualStopping = false;
        }
    }

    public void start() {
        super.start();
        setAx(getPreferredAx());
        setTargetVx(preferredVx);
    }

    public void stop() {
        super.stop();
        setTargetVx(0f);
    }

    public void tick(long dt) {
        super.tick(dt);
        // The steam runs out in every state, moving too.
        if (releasingBoostSteamTimer != -1) {
            releasingBoostSteamTimer -= dt;
            if (releasingBoostSteamTimer < 0) {
                releasingBoostSteamTimer = -1;
                setReleasingBoostSteam(false);
            }
        }
        if (getState() == STATE_MOVE) {
            tickSpeed(dt);
            // A train that has just come to rest does not move and is not checked for exit.
            if (vx == 0f) {
                return;
            }
            tickMotion(dt);
            // endX is the train's total length, so the train exits only after its far end clears
            // the border.
            if (getDirection() == DIRECTION_LEFT && getX() + endX < getLeftBorderX() || getDirection() == DIRECTION_RIGHT && getX() - endX > getRightBorderX()) {
                exited();
                return;
            }
            return;
        }
        if (startIgnitionTimer != -1) {
            startIgnitionTimer -= dt;
            if (startIgnitionTimer < 0) {
                startIgnitionTimer = -1;
                ignite();
            }
        } else {
            // startTimer counts down only when no ignition is pending.
            if (startTimer != -1) {
                startTimer -= dt;
                if (startTimer < 0) {
                    startTimer = -1;
                    start();
                }
            }
        }
    }

    protected void doUpdateLight() {
    }
}
