// Stand-in for the maker's town engine: a man, an actor drawn as a placeholder figure (his body's
// current armature). It keeps what the scene sets and reads back (name, role, direction, sitting,
// height, autodispose); it walks nowhere by itself.
package yo.lib.gl.town.man;

import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.DisplayObjectContainer;

public class Man extends DisplayObjectContainer {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;
    private static final int[] COLORS = {0xFF3F51B5, 0xFF795548, 0xFF607D8B, 0xFF8E3B46, 0xFF2E7D32};

    public boolean requireSit;
    public boolean randomHeight = true;
    public String role;
    public boolean autodispose;
    private final ManBody body = new ManBody(this);
    private final DisplayObjectContainer bodySlot = new DisplayObjectContainer();
    private int direction = DIRECTION_RIGHT;
    private int color = COLORS[0];
    private boolean disposed;
    /** The town's kind of man (ClassicManFactory.TYPE_*); 0 for a man made by kind name. */
    public int type;
    private ManScript script;

    public Man() {
        bodySlot.setName("body");
        addChild(bodySlot);
    }

    public ManBody getBody() { return body; }
    public int getColor() { return color; }
    public int getDirection() { return direction; }
    public boolean isDisposed() { return disposed; }
    public ManScript getScript() { return script; }

    /** Runs the script (the one running is cancelled first). */
    public void runScript(ManScript script) {
        if (this.script != null) this.script.cancel();
        this.script = script;
        script.start(this);
    }

    /** 1 faces left, 2 faces right (the figure is mirrored). */
    public void setDirection(int direction) {
        this.direction = direction;
        bodySlot.setScaleX(direction == DIRECTION_LEFT ? -Math.abs(bodySlot.getScaleX()) : Math.abs(bodySlot.getScaleX()));
    }

    /** Picks a colour and, when randomHeight, a height; selects the walking or sitting armature. */
    public void randomise() {
        color = COLORS[(int) (Math.random() * COLORS.length)];
        float scale = randomHeight ? 0.9f + (float) Math.random() * 0.2f : 1f;
        bodySlot.setScaleY(scale);
        bodySlot.setScaleX(Math.signum(bodySlot.getScaleX()) * scale);
        body.selectArmature(requireSit ? "Sit" : "Walk");
    }

    void showArmature(dragonBones.Armature armature) {
        DisplayObject display = armature.getDisplay();
        display.placeholderColor = color;
        if (display.getParent() != bodySlot) bodySlot.addChild(display);
    }

    @Override
    public void dispose() {
        if (disposed) return;
        disposed = true;
        if (script != null) script.cancel();
        super.dispose();
    }
}
