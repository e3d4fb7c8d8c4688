// Stand-in for the maker's drawing engine: a node of the display tree. It keeps position, scale,
// rotation, alpha, visibility, name, data and colour transform (a colour-transform root takes none
// from above); the art is missing, so each node may carry a placeholder (shape, colour, size) that
// the stage view draws.
package rs.lib.mp.pixi;

public class DisplayObject {
    public static final String SHAPE_RECT = "rect";
    public static final String SHAPE_OVAL = "oval";

    public Object data;
    private String name;
    private DisplayObjectContainer parent;
    private float x, y, scaleX = 1f, scaleY = 1f, rotation, alpha = 1f;
    private boolean visible = true;
    private float[] colorTransform;
    private boolean interactive;
    /**
     * Placeholder: shape (null draws nothing), ARGB colour and size in local units, from the top
     * left.
     */
    public String placeholderShape;
    public int placeholderColor = 0xFF888888;
    public float placeholderWidth, placeholderHeight;
    /**
     * True for a landscape part's content container: the colour transforms above it don't reach it.
     */
    public boolean colorTransformRoot;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public DisplayObjectContainer getParent() { return parent; }
    void setParent(DisplayObjectContainer parent) { this.parent = parent; }
    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public float getScaleX() { return scaleX; }
    public void setScaleX(float scaleX) { this.scaleX = scaleX; }
    public float getScaleY() { return scaleY; }
    public void setScaleY(float scaleY) { this.scaleY = scaleY; }
    public void setScale(float scale) { scaleX = scale; scaleY = scale; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isInteractive() { return interactive; }
    public void setInteractive(boolean interactive) { this.interactive = interactive; }
    public float getWidth() { return placeholderWidth * Math.abs(scaleX); }
    public float getHeight() { return placeholderHeight * Math.abs(scaleY); }

    public float[] getColorTransform() { return colorTransform; }
    public void setColorTransform(float[] colorTransform) { this.colorTransform = colorTransform; }

    /** The node's own colour transform, created as the identity on first request. */
    public float[] requestColorTransform() {
        if (colorTransform == null) colorTransform = rs.lib.mp.color.ColorTransformUtils.createColorTransform();
        return colorTransform;
    }

    /** Marks the requested transform as the one in force (it already is: the array is shared). */
    public void applyColorTransform() {
    }

    public void dispose() {
        if (parent != null) parent.removeChild(this);
    }

    /** The stage this object is on: the root of its tree when that root is a stage, else null. */
    public DisplayObjectContainer getStage() {
        DisplayObject d = this;
        while (d.getParent() != null) d = d.getParent();
        return d.isStageRoot() ? (DisplayObjectContainer) d : null;
    }

    /** True for the root of a display tree that is a stage (YoStage). */
    public boolean isStageRoot() { return false; }

    /** Called when this object (or an ancestor) joins a tree rooted at a stage. */
    protected void doStageAdded() {}

    /** Called when this object (or an ancestor) leaves the stage's tree. */
    protected void doStageRemoved() {}

    void dispatchStageAdded() { doStageAdded(); }

    void dispatchStageRemoved() { doStageRemoved(); }

    private rs.lib.mp.event.Signal<InteractionEvent> onTap;

    /** Taps delivered to this object by the stage (see YoStage.tap); created on first request. */
    public rs.lib.mp.event.Signal<InteractionEvent> getOnTap() {
        if (onTap == null) onTap = new rs.lib.mp.event.Signal<>();
        return onTap;
    }

    /** The stage calls this on the nearest interactive object under a tap. */
    public void tap(InteractionEvent e) {
        doTap(e);
    }

    /** The tap hook: by default it tells onTap's listeners. */
    protected void doTap(InteractionEvent e) {
        if (onTap != null) onTap.dispatch(e);
    }
}
