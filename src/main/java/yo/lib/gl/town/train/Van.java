/*
 * A vehicle that can be attached to a Train. attachX is the length the train adds before placing
 * the next van. Display children whose data is "mirror" are flipped to the train's direction sign,
 * both on attach and on every direction change.
 */
package yo.lib.gl.town.train;

import kotlin.jvm.internal.Intrinsics;

import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;

import yo.lib.gl.stage.landscape.LandscapeView;
import yo.lib.gl.town.vehicle.Vehicle;

public class Van extends Vehicle {
    private float attachX;
    protected Train train;

    public Van(LandscapeView landscapeView, DisplayObject dob) {
        super(landscapeView, dob);
    }

    /**
     * Walks the whole display subtree depth first, so a tagged child nested at any level is
     * flipped too.
     */
    private final void deepMirror(DisplayObjectContainer container) {
        for (DisplayObject dob : container.getChildren()) {
            if ("mirror".equals(dob.data)) {
                Train train = this.train;
                // directionChange or deepMirror called before attached() has set the train throws
                // an uninitialized-property exception.
                if (train == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("train");
                    throw null;
                }
                // The scale is set to the negated sign each time rather than toggled, so repeated
                // calls give the same result.
                dob.setScaleX(-((float) train.getDirectionSign()));
            }
            if (dob instanceof DisplayObjectContainer) {
                deepMirror((DisplayObjectContainer) dob);
            }
        }
    }

    public final void attached(Train train) {
        Intrinsics.checkNotNullParameter(train, "train");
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
        Intrinsics.throwUninitializedPropertyAccessException("train");
        throw null;
    }

    public final void setAttachX(float attachX) {
        this.attachX = attachX;
    }

    protected final void setTrain(Train train) {
        Intrinsics.checkNotNullParameter(train, "<set-?>");
        this.train = train;
    }
}
