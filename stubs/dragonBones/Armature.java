// Stand-in for the DragonBones runtime: a skeletal animation instance. Its display is the
// placeholder built from the skeleton data; the animation keeps which clip plays, whether it
// plays, its time scale and the time advanced (no bones are moved).
package dragonBones;

import rs.lib.mp.pixi.DisplayObject;

public class Armature {
    private final String name;
    private final DisplayObject display;
    private final Animation animation = new Animation();

    public Armature(String name, DisplayObject display) {
        this.name = name;
        this.display = display;
        display.setName(name);
    }

    public String getName() { return name; }
    public DisplayObject getDisplay() { return display; }
    public Animation getAnimation() { return animation; }

    /** Advances the animation by the given seconds (scaled by its time scale while playing). */
    public void advanceTime(float seconds) {
        animation.advance(seconds);
    }

    public void dispose() {
        display.dispose();
    }
}
