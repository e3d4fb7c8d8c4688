package yo.lib.gl.town.train;

import m.b0.d.k_2;

import s.a.j0.o.a;
import s.a.j0.o.b;

import yo.lib.gl.stage.landscape.LandscapeView;
import yo.lib.gl.town.vehicle.Vehicle;

/**
 * A train car whose parts tagged "mirror" are flipped to match the train's direction.
 */
public class Van extends Vehicle {
    private float attachX;
    protected Train train;

    public Van(LandscapeView landscapeView, a dob) {
        k_2.b(landscapeView, "landscapeView");
        k_2.b(dob, "dob");
        super(landscapeView, dob, 0.0f, 4, null);
    }

    /**
     * Walks the display tree recursively; every child whose data equals "mirror" gets scaleX of
     * minus the train's direction sign.
     */
    private final void deepMirror(b container) {
        for (a dob : container.getChildren()) {
            if (k_2.a((Object) dob.data, (Object) "mirror")) {
                Train train = this.train;
                if (train == null) {
                    // Fails if called before attached() has set the train.
                    k_2.c("train");
                    throw null;
                }
                dob.setScaleX(-((float) train.getDirectionSign()));
            }
            if (dob instanceof b) {
                deepMirror((b) dob);
            }
        }
    }

    /**
     * Must be called before directionChange() or getTrain(), because both need the train.
     */
    public final void attached(Train train) {
        k_2.b(train, "train");
        this.train = train;
        deepMirror(getContainer());
    }

    public final void directionChange() {
        deepMirror(getContainer());
    }

    public final float getAttachX() {
        return attachX;
    }

    protected final Train getTrain() {
        Train train = this.train;
        if (train != null) {
            return train;
        }
        k_2.c("train");
        throw null;
    }

    public final void setAttachX(float attachX) {
        this.attachX = attachX;
    }

    protected final void setTrain(Train train) {
        k_2.b(train, "<set-?>");
        this.train = train;
    }
}
