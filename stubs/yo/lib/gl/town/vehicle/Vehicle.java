// Stand-in for the maker's town engine: a vehicle, an actor that is a display object. It holds its
// art (content, in `container`, which flips with the direction when flipX is set), its speed state
// (vx, ax, targetVx, preferred values; the subclass's tick drives them), its state (0 moving,
// 1 stopped, 2 exited) and direction (1 left, 2 right), and its wheels. On the stage it ticks with
// the stage's ticker while the landscape plays, takes stage-model changes and light updates, and a
// tap on it (YoStage.tap) reaches doTap when it is interactive.
package yo.lib.gl.town.vehicle;

import java.util.ArrayList;

import rs.core.system.event.TaskEvent;
import rs.lib.gl.actor.ActorEvent;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.event.Signal;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;
import rs.lib.mp.pixi.InteractionEvent;
import rs.lib.mp.pixi.Point;
import yo.lib.gl.stage.YoStage;
import yo.lib.gl.stage.landscape.Landscape;
import yo.lib.gl.stage.landscape.LandscapeView;
import yo.lib.gl.stage.model.YoStageModel;
import yo.lib.gl.stage.model.YoStageModelDelta;
import yo.lib.gl.town.man.Man;

public class Vehicle extends DisplayObjectContainer {
    public static final int STATE_MOVE = 0;
    public static final int STATE_STOP = 1;
    public static final int STATE_EXITED = 2;
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;

    /** Speed in pixels per millisecond along the direction. */
    public float vx;
    public float preferredVx;
    private float ax;
    private float preferredAx;
    private float targetVx;
    private int direction = DIRECTION_LEFT;
    private int state = STATE_STOP;
    private final LandscapeView landscapeView;
    private final DisplayObject content;
    private final DisplayObjectContainer container;
    private float wheelRadius = 10f;
    private DisplayObject wheel1, wheel2, wheel1RotatedPart, wheel2RotatedPart;
    private float worldZ;
    private float leftBorderX = Float.NaN;
    private boolean flipX;
    private boolean play;
    private boolean onStage;
    private boolean disposed;
    private YoStage stageRef;
    private final Signal<ActorEvent> onStateChange = new Signal<>();
    private final Signal<ActorEvent> onDisposed = new Signal<>();
    private final EventListener<TaskEvent> tickListener = e -> {
        if (onStage && play && !disposed) tick(stageRef.getModel().getTicker().getDeltaMs());
    };
    private final EventListener<YoStageModelDelta> modelListener = delta -> {
        if (onStage) doStageModelChange(delta);
    };
    private final EventListener<Boolean> playListener = value -> setPlay(value != null && value);

    public Vehicle(LandscapeView landscapeView, DisplayObject dob) {
        this.landscapeView = landscapeView;
        content = dob;
        if (dob instanceof DisplayObjectContainer) {
            container = (DisplayObjectContainer) dob;
        } else {
            container = new DisplayObjectContainer();
            container.addChild(dob);
        }
        addChild(container);
        readWheels(container);
    }

    public LandscapeView getLandscapeView() { return landscapeView; }
    public float getVectorScale() { return landscapeView.getVectorScale(); }
    public DisplayObject getContent() { return content; }
    public DisplayObjectContainer getContainer() { return container; }
    public Signal<ActorEvent> getOnStateChange() { return onStateChange; }
    public Signal<ActorEvent> getOnDisposed() { return onDisposed; }
    public boolean isDisposed() { return disposed; }

    @Override
    public YoStage getStage() {
        DisplayObjectContainer stage = super.getStage();
        return stage instanceof YoStage ? (YoStage) stage : null;
    }

    public YoStageModel getStageModel() {
        YoStage stage = getStage();
        return stage != null ? stage.getModel() : landscapeView.getLandscape().getStageModel();
    }

    public float getAx() { return ax; }
    public void setAx(float ax) { this.ax = ax; }
    public float getPreferredAx() { return preferredAx; }
    public void setPreferredAx(float preferredAx) { this.preferredAx = preferredAx; }
    public float getTargetVx() { return targetVx; }
    public void setTargetVx(float targetVx) { this.targetVx = targetVx; }

    public int getState() { return state; }

    /** Tells onStateChange when the state changes. */
    public void setState(int state) {
        if (this.state == state) return;
        this.state = state;
        onStateChange.dispatch(new VehicleStateChangeEvent(this, state));
    }

    public int getDirection() { return direction; }

    public void setDirection(int direction) {
        this.direction = direction;
        updateFlip();
    }

    /** -1 for direction 1 (to the left), 1 for direction 2 (to the right). */
    public int getDirectionSign() {
        return direction == DIRECTION_RIGHT ? 1 : -1;
    }

    /** With flipX the art (drawn facing left) is mirrored while the vehicle goes right. */
    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
        updateFlip();
    }

    private void updateFlip() {
        if (!flipX) return;
        float sx = Math.abs(container.getScaleX());
        container.setScaleX(direction == DIRECTION_RIGHT ? -sx : sx);
    }

    public void setMyInteractive(boolean interactive) {
        setInteractive(interactive);
    }

    /** Finds the wheels "wheel1" and "wheel2" and their "rotatedPart" (else the wheel turns). */
    public void readWheels(DisplayObjectContainer c) {
        wheel1 = c.getChildByName("wheel1");
        wheel2 = c.getChildByName("wheel2");
        wheel1RotatedPart = rotatedPartOf(wheel1);
        wheel2RotatedPart = rotatedPartOf(wheel2);
    }

    private static DisplayObject rotatedPartOf(DisplayObject wheel) {
        if (wheel instanceof DisplayObjectContainer) {
            DisplayObject part = ((DisplayObjectContainer) wheel).getChildByName("rotatedPart");
            if (part != null) return part;
        }
        return wheel;
    }

    public DisplayObject getWheel1() { return wheel1; }
    public DisplayObject getWheel2() { return wheel2; }
    public DisplayObject getWheel1RotatedPart() { return wheel1RotatedPart; }
    public DisplayObject getWheel2RotatedPart() { return wheel2RotatedPart; }
    public float getWheelRadius() { return wheelRadius; }
    public void setWheelRadius(float wheelRadius) { this.wheelRadius = wheelRadius; }

    /** Wheel turn in radians per pixel travelled. */
    public float getDxToAngleFactor() {
        return 1f / wheelRadius;
    }

    /** Depth in pixels (divided by the view's pixelsPerMeter it gives the light's distance). */
    public float getWorldZ() { return worldZ; }
    public void setWorldZ(float worldZ) { this.worldZ = worldZ; }

    /**
     * Where the vehicle has left the screen: set, else the stage's left edge in the parent's space.
     */
    public float getLeftBorderX() {
        return !Float.isNaN(leftBorderX) ? leftBorderX : stageEdgeX(false);
    }

    public void setLeftBorderX(float x) { leftBorderX = x; }

    public float getRightBorderX() {
        return stageEdgeX(true);
    }

    private float stageEdgeX(boolean right) {
        YoStage stage = getStage();
        DisplayObjectContainer parent = getParent();
        if (stage == null || parent == null) return right ? Float.POSITIVE_INFINITY : Float.NEGATIVE_INFINITY;
        Point p = new Point(right ? stage.getWidth() : 0f, 0f);
        return parent.globalToLocal(p, p).x;
    }

    public boolean isPlay() { return play; }

    public void setPlay(boolean play) {
        if (this.play == play) return;
        this.play = play;
        if (onStage) doPlayChange(play);
    }

    public void start() {
        setState(STATE_MOVE);
    }

    public void stop() {
        setTargetVx(0f);
    }

    /** The vehicle has left the scene: state 2, then disposed. */
    public void exited() {
        if (disposed) return;
        setState(STATE_EXITED);
        dispose();
    }

    /** One frame of dt milliseconds: the wheels turn with the vehicle's own speed. */
    public void tick(long dt) {
        if (vx == 0f) return;
        float dAngle = -vx * dt * getDxToAngleFactor();
        if (wheel1RotatedPart != null) wheel1RotatedPart.setRotation(wheel1RotatedPart.getRotation() + dAngle);
        if (wheel2RotatedPart != null) wheel2RotatedPart.setRotation(wheel2RotatedPart.getRotation() + dAngle);
    }

    /** A tap is a tap-down, the tap and a tap-up. */
    @Override
    public void tap(InteractionEvent e) {
        doTapDown();
        doTap(e);
        doTapUp();
    }

    @Override
    protected void doTap(InteractionEvent e) {
        super.doTap(e);
    }

    protected void doTapDown() {}
    protected void doTapUp() {}

    @Override
    protected void doStageAdded() {
        YoStage stage = getStage();
        if (onStage || stage == null || disposed) return;
        onStage = true;
        stageRef = stage;
        stage.getModel().getTicker().onTick.add(tickListener);
        stage.getModel().onChange.add(modelListener);
        Landscape landscape = landscapeView.getLandscape();
        landscape.onPlayChange.add(playListener);
        play = landscape.isPlay();
        doStageAddedBeforeLight();
        doUpdateLight();
    }

    @Override
    protected void doStageRemoved() {
        if (!onStage) return;
        onStage = false;
        stageRef.getModel().getTicker().onTick.remove(tickListener);
        stageRef.getModel().onChange.remove(modelListener);
        landscapeView.getLandscape().onPlayChange.remove(playListener);
        stageRef = null;
    }

    protected void doStageAddedBeforeLight() {}

    /** A stage-model change; light changes (and "all") update the light. */
    protected void doStageModelChange(YoStageModelDelta delta) {
        if (delta.all || delta.light) doUpdateLight();
    }

    protected void doUpdateLight() {}
    protected void doPlayChange(boolean isPlay) {}
    protected void doDispose() {}

    /**
     * Disposes the vehicles (and autodisposed men) it carries, leaves its parent, tells onDisposed.
     */
    @Override
    public void dispose() {
        if (disposed) return;
        disposed = true;
        doDispose();
        for (DisplayObject child : new ArrayList<>(container.getChildren())) {
            if (child instanceof Vehicle || child instanceof Man && ((Man) child).autodispose) child.dispose();
        }
        super.dispose();
        onDisposed.dispatch(new ActorEvent("disposed", this));
    }
}
